// Stand-in for RealmRecyclerView (io.realm.RealmBasedRecyclerViewAdapter) on the in-memory Realm stand-in and the support RecyclerView, for a desktop JVM.
package io.realm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A RecyclerView adapter over live results for RealmRecyclerView. With automaticUpdate it calls
 * notifyDataSetChanged after each commit that changed the results (animateResults is accepted, the
 * change is shown without animation). While a load-more runs, a progress row follows the items.
 */
public abstract class RealmBasedRecyclerViewAdapter<T extends RealmModel, VH extends RealmViewHolder>
        extends RecyclerView.Adapter<RealmViewHolder> {

    private static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE;

    protected RealmResults<T> realmResults;
    protected LayoutInflater inflater;
    private final Context context;
    private boolean loadMoreShown;

    public RealmBasedRecyclerViewAdapter(Context context, RealmResults<T> realmResults, boolean automaticUpdate,
                                         boolean animateResults, String animateExtraColumnName) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.realmResults = realmResults;
        if (automaticUpdate && realmResults != null) {
            realmResults.addChangeListener(element -> notifyDataSetChanged());
        }
    }

    public Context getContext() {
        return context;
    }

    public abstract VH onCreateRealmViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindRealmViewHolder(VH holder, int position);

    @Override
    public int getItemCount() {
        int count = realmResults == null || !realmResults.isValid() ? 0 : realmResults.size();
        return loadMoreShown ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        return loadMoreShown && position == getItemCount() - 1 ? FOOTER_VIEW_TYPE : 0;
    }

    @Override
    public RealmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new RealmViewHolder(footer);
        }
        return onCreateRealmViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RealmViewHolder holder, int position) {
        if (holder.getItemViewType() != FOOTER_VIEW_TYPE) {
            onBindRealmViewHolder((VH) holder, position);
        }
    }

    /** The first item, or null when there is none. */
    public T getFirstItem() {
        return realmResults == null || realmResults.isEmpty() ? null : realmResults.get(0);
    }

    /** The last item, or null when there is none (handed to the load-more listener). */
    public T getLastItem() {
        return realmResults == null || realmResults.isEmpty() ? null : realmResults.get(realmResults.size() - 1);
    }

    /** Shows the progress row after the items. */
    public void addLoadMore() {
        if (!loadMoreShown) {
            loadMoreShown = true;
            notifyDataSetChanged();
        }
    }

    public void removeLoadMore() {
        if (loadMoreShown) {
            loadMoreShown = false;
            notifyDataSetChanged();
        }
    }
}
