// Stand-in for the call-history variant of RealmRecyclerView (co.moonmonkeylabs.realmrecyclerview), on the support RecyclerView, for a desktop JVM.
package co.moonmonkeylabs.realmrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.realm.RealmBasedRecyclerViewAdapter;

/**
 * A vertical list that hands its inner RecyclerView to a scroll listener, which attaches its own
 * RecyclerView scroll callbacks to it.
 */
public class RealmRecyclerViewCallHistory extends FrameLayout {

    public interface OnScrollListener {
        void onScrollListener(RecyclerView recyclerView);
    }

    private final RecyclerView recyclerView;

    public RealmRecyclerViewCallHistory(Context context) {
        this(context, null);
    }

    public RealmRecyclerViewCallHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RealmBasedRecyclerViewAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        if (listener != null) {
            listener.onScrollListener(recyclerView);
        }
    }
}
