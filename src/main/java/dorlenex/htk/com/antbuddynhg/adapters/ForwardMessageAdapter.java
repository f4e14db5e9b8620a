/*
 * Shows a mixed list of RUser and RRoom objects with checkboxes for choosing forward targets, and
 * tracks the picks. The click handlers keep three selection stores in step. mSelectedItems maps
 * each key to its checked state, so rebinding a recycled row restores its checkbox.
 * listUserSelected and listRoomSelected hold the chosen objects that the getters return. Both the
 * row and its checkbox toggle selection: the row handler flips the box itself, while the checkbox
 * handler reads the state the box has already changed to. removeSelection resets all three, and
 * setAdapter swaps the list; both rebind every row.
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
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.bumptech.glide.Glide;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ForwardMessageAdapter extends RecyclerView.Adapter<ForwardMessageAdapter.RoomUserViewHolder> {
    private static final String TAG = GroupUsersAdapter.class.getSimpleName();
    RealmResults<RRoom> rooms;
    RealmResults<RUser> users;
    /**
     * Every element that is not an RUser is cast to RRoom during bind, so this list may hold only
     * those two types.
     */
    RealmList<RealmObject> realmObjects = new RealmList<>();
    Context context;
    /**
     * User keys and room keys share this one map, so a user and a room with the same key string
     * share one checked state.
     */
    private HashMap<String, Boolean> mSelectedItems;
    private RealmList<RRoom> listRoomSelected;
    private RealmList<RUser> listUserSelected;

    public ForwardMessageAdapter(@NonNull Context context, @Nullable RealmList<RealmObject> realmObjects) {
        this.context = context;
        mSelectedItems = new HashMap<String, Boolean>();
        listRoomSelected = new RealmList<RRoom>();
        listUserSelected = new RealmList<RUser>();
        setAdapter(realmObjects);
    }

    /**
     * Selections survive a list swap because they are stored by key, not by position.
     */
    public void setAdapter(RealmList<RealmObject> realmObjects) {
        this.realmObjects = realmObjects;
        notifyDataSetChanged();
    }

    @Override
    public ForwardMessageAdapter.RoomUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_invite_user_to_group_check_box, parent, false);
        return new ForwardMessageAdapter.RoomUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RoomUserViewHolder viewHolder, int position) {
        RealmObject object = realmObjects.get(position);
        if (object instanceof RUser) {
            final RUser user = (RUser) object;
            viewHolder.tv_user_name.setTextColor(Color.BLACK);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setChecked changes the box without firing its OnClickListener, so the
                    // selection stores are updated once here and not again by the checkbox
                    // handler.
                    if (viewHolder.chkSelected.isChecked()) {
                        viewHolder.chkSelected.setChecked(false);
                        mSelectedItems.remove(user);
                        // Unchecking stores false instead of deleting the key; the restore check
                        // below treats false and absent alike.
                        mSelectedItems.put(user.getKey(), false);
                        listUserSelected.remove(user);
                    } else {
                        mSelectedItems.put(user.getKey(), true);
                        listUserSelected.add(user);
                        viewHolder.chkSelected.setChecked(true);
                    }
                }
            });

            // The null check comes first because comparing with true unboxes the Boolean, and a
            // missing key would otherwise throw.
            if (mSelectedItems.get(user.getKey()) != null && mSelectedItems.get(user.getKey()) == true) {
                viewHolder.chkSelected.setChecked(true);
            } else {

                viewHolder.chkSelected.setChecked(false);
            }
            viewHolder.chkSelected.setTag(position);
            viewHolder.tv_user_name.setText(user.getUsername());
            Glide.with(context).load(user.getAvatar())
                    .override(60, 60)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(viewHolder.imgAvatar);
            // Hidden explicitly because a recycled row may have last shown a room, which makes
            // this icon visible.
            viewHolder.imgXMPPStatus.setVisibility(View.GONE);

            // Listeners are replaced on every bind so the captured user always matches the row now
            // shown.
            viewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // The checkbox has already toggled its state when this is called
                    if (!cb.isChecked()) {
                        mSelectedItems.remove(user);
                        mSelectedItems.put(user.getKey(), false);
                        listUserSelected.remove(user);
                    } else {
                        mSelectedItems.put(user.getKey(), true);
                        listUserSelected.add(user);
                    }
                }
            });

        } else {
            final RRoom room = (RRoom) object;
            viewHolder.tv_user_name.setTextColor(Color.BLACK);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.chkSelected.isChecked()) {
                        viewHolder.chkSelected.setChecked(false);
                        mSelectedItems.remove(room);
                        mSelectedItems.put(room.getKey(), false);
                        listRoomSelected.remove(room);
                    } else {
                        mSelectedItems.put(room.getKey(), true);
                        listRoomSelected.add(room);
                        viewHolder.chkSelected.setChecked(true);
                    }
                }
            });

            if (mSelectedItems.get(room.getKey()) != null && mSelectedItems.get(room.getKey()) == true) {
                viewHolder.chkSelected.setChecked(true);
            } else {
                viewHolder.chkSelected.setChecked(false);
            }

            viewHolder.chkSelected.setTag(position);
            viewHolder.tv_user_name.setText(room.getName());

            // Both branches load the same group drawable; the public flag changes only the status
            // icon.
            if (room.getIsPublic() == true) {
                Glide.with(context).load(R.drawable.ic_group_recent)
                        .placeholder(R.drawable.ic_avatar_defaul)
                        .error(R.drawable.ic_avatar_defaul).into(viewHolder.imgAvatar);
                showXmppStatus(viewHolder.imgXMPPStatus, "ROOM_PUBLIC");

            } else {
                Glide.with(context).load(R.drawable.ic_group_recent)
                        .placeholder(R.drawable.ic_avatar_defaul)
                        .error(R.drawable.ic_avatar_defaul).into(viewHolder.imgAvatar);
                showXmppStatus(viewHolder.imgXMPPStatus, "ROOM_PRIVATE");

            }

            viewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // The checkbox has already toggled its state when this is called
                    if (!cb.isChecked()) {
                        LogHtk.e(LogHtk.ChatActivity, "cb " + cb.isChecked());
                        mSelectedItems.remove(room);
                        mSelectedItems.put(room.getKey(), false);
                        listRoomSelected.remove(room);
                    } else {
                        mSelectedItems.put(room.getKey(), true);
                        listRoomSelected.add(room);
                    }
                }
            });
        }
    }

    public class RoomUserViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView tv_user_name;
        public TextView tvHint;
        public ImageView imgXMPPStatus;
        public ImageView imgAvatar;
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


    public RealmList<RUser> getListUserSelected() {
        return listUserSelected;
    }

    public RealmList<RRoom> getListRoomSelected() {
        return listRoomSelected;
    }

    /**
     * New instances are created instead of clearing, so lists obtained earlier from the getters
     * keep their contents.
     */
    public void removeSelection() {
        mSelectedItems = new HashMap<String, Boolean>();
        listRoomSelected = new RealmList<RRoom>();
        listUserSelected = new RealmList<RUser>();
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return realmObjects.size();
    }

    /**
     * With the two statuses passed in, "ROOM_PUBLIC" gives the globe icon and "ROOM_PRIVATE",
     * which is not contained in "ROOM_PUBLIC", gives the lock icon; drawables are looked up by
     * name in the app's own package.
     */
    private void showXmppStatus(ImageView imageView, String status) {
        imageView.setVisibility(View.VISIBLE);

        if ("ROOM_PUBLIC".contains(status)) {
            int id = context.getResources().getIdentifier("ic_public_grey_400_18dp", "drawable", context.getPackageName());
            imageView.setImageResource(id);

        } else {
            int id = context.getResources().getIdentifier("ic_lock_grey_400_18dp", "drawable", context.getPackageName());
            imageView.setImageResource(id);
        }
    }
}
