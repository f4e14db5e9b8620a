/*
 * Lists supporters by name with a round avatar taken from the locally stored user that has the
 * same key. Each bind looks that user up in a Realm instance the adapter opens when it is built
 * and keeps for its lifetime. A null supporter list shows no rows.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RSupporter;

import com.bumptech.glide.Glide;

import io.realm.Realm;
import io.realm.RealmList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SupporterAdapter extends RecyclerView.Adapter<SupporterAdapter.SupporterViewHolder> {

    RealmList<RSupporter> rSupporters;
    Context context;
    /**
     * Opened once at construction and reused for every user lookup in onBindViewHolder, on the
     * thread that built the adapter.
     */
    Realm realm = Realm.getDefaultInstance();

    public SupporterAdapter(@NonNull Context context, @Nullable RealmList<RSupporter> supporters) {
        this.rSupporters = supporters;
        this.context = context;
    }

    @Override
    public SupporterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_supporters, parent, false);
        return new SupporterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SupporterViewHolder supporterViewHolder, int position) {
        // The name comes from the supporter itself, so it shows even when no matching user is
        // stored.
        supporterViewHolder.tv_user_name.setText(rSupporters.get(position).getName());
        // findFirst returns null when no RUser has this key.
        // A missing user or avatar is treated as an empty avatar value.
        RUser user = realm.where(RUser.class).equalTo("key", rSupporters.get(position).getKey()).findFirst();
        String status = user == null || user.getAvatar() == null ? "" : user.getAvatar();
        // An empty avatar value reaches the empty load. Otherwise the avatar value is
        // loaded below.
        if (status.isEmpty()) {
            // Both branches load at 60 by 60 with a circular crop, showing the default avatar
            // while loading and when the load fails.
            Glide.with(context).load("")
                    .override(60, 60)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(supporterViewHolder.imgAvatar);
        } else {
            Glide.with(context).load(status)
                    .override(60, 60)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(supporterViewHolder.imgAvatar);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is not reached with it.
        return rSupporters == null ? 0 : rSupporters.size();
    }

    public class SupporterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides the base class field of the same name but holds the same view.
         */
        public View itemView;
        public ImageView imgAvatar;
        public TextView tv_user_name;

        public SupporterViewHolder(View view) {
            super(view);
            this.itemView = view;
            imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        }
    }

}
