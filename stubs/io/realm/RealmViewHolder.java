// Stand-in for RealmRecyclerView (io.realm.RealmViewHolder), on the support RecyclerView, for a desktop JVM.
package io.realm;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RealmViewHolder extends RecyclerView.ViewHolder {

    public RealmViewHolder(View itemView) {
        super(itemView);
    }
}
