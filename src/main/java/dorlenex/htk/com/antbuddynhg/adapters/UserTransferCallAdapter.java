/*
 * Lists users by name and round avatar and passes the tapped user to a listener registered with
 * setOnlickListener. The list can be replaced through setUsers, which redraws every row, and rows
 * reuse the supporter row layout.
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

import com.bumptech.glide.Glide;

import io.realm.Realm;
import io.realm.RealmList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class UserTransferCallAdapter extends RecyclerView.Adapter<UserTransferCallAdapter.UserTranferViewHolder> {
    RealmList<RUser> rUsers;
    Context context;
    /**
     * Receives the tapped user; it must be set before any row is tapped.
     */
    OnClickListener mCallback;
    Realm realm = Realm.getDefaultInstance();


    public UserTransferCallAdapter(@NonNull Context context, @Nullable RealmList<RUser> users) {
        this.rUsers = users;
        this.context = context;
    }

    public void setOnlickListener(OnClickListener onlickListener) {
        mCallback = onlickListener;
    }

    public void setUsers(RealmList<RUser> rUsers) {
        this.rUsers = rUsers;
        notifyDataSetChanged();
    }

    @Override
    public UserTranferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_supporters, parent, false);
        return new UserTranferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserTranferViewHolder userTranferViewHolder, int position) {
        final RUser rUser = rUsers.get(position);
        userTranferViewHolder.tv_user_name.setText(rUser.getName());
        // Both tests pass only for an empty avatar string, which loads an empty model; any other
        // value is loaded as the avatar address. Both loads use 60 by 60, a circular crop and the
        // default avatar as placeholder and error image.
        if (rUser.getAvatar().equals("") && rUser.getAvatar().isEmpty()) {
            Glide.with(context).load("")
                    .override(60, 60)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(userTranferViewHolder.imgAvatar);
        } else {
            Glide.with(context). load(rUser.getAvatar())
                    .override(60, 60)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(userTranferViewHolder.imgAvatar);
        }
        // The listener captures this row's user, so each bind of a recycled view replaces it with
        // one tied to the current user.
        userTranferViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.onClick(rUser);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which setUsers may have swapped.
        return rUsers.size();
    }

    public class UserTranferViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides the base class field of the same name but holds the same view.
         */
        public View itemView;
        public ImageView imgAvatar;
        public TextView tv_user_name;

        public UserTranferViewHolder(View view) {
            super(view);
            this.itemView = view;
            imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        }
    }

    /**
     * Callback through which the adapter reports which user was tapped.
     */
    public interface OnClickListener {
        void onClick(RUser rUser);
    }
}
