/*
 * Lists users in a RecyclerView so they can be added to a group room, with each row showing
 * whether the user already belongs to that room. setUsers stores the user results and the room
 * together and refreshes the list. onBindViewHolder then checks each user's key against the room's
 * member entries. Members are greyed out and cannot be clicked. For other users, a click opens a
 * confirmation dialog, and confirming it passes the user to the OnClickInviteListener set through
 * setListener. Each row also gets a circular avatar and a status icon picked by showXmppStatus.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUsersInRoom;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.bumptech.glide.Glide;

import io.realm.RealmResults;
import io.realm.Sort;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class GroupUsersAdapter extends RecyclerView.Adapter<GroupUsersAdapter.RoomUserViewHolder> {
    private static final String TAG = GroupUsersAdapter.class.getSimpleName();
    Context context;
    /**
     * One row per entry; the adapter position indexes straight into these results.
     */
    RealmResults<RUser> users;
    OnClickInviteListener onClickInviteListener;
    /**
     * Room whose member list decides, per row, between the greyed and the clickable state.
     */
    private RRoom room;


    /**
     * Receives the row's user from the positive-click handler given to the confirmation dialog in
     * onBindViewHolder.
     */
    public interface OnClickInviteListener {
        void onClick(RUser user);
    }

    public GroupUsersAdapter (@NonNull Context context, @Nullable RealmResults<RUser> users, RRoom room) {
        this.context = context;
        setUsers(users, room);
    }

    public void setListener(OnClickInviteListener listener) {
        this.onClickInviteListener = listener;
    }

    /**
     * Replaces the users and the room in one call. The refresh makes every visible row rebind
     * against the new room's membership, so the greyed state cannot stay stale.
     */
    public void setUsers(RealmResults<RUser> users, RRoom room) {
        this.users = users;
        this.users.sort("sortActive", Sort.ASCENDING);
        this.room = room;
        notifyDataSetChanged();
    }

    @Override
    public RoomUserViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate (R.layout.row_invite_users_to_group, parent, false);
        return new RoomUserViewHolder(view);
    }

    @Override
    public int getItemCount () {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RoomUserViewHolder viewHolder, int position) {
        final RUser user = users.get(position);
        LogHtk.i(LogHtk.GroupInfoActivity, "onBindViewHolder :" + user.getName());

        // Linear scan of the room's members, comparing the row user's key with each
        // RUsersInRoom.getUser() value and stopping at the first match. For example, with three
        // members and a match on the second, the loop exits after two iterations with isInRoom
        // true.
        boolean isInRoom = false;
        for (RUsersInRoom userInRoom : room.getUsers()) {
            if (user.getKey().equals(userInRoom.getUser()) ) {
                isInRoom = true;
                break;
            }
        }
        if (isInRoom) {
            viewHolder.tv_user_name.setTextColor(ActivityCompat.getColor(context, R.color.ab_grey));
            viewHolder.tvHint.setText(R.string.label_already_add_group);
            // View holders are recycled. A holder last bound to a non-member would keep its invite
            // listener, so both the listener and clickability are cleared here.
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.itemView.setClickable(false);
        } else {
            // Resets the colour and hint explicitly, because a recycled holder may still carry the
            // grey styling of a member row.
            viewHolder.tv_user_name.setTextColor(Color.BLACK);
            viewHolder.tvHint.setText(R.string.click_to_add_user_to_group);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is built from the add string, the user's name and the
                    // to_this_group string, joined by single spaces. No handler is passed for the
                    // other dialog button, so only the confirm path reaches the listener.
                    AndroidHelper.alertDialogShow(context, context.getString(R.string.add) + " " + user.getName() + " " + context.getString(R.string.to_this_group), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onClickInviteListener.onClick(user);
                        }
                    }, null);
                }
            });
        }
        viewHolder.tv_user_name.setText(user.getName());
        // Avatar is requested at 60x60 and cropped to a circle, with the default avatar drawable
        // shown while loading and on a failed load.
        Glide.with(context).load(user.getAvatar()).override(60,60).bitmapTransform(
                new CropCircleTransformation(context))
                .placeholder(R.drawable.ic_avatar_defaul)
                .error(R.drawable.ic_avatar_defaul)
                .into(viewHolder.imgAvatar);
        showXmppStatus(viewHolder.imgXMPPStatus, user.getXmppStatus());

    }

    /**
     * Makes the icon visible, then compares the status against the XMPPStatus constants in the
     * order offline, online, away, dnd, and the first hit wins. Because the test is contains on
     * the constant's toString text, any non-empty substring of that text matches. Null, empty or
     * unmatched input leaves the current image resource unchanged. Drawables are resolved by name
     * in the app package at runtime.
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
     * Looks up the row's child views once per inflated row, so each bind only sets their contents.
     */
    public class RoomUserViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView imgAvatar;
        public TextView tv_user_name;
        public TextView tvHint;
        public ImageView imgXMPPStatus;

        public RoomUserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            imgXMPPStatus = (ImageView) itemView.findViewById(R.id.imgXMPPStatus);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvHint = (TextView) itemView.findViewById(R.id.tvHint);
        }
    }
}
