package dorlenex.htk.com.antbuddynhg.modules.center.activities.chatroom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBookMark;
import dorlenex.htk.com.antbuddynhg.adapters.BookMarkAdapter;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Lists my bookmarked messages of the chat whose key was last saved under "CHATROOM_ROOMKEY" (the
 * filter of the request). The first page replaces the stored bookmarks, so the list shows them
 * all; scrolling to the end asks for the page before the oldest message held.
 */
public class BookMarksActivity extends BaseActivity {
    private Realm realm;
    private RealmResults<RBookMark> bookMarks;
    private RealmRecyclerView realmRecyclerView;
    private String roomKey;

    private RelativeLayout mRelativeNetworkState;
    private ConnectionStatusView mTextViewNetworkState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        // Read once at creation; a later change of the preference does not affect this screen.
        roomKey = ABSharedPreference.get("CHATROOM_ROOMKEY");
        realm = Realm.getDefaultInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.title_bookmarks));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRelativeNetworkState = (RelativeLayout) findViewById(R.id.relative_network_state);
        mTextViewNetworkState = (ConnectionStatusView) findViewById(R.id.text_view_network_state);

        // Not filtered by room: every stored bookmark shows, which relies on the first page
        // replacing them. Newest first, so the last one is the oldest held.
        bookMarks = realm.where(RBookMark.class).findAllSorted("message.time", Sort.DESCENDING);
        realmRecyclerView = (RealmRecyclerView) findViewById(R.id.realm_recycler_view);
        realmRecyclerView.setAdapter(new BookMarkAdapter(this, bookMarks, true, false, null));

        // An empty time asks for the newest page.
        realmRecyclerView.setOnRefreshListener(() -> loadingBookMarks(""));
        realmRecyclerView.setOnLoadMoreListener(item -> {
            // A bookmark without a message has no time to page from, so loading stops instead.
            if (bookMarks.size() > 0 && bookMarks.get(bookMarks.size() - 1).getMessage() != null) {
                loadingBookMarks(bookMarks.get(bookMarks.size() - 1).getMessage().getTime());
            } else {
                stopLoading();
            }
        });
        realmRecyclerView.enableShowLoadMore();

        loadingBookMarks("");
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

    /** An empty time asks for the newest page; an empty page ends the paging. */
    private void loadingBookMarks(String time) {
        // Offline or without the service, no request is sent; the spinner is still cleared.
        if (DorlenexService.getInstance() == null || !isConnectInternet) {
            stopLoading();
            return;
        }
        DorlenexService.getInstance().getRequestAPI().getBookMarks(time, roomKey, new HttpRequestReceiver<Integer>() {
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
