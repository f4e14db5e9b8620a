/*
 * Shows bonus history records that have a sender. The records are read live from the default Realm
 * and paged backwards in time from the server. onCreateView first opens the Realm and binds its
 * results to the adapter. It then wires the refresh and load-more listeners and requests the
 * newest page, using the current UTC time as the cursor. Each request's callback writes nothing to
 * Realm; it only refreshes the adapter and resets the list's refresh and load-more state.
 */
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
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class ReceivedBonusHistoryFragment extends Fragment {
    private RealmRecyclerView realmRecyclerView;
    /**
     * One shared object, so newInstance returns the same fragment on every call after the first.
     */
    private static ReceivedBonusHistoryFragment instance;
    private BonusHistoryAdapter bonusHistoryAdapter;
    private RealmResults<RBonusHistory> rBonusHistories;
    private Realm realm;

    public static ReceivedBonusHistoryFragment newInstance(){
        if(instance == null){
            instance = new ReceivedBonusHistoryFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field makes the check skip a second close if this runs again before
        // initViews reopens the Realm.
        if(realm != null){
            realm.close();
            realm = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bonus_history_fragment, container, false);
        initViews(rootView);
        viewsListener();
        // The first page uses the current time converted to UTC as its cursor, so it asks for
        // records from before now.
        loadingReceivedBonusHisytory(NationalTime.getLocalTimeToUTCTime());
        return rootView;
    }

    private void viewsListener(){
        realmRecyclerView.setOnRefreshListener(new RealmRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads from the current time, not from the oldest stored
                // record.
                loadingReceivedBonusHisytory(NationalTime.getLocalTimeToUTCTime());
            }
        });

        realmRecyclerView.setOnLoadMoreListener(new RealmRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(Object lastItem) {
                LogHtk.e(LogHtk.Test1," load more ");
                // lastItem is only checked for null; none of its values are used.
                if(lastItem != null){
                    // Takes the createdAt of the oldest Realm result, not of lastItem, as the cursor
                    // for the next page.
                    String soonTime = rBonusHistories.where().findAllSorted("createdAt", Sort.ASCENDING).first().getCreatedAt();
                    loadingReceivedBonusHisytory(soonTime);
                    LogHtk.e(LogHtk.Test1," time before " + soonTime);
                }
            }
        });

        realmRecyclerView.enableShowLoadMore();

    }

    private void initViews(View rootView){
        realmRecyclerView = (RealmRecyclerView) rootView.findViewById(R.id.realm_recycler_view);
        realm = Realm.getDefaultInstance();
        // This is a live query over records whose fromUser is not null, so the list follows later
        // Realm writes without being queried again.
        rBonusHistories = realm.where(RBonusHistory.class).isNotNull("fromUser").findAll();
        LogHtk.e(LogHtk.Test1," Test received size " + rBonusHistories.size());
        bonusHistoryAdapter = new BonusHistoryAdapter(getContext(), rBonusHistories, true, false, "createdAt");
        realmRecyclerView.setAdapter(bonusHistoryAdapter);
        // This Realm instance stays open while the adapter holds its results and is closed in
        // onDestroyView.
    }

    private void loadingReceivedBonusHisytory(String timeBefore){
        DorlenexService.getInstance().getRequestAPI().loadReceivedBonusHistory(timeBefore, new HttpRequestReceiver<List<BonusHistory>>() {
            @Override
            public void onSuccess(List<BonusHistory> object) {
                bonusHistoryAdapter.notifyDataSetChanged();
                // A page of 0 to 3 records turns off load-more for good in this view; a page of 4
                // or more leaves it on.
                if(object.size() == 0 || object.size() <= 3){
                    realmRecyclerView.disableShowLoadMore();
                }
                realmRecyclerView.setRefreshing(false);
                // Resetting this lets the next scroll to the end fire onLoadMore again.
                realmRecyclerView.resetHasLoadMoreFired();
            }

            @Override
            public void onError(String e) {
                // On error the spinner stops and load-more is re-armed, so a later refresh or
                // scroll can retry.
                realmRecyclerView.setRefreshing(false);
                realmRecyclerView.resetHasLoadMoreFired();
            }
        });
    }
}
