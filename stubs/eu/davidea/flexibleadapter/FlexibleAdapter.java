// Stand-in for FlexibleAdapter (eu.davidea:flexible-adapter): a RecyclerView adapter whose items
// make and bind their own rows.
package eu.davidea.flexibleadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

public class FlexibleAdapter<T extends AbstractFlexibleItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<T> items;
    protected final Object listeners;

    /**
     * items and listeners may be null; stableIds: positions serve as stable ids.
     */
    public FlexibleAdapter(List<T> items, Object listeners, boolean stableIds) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
        // Only stored; the library registers these listeners with the adapter.
        this.listeners = listeners;
        setHasStableIds(stableIds);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        for (T item : items) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(view);
            }
        }
        throw new IllegalStateException("No item with layout " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder, position);
    }
}
