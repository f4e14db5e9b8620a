package dorlenex.htk.com.antbuddynhg.modules.center.activities.chatroom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileInfo;
import dorlenex.htk.com.antbuddynhg.adapters.FileAdapter;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;

/**
 * Lists the files shared in the chat whose key was last saved under "CHATROOM_ROOMKEY" (the room
 * of GroupInfoActivity or the user of MemberInfoActivity), read from Realm; refresh and scrolling
 * to the end ask the server for the page before the oldest file held.
 */
public class FilesActivity extends BaseActivity {
    private Realm realm;
    private RealmResults<RFileInfo> files;
    private RealmRecyclerView realmRecyclerView;
    private String roomKey;

    private RelativeLayout mRelativeNetworkState;
    private ConnectionStatusView mTextViewNetworkState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        // Read once at creation, so the list stays on the chat that was current when the screen
        // opened.
        roomKey = ABSharedPreference.get("CHATROOM_ROOMKEY");
        realm = Realm.getDefaultInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.title_files));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRelativeNetworkState = (RelativeLayout) findViewById(R.id.relative_network_state);
        mTextViewNetworkState = (ConnectionStatusView) findViewById(R.id.text_view_network_state);

        // Only files of this chat, newest first by time, so the last row is the oldest held.
        files = realm.where(RFileInfo.class).equalTo("roomKey", roomKey).findAllSorted("time", Sort.DESCENDING);
        realmRecyclerView = (RealmRecyclerView) findViewById(R.id.realm_recycler_view);
        realmRecyclerView.setAdapter(new FileAdapter(this, this, files, true, false, null));

        // Refresh pages back from the current UTC time, which gives the newest page.
        realmRecyclerView.setOnRefreshListener(() -> loadingFiles(NationalTime.getLocalTimeToUTCTime()));
        realmRecyclerView.setOnLoadMoreListener(item -> {
            if (files.size() > 0) {
                // The next page is requested before getTimeOrigin of the oldest row, not the time
                // field the list is sorted on.
                loadingFiles(files.get(files.size() - 1).getTimeOrigin());
            } else {
                stopLoading();
            }
        });
        realmRecyclerView.enableShowLoadMore();

        loadingFiles(NationalTime.getLocalTimeToUTCTime());
    }

    @Override
    public RelativeLayout relativeLayoutNetworkState() {
        return mRelativeNetworkState;
    }

    @Override
    public ConnectionStatusView getTextViewNetworkState() {
        return mTextViewNetworkState;
    }

    @Override
    public Activity currentActivity() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    private void stopLoading() {
        // Also resets the load-more flag so the next scroll to the end can fire again.
        runOnUiThread(() -> {
            realmRecyclerView.setRefreshing(false);
            realmRecyclerView.resetHasLoadMoreFired();
        });
    }

    /** New rows arrive through the live results; an empty page ends the paging. */
    private void loadingFiles(String time) {
        // Offline or without the service, no request is sent and the spinner is cleared.
        if (DorlenexService.getInstance() == null || !isConnectInternet) {
            stopLoading();
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        // The body carries an empty query and the chat key; the page position goes only in the
        // time argument.
        body.put("query", "");
        body.put("roomKey", roomKey);
        DorlenexService.getInstance().getRequestAPI().getFiles(time, body, new HttpRequestReceiver<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // Once disabled, load-more stays off for this screen; refresh does not enable it
                // again.
                if (count == 0) {
                    runOnUiThread(() -> realmRecyclerView.disableShowLoadMore());
                }
                stopLoading();
            }

            @Override
            public void onError(String message) {
                stopLoading();
            }
        });
    }
}
