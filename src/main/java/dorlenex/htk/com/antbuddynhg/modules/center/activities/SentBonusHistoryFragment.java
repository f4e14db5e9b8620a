package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBonusHistory;
import dorlenex.htk.com.antbuddynhg.adapters.BonusHistoryAdapter;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.BonusHistory;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

/**
 * The bonuses I sent (entries with a toUser), read live from Realm; refresh and scrolling to the
 * end load the page created before the oldest entry held. The counterpart of
 * ReceivedBonusHistoryFragment, in BonusHistoryActivity.
 */
public class SentBonusHistoryFragment extends Fragment {
    private RealmRecyclerView realmRecyclerView;
    private Realm realm;
    private RealmResults<RBonusHistory> sentBonuses;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bonus_history_fragment, container, false);
        realmRecyclerView = (RealmRecyclerView) rootView.findViewById(R.id.realm_recycler_view);
        realm = Realm.getDefaultInstance();
        // Live results sorted newest first, so the last element is the oldest entry held and is
        // the cursor for the next older page. Only entries with a toUser are shown here.
        sentBonuses = realm.where(RBonusHistory.class).isNotNull("toUser").findAllSorted("createdAt", Sort.DESCENDING);
        realmRecyclerView.setAdapter(new BonusHistoryAdapter(getContext(), sentBonuses, true, false, "createdAt"));

        // Refresh asks for the page before the current UTC time, which is the newest page; new
        // rows appear through the live results.
        realmRecyclerView.setOnRefreshListener(() -> loadingSentBonusHistory(NationalTime.getLocalTimeToUTCTime()));
        realmRecyclerView.setOnLoadMoreListener(lastItem -> {
            // With nothing held there is no oldest time to page from, so loading just stops.
            if (sentBonuses.size() > 0) {
                loadingSentBonusHistory(sentBonuses.get(sentBonuses.size() - 1).getCreatedAt());
            } else {
                stopLoading();
            }
        });
        realmRecyclerView.enableShowLoadMore();

        loadingSentBonusHistory(NationalTime.getLocalTimeToUTCTime());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm opened in onCreateView; sentBonuses and the adapter must not be read
        // after this.
        realm.close();
    }

    private void stopLoading() {
        // A request may finish after the fragment has left its activity; then the views are not
        // touched.
        if (getActivity() == null) {
            return;
        }
        // Posted to the UI thread so this works whichever thread the request callback runs on.
        // Resetting the load-more flag lets the next scroll to the end fire again.
        getActivity().runOnUiThread(() -> {
            realmRecyclerView.setRefreshing(false);
            realmRecyclerView.resetHasLoadMoreFired();
        });
    }

    /** An empty page ends the paging. */
    private void loadingSentBonusHistory(String timeBefore) {
        if (DorlenexService.getInstance() == null) {
            stopLoading();
            return;
        }
        DorlenexService.getInstance().getRequestAPI().loadSendBonusHistory(timeBefore, new HttpRequestReceiver<List<BonusHistory>>() {
            @Override
            public void onSuccess(List<BonusHistory> list) {
                // Once disabled, load-more stays off for the life of this view; refresh does not
                // enable it again.
                if (list.isEmpty() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> realmRecyclerView.disableShowLoadMore());
                }
                stopLoading();
            }

            @Override
            public void onError(String e) {
                stopLoading();
            }
        });
    }
}
