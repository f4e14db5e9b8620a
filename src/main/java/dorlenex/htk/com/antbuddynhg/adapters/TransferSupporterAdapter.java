/*
 * Makes the supporter list behave as a single choice, each row showing name, round avatar and a
 * checkbox. The choice lives in each supporter's check flag, changed inside Realm write
 * transactions, with the chosen row's position mirrored in selectedPostion. Tapping the row or its
 * checkbox runs the same toggle: checking a supporter clears the flag on the others by key and
 * redraws the whole list, while unchecking clears only that one. getSupprterCheckedbyId reads the
 * choice back from the flags.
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

public class TransferSupporterAdapter extends RecyclerView.Adapter<TransferSupporterAdapter.TransferSupporterViewHolder> {
    RealmList<RSupporter> supporters;
    Context context;
    /**
     * Position of the chosen row, or -1 when none is chosen; set by the click handlers and by
     * callers.
     */
    private int selectedPostion = -1;

    public TransferSupporterAdapter(@NonNull Context context, @Nullable RealmList<RSupporter> supporters) {
        this.supporters = supporters;
        this.context = context;

    }

    public int getSelectedPostion() {
        return selectedPostion;
    }

    public void setSelectedPostion(int pos) {
        selectedPostion = pos;
    }

    @Override
    public TransferSupporterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_invite_user_to_group_check_box, parent, false);
        return new TransferSupporterViewHolder(view);
    }

    /**
     * Scans in list order and returns the first supporter whose flag is set, or null when none is;
     * the flags, not selectedPostion, decide the result.
     */
    public RSupporter getSupprterCheckedbyId() {
        for (int i = 0; i < supporters.size(); i++) {
            if (supporters.get(i).isCheck()) {
                return supporters.get(i);
            }
        }return null;
    }

    @Override

    public void onBindViewHolder(TransferSupporterViewHolder transferSupporterViewHolder, int position) {
        final RSupporter rSupporter = supporters.get(position);
        // Opened per bind for the avatar lookup and closed at the end of this method.
        final Realm realm = Realm.getDefaultInstance();
        // Each bind sets black text and hides the status icon, so recycled rows always show these.
        transferSupporterViewHolder.tv_user_name.setTextColor(Color.BLACK);
        transferSupporterViewHolder.imgXMPPStatus.setVisibility(View.GONE);
        // The checkbox follows the stored flag on every bind, since a recycled row keeps its
        // previous checked state.
        if (rSupporter.isCheck()) {
            transferSupporterViewHolder.chkSelected.setChecked(true);
        } else{
            transferSupporterViewHolder.chkSelected.setChecked(false);
        }


        // Example with three rows and none chosen: tapping row 2 sets selectedPostion to 2, checks
        // its supporter, unchecks rows 0 and 1 and rebinds all rows; tapping row 2 again unchecks
        // it and resets selectedPostion to -1 without a rebind.
        transferSupporterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                realm.beginTransaction();
                if (rSupporter.isCheck()) {
                    transferSupporterViewHolder.chkSelected.setChecked(false);
                    rSupporter.setCheck(false);
                    setSelectedPostion(-1);
                } else {
                    setSelectedPostion(position);
                    rSupporter.setCheck(true);
                    // setCheckFalseUser changes Realm objects, so it runs before the commit.
                    setCheckFalseUser(rSupporter.getKey());
                    notifyDataSetChanged();
                }
                realm.commitTransaction();
            }
        });
        transferSupporterViewHolder.chkSelected.setTag(position);
        transferSupporterViewHolder.tv_user_name.setText(rSupporter.getName());
        // findFirst is null for an unknown key; the row then shows the default avatar.
        RUser user = realm.where(RUser.class).equalTo("key",
                rSupporter.getKey()).findFirst();
        // Loaded at 60 by 60 and cropped to a circle.
        Glide.with(context).load(user != null ? user.getAvatar() : null)
                .override(60, 60)
                .bitmapTransform(new CropCircleTransformation(context))
                .placeholder(R.drawable.ic_avatar_defaul)
                .error(R.drawable.ic_avatar_defaul)
                .into(transferSupporterViewHolder.imgAvatar);
        // Tapping the checkbox itself runs the same toggle as tapping the row, in its own Realm
        // instance and transaction.
        transferSupporterViewHolder.chkSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                if (rSupporter.isCheck()) {
                    transferSupporterViewHolder.chkSelected.setChecked(false);
                    rSupporter.setCheck(false);
                    setSelectedPostion(-1);
                } else {
                    setSelectedPostion(position);
                    rSupporter.setCheck(true);
                    setCheckFalseUser(rSupporter.getKey());
                    notifyDataSetChanged();
                }
                realm.commitTransaction();
            }
        });
        realm.close();
    }


    @Override
    public int getItemCount() {
        return supporters.size();
    }

    public class TransferSupporterViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView imgAvatar;
        public TextView tv_user_name;
        public ImageView imgXMPPStatus;
        public CheckBox chkSelected;

        public TransferSupporterViewHolder(View view) {
            super(view);
            this.itemView = view;
            imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            imgXMPPStatus = (ImageView) view.findViewById(R.id.imgXMPPStatus);
            chkSelected = (CheckBox) view.findViewById(R.id.chkSelected);
        }
    }

    /**
     * Swaps in a new list and redraws every row; selectedPostion keeps its old value.
     */
    public void setUser(RealmList<RSupporter> rSupporters) {
        this.supporters = rSupporters;
        notifyDataSetChanged();
    }

    /**
     * Clears the flag on every supporter whose key differs from the given one; supporters sharing
     * that key, including the one just checked, keep theirs. Both callers here invoke it inside an
     * open write transaction.
     */
    public void setCheckFalseUser(String key) {
        for (int i = 0; i < supporters.size(); i++) {
            if (!supporters.get(i).getKey().equals(key)) {
                supporters.get(i).setCheck(false);
            }
        }
    }

}
