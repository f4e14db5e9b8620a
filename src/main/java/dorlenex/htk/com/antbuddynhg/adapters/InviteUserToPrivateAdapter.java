/*
 * Lists Realm users, sorted by username, in a RecyclerView with a checkbox per row for picking
 * people to invite. The selection lives in each user's check flag. Tapping the row flips both the
 * checkbox and the flag, while tapping the checkbox stores its already-toggled state. Every write
 * opens a default Realm, runs one transaction and closes it. Rows also show a circular avatar and
 * a status icon chosen by showXmppStatus.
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

import com.bumptech.glide.Glide;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class InviteUserToPrivateAdapter extends RecyclerView.Adapter<InviteUserToPrivateAdapter.RoomUserViewHolder> {
    private static final String TAG = GroupUsersAdapter.class.getSimpleName();
    Context context;
    /**
     * Backing results; the adapter position indexes directly into them.
     */
    RealmResults<RUser> users;

    public InviteUserToPrivateAdapter(@NonNull Context context, @Nullable RealmResults<RUser> users) {
        this.context = context;
        setUsers(users);
    }

    /**
     * Stores the results, asks for a sort on username, and refreshes every row.
     */
    public void setUsers(RealmResults<RUser> users ) {
        this.users = users;
        this.users.sort("username", Sort.ASCENDING);
        notifyDataSetChanged();
    }

    @Override
    public RoomUserViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate (R.layout.row_invite_user_to_group_check_box, parent, false);
        return new RoomUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RoomUserViewHolder viewHolder, int position) {
        final RUser user = users.get(position);
        viewHolder.tv_user_name.setTextColor(Color.BLACK);
        // A row tap toggles the checkbox and the user's check flag together inside one transaction
        // on a short-lived Realm. For example, an unchecked row becomes checked and the stored
        // flag becomes true in the same commit.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                if (viewHolder.chkSelected.isChecked()) {
                    viewHolder.chkSelected.setChecked(false);
                    user.setCheck(false);
                } else {
                    viewHolder.chkSelected.setChecked(true);
                    user.setCheck(true);
                }
                realm.commitTransaction();
                realm.close();
            }
        });

        // Restores the checkbox from the stored flag, because holders are recycled. setChecked
        // does not trigger the click listener below, so binding writes nothing.
        viewHolder.chkSelected.setChecked(user.isCheck());
        viewHolder.chkSelected.setTag(position);

        viewHolder.tv_user_name.setText(user.getName());
        // Avatar is requested at 60x60 and cropped to a circle, with the default avatar drawable
        // shown while loading and on error.
        Glide.with(context).load(user.getAvatar()).override(60,60).bitmapTransform(
                    new CropCircleTransformation(context))
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                .into(viewHolder.imgAvatar);
        // Unlike the supporter list, this list shows presence, and showXmppStatus sets the icon
        // visible.
        showXmppStatus(viewHolder.imgXMPPStatus, user.getXmppStatus());

        // The checkbox has already toggled itself when onClick runs, so its current state is
        // written as the new flag.
        viewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                CheckBox cb = (CheckBox) v;
                user.setCheck(cb.isChecked());
                realm.commitTransaction();
                realm.close();
            }
        });
    }

    @Override
    public int getItemCount () {
        // One row per user in the current results.
        return users.size();
    }

    /**
     * Tests the status against the offline, online, away and dnd constants in that order, using
     * contains on each constant's toString text, so any non-empty substring matches and the first
     * hit wins. The drawable is resolved by name at runtime. Null, empty or unmatched input leaves
     * the image resource as it was.
     */
    private void showXmppStatus(ImageView imageView, String statusStr) {
        imageView.setVisibility(View.VISIBLE);
        if (statusStr != null && statusStr.length() > 0) {
            if (RUser.XMPPStatus.coffline.toString().contains(statusStr)) {
                int id = context.getResources().getIdentifier("xmppstatus_offline", "drawable",
                        context.getPackageName());
                imageView.setImageResource(id);
            } else if (RUser.XMPPStatus.aonline.toString().contains(statusStr)) {
                int id = context.getResources().getIdentifier("xmppstatus_online", "drawable",
                        context.getPackageName());
                imageView.setImageResource(id);
            } else if (RUser.XMPPStatus.baway.toString().contains(statusStr)) {
                int id = context.getResources().getIdentifier("xmppstatus_away", "drawable",
                        context.getPackageName());
                imageView.setImageResource(id);
            } else if (RUser.XMPPStatus.bdnd.toString().contains(statusStr)) {
                int id = context.getResources().getIdentifier("xmppstatus_dnd", "drawable",
                        context.getPackageName());
                imageView.setImageResource(id);
            }
        }

    }

    /**
     * Caches the row's child views, including the checkbox that holds the selection, once per
     * inflated row.
     */
    public class RoomUserViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView imgAvatar;
        public TextView tv_user_name;
        public TextView tvHint;
        public ImageView imgXMPPStatus;
        public CheckBox chkSelected;

        public RoomUserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            imgXMPPStatus = (ImageView) itemView.findViewById(R.id.imgXMPPStatus);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvHint = (TextView) itemView.findViewById(R.id.tvHint);
            chkSelected = (CheckBox) itemView.findViewById(R.id.chkSelected);

        }
    }
}
