/*
 * Displays rooms as single-select rows with a checkbox and records which room the user picked.
 * Tapping either the row or its checkbox toggles the selection. Picking a different room stores
 * it, saves its position in two fields and rebinds every row, so the previously checked row
 * becomes unchecked. Rows decide their checked state by comparing room keys with roomSelected,
 * which callers read through getItemCheckedbyId and reset with clearRoomSelected.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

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

import com.bumptech.glide.Glide;

import java.util.List;

public class InviteUserToListPrivateGroupAdapter extends RecyclerView.Adapter<InviteUserToListPrivateGroupAdapter.RoomPrivateViewHolder> {
    List<RRoom> rRooms;
    Context context;
    /**
     * A value of -1 means that no row is selected.
     */
    private int selectedPostion = -1;
    private int positionChecked = -1;
    /**
     * Begins as an empty RRoom rather than null, so before any tap getItemCheckedbyId returns an
     * object; callers also check that its key is non-null.
     */
    private RRoom roomSelected = new RRoom();

    public InviteUserToListPrivateGroupAdapter(@NonNull Context context, @Nullable List<RRoom> rRooms) {
        this.context = context;
        setRooms(rRooms);
    }

    public void setRooms(List<RRoom> rRooms) {
        this.rRooms = rRooms;
        // Replaces the backing list reference and rebinds all rows; search filtering works by
        // calling this method.
        notifyDataSetChanged();
    }

    public RRoom getItemCheckedbyId() {
        return (roomSelected == null) ? null : roomSelected;
    }

    public void clearRoomSelected() {
        this.roomSelected = null;
    }



    @Override
    public RoomPrivateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_invite_user_to_group_check_box, parent, false);
        RoomPrivateViewHolder vh = new RoomPrivateViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RoomPrivateViewHolder holder, final int position) {
        final RRoom room = rRooms.get(position);
        holder.tv_user_name.setTextColor(Color.BLACK);

        // The match is done by key and not by position, so the check mark follows the selected
        // room when setRooms swaps in a filtered list with different positions.
        if (roomSelected != null && room.getKey().equals(roomSelected.getKey())) {
            holder.chkSelected.setChecked(true);
        } else {
            holder.chkSelected.setChecked(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound. Tapping the selected row again
                // clears all three selection fields and unchecks only this holder. Tapping any
                // other row selects it and rebinds everything.
                if (position == selectedPostion) {
                    holder.chkSelected.setChecked(false);
                    setPositionChecked(-1);
                    roomSelected = null;
                    selectedPostion = -1;
                } else {
                    selectedPostion = position;
                    setPositionChecked(position);
                    roomSelected = room;
                    notifyDataSetChanged();
                }
            }
        });


        // Tags the checkbox with the row position it was bound for.
        holder.chkSelected.setTag(position);

        holder.tv_user_name.setText(room.getName());
        holder.chkSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == selectedPostion) {
                    holder.chkSelected.setChecked(false);
                    setPositionChecked(-1);
                    roomSelected = null;
                    selectedPostion = -1;

                } else {
                    selectedPostion = position;
                    setPositionChecked(position);
                    roomSelected = room;
                    notifyDataSetChanged();
                }
            }
        });

        // Every row loads the same group drawable, with the default avatar used as both the
        // placeholder and the error image.
        Glide.with(context).load(R.drawable.ic_group_recent).placeholder(R.drawable.ic_avatar_defaul).error(R.drawable.ic_avatar_defaul).into(holder.imgAvatar);
        showXmppStatus(holder.imgXMPPStatus);
    }

    @Override
    public int getItemCount() {
        return rRooms.size();
    }

    public int getPositionChecked() {
        return positionChecked;
    }

    public void setPositionChecked(int positionChecked) {
        this.positionChecked = positionChecked;
    }

    public class RoomPrivateViewHolder extends RecyclerView.ViewHolder {
        public CheckBox chkSelected;
        public ImageView imgAvatar;
        public ImageView imgXMPPStatus;
        public TextView tv_user_name;
        public TextView tvHint;
        public View itemView;

        public RoomPrivateViewHolder(View view) {
            super(view);
            itemView = view;
            imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            imgXMPPStatus = (ImageView) view.findViewById(R.id.imgXMPPStatus);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tvHint = (TextView) view.findViewById(R.id.tvHint);
            chkSelected = (CheckBox) view.findViewById(R.id.chkSelected);

        }
    }


    /**
     * Looks up a lock drawable by its resource name at runtime and shows it on every row.
     */
    private void showXmppStatus(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        int id = context.getResources().getIdentifier("ic_lock_grey_400_18dp", "drawable", context.getPackageName());
        imageView.setImageResource(id);

    }

}
