/*
 * Renders RFileInfo Realm results as rows showing the sender, a localized "shared at" time, the
 * file name and an icon. Files whose MIME type is exactly image/jpeg, image/png or image/gif get a
 * Glide thumbnail and open a full-screen image dialog on click. Other types show an attachment
 * placeholder, and clicking them does nothing. Time text is built through NationalTime; on a parse
 * failure the holder's time field keeps whatever it held before.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileInfo;
import dorlenex.htk.com.antbuddynhg.util.DialogHelper;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;

import com.bumptech.glide.Glide;

import io.realm.RealmBasedRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.RealmViewHolder;

import java.text.ParseException;

public class FileAdapter extends RealmBasedRecyclerViewAdapter<RFileInfo, FileAdapter.ViewHolder> {
    private final Activity mActivity;

    public FileAdapter(Activity mActivity, Context context, RealmResults<RFileInfo> realmResults, boolean automaticUpdate, boolean animateIdType, String animateExtraColumnName) {
        super(context, realmResults, automaticUpdate, animateIdType, animateExtraColumnName);
        this.mActivity = mActivity;
    }

    public class ViewHolder extends RealmViewHolder {
        public RelativeLayout root_view;
        public TextView tvName;
        public TextView tvTimeSent;
        /**
         * Starts as "" and is overwritten on each successful bind; because holders are recycled, a
         * row whose date fails to parse shows the text left from the holder's previous bind (for
         * example, a holder that last showed file A keeps A's time when bound to an unparsable
         * file B).
         */
        public String time;
        public TextView tvNameFile;
        public ImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            root_view = (RelativeLayout) itemView.findViewById(R.id.root_view);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvTimeSent = (TextView) itemView.findViewById(R.id.tvTimeSent);
            tvNameFile = (TextView) itemView.findViewById(R.id.tvNameFile);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            time = "";
        }
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.row_file, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindRealmViewHolder(ViewHolder viewHolder, int position) {
        final RFileInfo file = realmResults.get(position);

        viewHolder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparison is exact and case-sensitive, so a type such as "image/JPEG" or
                // "image/jpg" falls through and the click does nothing.
                if (file.getFile().getMimeType().equals("image/jpeg") ||
                        file.getFile().getMimeType().equals("image/png") ||
                        file.getFile().getMimeType().equals("image/gif")) {
                    DialogHelper.openImageFullScreenDialog(mActivity, file.getFile().getFileUrl(), file.getFile().getName(),
                            file.getFile().getSize(), file.getTimeOrigin(), file.getNameSender(), file.getId(), false);
                }
            }
        });

        viewHolder.tvName.setText(file.getNameSender());
        try {
            // Built as the share_file_at string, a space, and then the server date converted to
            // local time.
            viewHolder.time = getContext().getString(R.string.share_file_at) + " " + NationalTime.convertDateServerToLocal(file.getTimeOrigin());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.tvTimeSent.setText(viewHolder.time);
        viewHolder.tvNameFile.setText(file.getFile().getName());
        ViewGroup.LayoutParams params = viewHolder.ivIcon.getLayoutParams();
        // Layout params are in pixels, so the icon is forced to 140 by 140 pixels on every bind,
        // whatever the layout file says.
        params.width = 140;
        params.height = 140;
        viewHolder.ivIcon.setLayoutParams(params);
        if (file.getFile().getMimeType().equals("image/jpeg") ||
                file.getFile().getMimeType().equals("image/png") ||
                (file.getFile().getMimeType().equals("image/gif"))) {
            // The thumbnail is decoded at 60 by 60 pixels and then shown in the 140-pixel view;
            // the avatar drawable covers both loading and failure.
            Glide.with(getContext()).
                    load(file.getFile().getThumbnailUrl())
                    .override(60, 60)
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(viewHolder.ivIcon);
        } else {
            // Going through Glide instead of setting the drawable directly makes into() cancel any
            // image request still pending for this recycled view, so an earlier thumbnail cannot
            // land on a non-image row.
            Glide.with(getContext()).
                    load("")
                    .placeholder(R.drawable.ic_attachment_black_24dp)
                    .override(60, 60)
                    .into(viewHolder.ivIcon);
        }
    }
}
