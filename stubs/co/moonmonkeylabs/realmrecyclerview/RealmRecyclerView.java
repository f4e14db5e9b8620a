// Stand-in for RealmRecyclerView (co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView) on the support RecyclerView and SwipeRefreshLayout, for a desktop JVM.
package co.moonmonkeylabs.realmrecyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.realm.RealmBasedRecyclerViewAdapter;

/**
 * A vertical list with pull-to-refresh (enabled once a refresh listener is set) and load-more:
 * when the list is scrolled to within a few rows of its end, the load-more listener gets the last
 * item, once until resetHasLoadMoreFired(); with enableShowLoadMore() a progress row shows
 * meanwhile.
 */
public class RealmRecyclerView extends FrameLayout {

    private static final int LOAD_MORE_THRESHOLD = 3;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore(Object lastItem);
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager linearLayoutManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RealmBasedRecyclerViewAdapter adapter;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean showLoadMore;
    private boolean hasLoadMoreFired;

    public RealmRecyclerView(Context context) {
        this(context, null);
    }

    public RealmRecyclerView(Context context, AttributeSet attrs) {
        // This stub reads none of the XML attributes and always makes a refresh-disabled linear
        // list, unlike the library, which takes the layout type, pull-to-refresh and empty view
        // from attrs.
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                maybeFireLoadMore();
            }
        });
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void maybeFireLoadMore() {
        if (onLoadMoreListener == null || hasLoadMoreFired || adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        if (count > 0 && linearLayoutManager.findLastVisibleItemPosition() + LOAD_MORE_THRESHOLD >= count) {
            hasLoadMoreFired = true;
            // Posted: the scroll callback can come while the RecyclerView lays out, when the
            // adapter may not change.
            handler.post(() -> {
                if (showLoadMore) {
                    adapter.addLoadMore();
                }
                onLoadMoreListener.onLoadMore(adapter.getLastItem());
            });
        }
    }

    public void setAdapter(RealmBasedRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        swipeRefreshLayout.setEnabled(listener != null);
        swipeRefreshLayout.setOnRefreshListener(listener == null ? null : listener::onRefresh);
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void enableShowLoadMore() {
        showLoadMore = true;
    }

    public void disableShowLoadMore() {
        showLoadMore = false;
        if (adapter != null) {
            adapter.removeLoadMore();
        }
    }

    /** Allows the next load-more and hides the progress row. */
    public void resetHasLoadMoreFired() {
        hasLoadMoreFired = false;
        if (adapter != null) {
            adapter.removeLoadMore();
        }
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }
}
