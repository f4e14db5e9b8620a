// Stand-in for realm-android-adapters 2.x (io.realm.RealmRecyclerViewAdapter) on the in-memory Realm stand-in, for a desktop JVM.
package io.realm;

import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over Realm results or a list. With autoUpdate it calls
 * notifyDataSetChanged after each commit that changed the data, while attached to a RecyclerView.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    private final boolean hasAutoUpdates;
    /**
     * Any change redraws everything, unlike the library, which sends item-range insert, remove and
     * change notifications.
     */
    private final RealmChangeListener<Object> listener = element -> notifyDataSetChanged();
    private final OrderedRealmCollection<T> adapterData;

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.hasAutoUpdates = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (hasAutoUpdates) {
            RealmAdapters.addListener(adapterData, listener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (hasAutoUpdates && adapterData != null) {
            RealmAdapters.removeListener(adapterData, listener);
        }
    }

    @Override
    public int getItemCount() {
        return isDataValid() ? adapterData.size() : 0;
    }

    /** The item at the position, or null when the data is gone. */
    public T getItem(int index) {
        return isDataValid() ? adapterData.get(index) : null;
    }

    private boolean isDataValid() {
        return adapterData != null && adapterData.isValid();
    }
}
