/*
 * Shows a RecyclerView of supporters from a RealmList, each with a checkbox whose state is stored
 * in the supporter's check flag. Clicking either the row or the checkbox writes the new flag
 * inside a Realm write transaction. When a row is bound, the checkbox is restored from that flag.
 * The avatar comes from the RUser whose key matches the supporter, and setUser swaps the whole
 * list and refreshes it.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RSupporter;

import com.bumptech.glide.Glide;

import io.realm.Realm;
import io.realm.RealmList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class InviteSupporterAdapter extends RecyclerView.Adapter<InviteSupporterAdapter.InviteSupporterViewHolder> {
    /**
     * May be passed as null to the constructor; getItemCount and binding read it directly.
     */
    RealmList<RSupporter> supporters;
    Context context;

    @Override
    public InviteSupporterViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate (R.layout.row_invite_user_to_group_check_box, parent, false);
        return new InviteSupporterViewHolder(view);
    }

    public InviteSupporterAdapter(@NonNull Context context, @Nullable RealmList<RSupporter> rSupporters) {
        this.supporters = rSupporters;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final InviteSupporterViewHolder viewHolder, int position) {
        final RSupporter supporter = supporters.get(position);
        // Default Realm instance used for the RUser lookup below and captured by the row click
        // handler; it is closed at the end of this method.
        final Realm realm = Realm.getDefaultInstance();

            viewHolder.tv_user_name.setTextColor(Color.BLACK);
            // Supporter rows carry no presence, so the status icon is hidden rather than left to
            // show a stale icon.
            viewHolder.imgXMPPStatus.setVisibility(View.GONE);
            // A row tap flips the checkbox and the supporter's check flag together in one
            // transaction, so the view and the stored flag agree.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    realm.beginTransaction();
                    if (viewHolder.chkSelected.isChecked()) {
                        viewHolder.chkSelected.setChecked(false);
                        supporter.setCheck(false);
                    } else {
                        viewHolder.chkSelected.setChecked(true);
                        supporter.setCheck(true);
                    }
                    realm.commitTransaction();
                }
            });
            // Restores the checkbox from the stored flag, because a recycled holder would
            // otherwise show the previous item's state. setChecked does not fire the click
            // listener, so nothing is written here.
            viewHolder.chkSelected.setChecked(supporter.isCheck());
            viewHolder.chkSelected.setTag(position);

            viewHolder.tv_user_name.setText(supporter.getName());
            // Looks up the matching RUser by key to get the avatar; if no user has that key,
            // findFirst returns null and the default avatar is shown.
            RUser rUser = realm.where(RUser.class).equalTo("key", supporter.getKey()).findFirst();
            Glide.with(context).load(rUser != null ? rUser.getAvatar() : null).override(60,60).bitmapTransform(
                    new CropCircleTransformation(context))
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(viewHolder.imgAvatar);

        // The checkbox toggles itself before onClick runs, so cb.isChecked() is already the new
        // state. It is stored using a freshly opened Realm that is closed right after the commit.
        viewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                CheckBox cb = (CheckBox) v;
                supporter.setCheck(cb.isChecked());
                realm.commitTransaction();
                realm.close();
            }
        });
        realm.close();
    }

    @Override
    public int getItemCount () {
        return supporters.size();
    }

    /**
     * Replaces the whole list and rebinds every row.
     */
    public void setUser(RealmList<RSupporter> supporters) {
        this.supporters = supporters;
        notifyDataSetChanged();
    }

    /**
     * Looks up the avatar, name, status icon and checkbox once per inflated row.
     */
    public class InviteSupporterViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView imgAvatar;
        public TextView tv_user_name;
        public ImageView imgXMPPStatus;
        public CheckBox chkSelected;

        public InviteSupporterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            imgXMPPStatus = (ImageView) itemView.findViewById(R.id.imgXMPPStatus);
            chkSelected = (CheckBox) itemView.findViewById(R.id.chkSelected);
        }
    }
}
