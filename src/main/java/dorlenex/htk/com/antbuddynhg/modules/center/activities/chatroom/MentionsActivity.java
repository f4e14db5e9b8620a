/*
 * Shows the mentions of one chat room from a live Realm query and asks the server for more of
 * them. onCreate reads the room key from shared preferences and opens the default Realm. It then
 * builds the toolbar, the list and the listeners in an order where each step uses fields the step
 * before it set. The first load and pull-to-refresh ask from the current UTC time, while load-more
 * asks from the time of the oldest mention shown. Request callbacks only end the list's spinner
 * states or turn load-more off, and the list follows whatever RMention rows for the room are in
 * Realm.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities.chatroom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RMention;
import dorlenex.htk.com.antbuddynhg.adapters.MentionAdapter;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;

public class MentionsActivity extends BaseActivity {
    private Toolbar mToolbar;

    private Realm realm;
    private MentionAdapter mentionAdapter;
    private RealmResults<RMention> mentions;
    private RealmRecyclerView realmRecyclerView;
    private String roomKey;

    private RelativeLayout mRelaytiveNetworkState;
    private ConnectionStatusView mTextViewNetworkState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentions);

        // The key is whatever was stored under CHATROOM_ROOMKEY; it both filters the Realm query
        // and goes into every request body.
        roomKey = ABSharedPreference.get("CHATROOM_ROOMKEY");

        // Init Realm
        realm = Realm.getDefaultInstance();

        // Realm must be open before initViews queries it, and initViews must set realmRecyclerView
        // before viewsListener and loadingMentions use it.
        setupToolbar();
        initViews();
        viewsListener();

        // API: Mentions
        loadingMentions(roomKey, NationalTime.getLocalTimeToUTCTime());
    }

    /**
     * These three overrides hand BaseActivity the network-state views and this activity; the two
     * views stay null until initViews has run.
     */
    @Override
    public RelativeLayout relativeLayoutNetworkState() {
        return mRelaytiveNetworkState;
    }

    @Override
    public ConnectionStatusView getTextViewNetworkState() {
        return mTextViewNetworkState;
    }

    @Override
    public Activity currentActivity() {
        return this;
    }

    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.title_mention));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        mRelaytiveNetworkState = (RelativeLayout) findViewById(R.id.relative_network_state);
        mTextViewNetworkState = (ConnectionStatusView) findViewById(R.id.text_view_network_state);

        // Sorted newest first by "time", so the last element is the oldest mention, which
        // load-more uses as its cursor; RealmResults update themselves as matching rows change in
        // Realm.
        mentions = realm.where(RMention.class).equalTo("roomKey", roomKey).findAllSorted("time", Sort.DESCENDING);
        mentionAdapter = new MentionAdapter(this, mentions, true, false, "HAHA");

        realmRecyclerView = (RealmRecyclerView) findViewById(R.id.realm_recycler_view);
        realmRecyclerView.setAdapter(mentionAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * When the service is missing or the inherited isConnectInternet flag is false, both listeners
     * stop the spinner and re-arm load-more at once; otherwise the request callback does that.
     */
    private void viewsListener() {
        realmRecyclerView.setOnRefreshListener(new RealmRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (DorlenexService.getInstance() == null || !isConnectInternet) {
                    realmRecyclerView.setRefreshing(false);
                    realmRecyclerView.resetHasLoadMoreFired();
                } else {
                    LogHtk.i(LogHtk.MentionsActivity, "--->onRefresh() ");

                    // API: Mentions
                    loadingMentions(roomKey, NationalTime.getLocalTimeToUTCTime());
                }
            }
        });

        realmRecyclerView.setOnLoadMoreListener(new RealmRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(Object item) {
                if (DorlenexService.getInstance() == null || !isConnectInternet) {
                    realmRecyclerView.setRefreshing(false);
                    realmRecyclerView.resetHasLoadMoreFired();
                } else {
                    if (item != null) {
                        // With the newest-first order, the last item's original time string is
                        // sent as the time for the next page, where refresh sends the current UTC
                        // time instead.
                        String soonTime = mentions.get(mentions.size() - 1).getTimeOrigin();

                        // API: Mentions
                        loadingMentions(roomKey, soonTime);
                    }
                }
            }
        });

        realmRecyclerView.enableShowLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate; mentions and the adapter's data can't be read after
        // this.
        realm.close();
    }

    /**
     * Posts the room key and an empty query with the given time; the result handed back is a
     * count, and no mentions are read or written here.
     */
    private void loadingMentions(String roomKey, String time) {
        if (DorlenexService.getInstance() == null || !isConnectInternet) {
            realmRecyclerView.setRefreshing(false);
            realmRecyclerView.resetHasLoadMoreFired();
            return;
        }

        HashMap<String, Object> body = new HashMap<>();
        body.put("query", "");
        body.put("roomKey", roomKey);
        DorlenexService.getInstance().getRequestAPI().getMentions(time, body, new HttpRequestReceiver<Integer>() {
            @Override
            public void onSuccess(Integer mentions) {
                if (DorlenexService.getInstance() == null || !AndroidHelper.warningInternetConnection(MentionsActivity.this)) {
                    realmRecyclerView.setRefreshing(false);
                    realmRecyclerView.resetHasLoadMoreFired();
                    return;
                }

                // A count of zero turns load-more off for the rest of this activity's life, since
                // nothing here enables it again after viewsListener.
                if (mentions == 0) {
                    MentionsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            realmRecyclerView.disableShowLoadMore();
                        }
                    });
                }

                // The callback may run off the main thread, so view changes go through
                // runOnUiThread; ending the spinner and re-arming load-more lets the next scroll
                // to the end fire again.
                MentionsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        realmRecyclerView.setRefreshing(false);
                        realmRecyclerView.resetHasLoadMoreFired();
                    }
                });
            }

            @Override
            public void onError(String message) {
                // A failure gets the same reset, so the user can retry by refreshing or scrolling
                // to the end again.
                MentionsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        realmRecyclerView.resetHasLoadMoreFired();
                        realmRecyclerView.setRefreshing(false);
                    }
                });
            }
        });
    }
}
