// Stand-in for FlexibleAdapter's AbstractFlexibleItem: an item that names its row layout, makes
// its view holder and binds it.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> {

    public abstract int getLayoutRes();

    /**
     * The library also passes the adapter.
     */
    public abstract VH createViewHolder(View view);

    public abstract void bindViewHolder(VH holder, int position);
}
