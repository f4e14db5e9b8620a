// Stand-in for realm-android-adapters 2.x (io.realm.RealmBaseAdapter) on the in-memory Realm stand-in, for a desktop JVM.
package io.realm;

import android.widget.BaseAdapter;

/**
 * A ListView adapter over Realm results or a list; it calls notifyDataSetChanged after each commit
 * that changed the data.
 */
public abstract class RealmBaseAdapter<T extends RealmModel> extends BaseAdapter {

    protected OrderedRealmCollection<T> adapterData;
    private final RealmChangeListener<Object> listener = element -> notifyDataSetChanged();

    public RealmBaseAdapter(OrderedRealmCollection<T> data) {
        this.adapterData = data;
        RealmAdapters.addListener(data, listener);
    }

    @Override
    public int getCount() {
        return isDataValid() ? adapterData.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return isDataValid() ? adapterData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isDataValid() {
        return adapterData != null && adapterData.isValid();
    }
}
