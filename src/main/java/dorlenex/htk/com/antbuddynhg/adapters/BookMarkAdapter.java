/*
 * Renders saved bookmark messages in a recycler list. Each row shows the sender, the message time,
 * and one of three things: the text body, a thumbnail for an image attachment, or a "shared file"
 * line with the file URL. onBindRealmViewHolder reads the RBookMark at the position and formats
 * its time with NationalTime. It then chooses the content views from the attachment's mime type
 * and picks the name and icon from the message subtype. Images load asynchronously through Glide,
 * with ic_avatar_defaul as the fallback.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBookMark;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBookMarkMessage;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;

import com.bumptech.glide.Glide;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import io.realm.RealmBasedRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.RealmViewHolder;

import java.text.ParseException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class BookMarkAdapter extends RealmBasedRecyclerViewAdapter<RBookMark, BookMarkAdapter.ViewHolder> {

    private static final String TAG = BookMarkAdapter.class.getSimpleName();

    public BookMarkAdapter(
            Context context,
            RealmResults<RBookMark> realmResults,
            boolean automaticUpdate,
            boolean animateIdType,
            String animateExtraColumnName) {
        super(context, realmResults, automaticUpdate, animateIdType, animateExtraColumnName);
    }

    public class ViewHolder extends RealmViewHolder {

        LinearLayout root_view;
        TextView tvTime;
        public TextView tvName;
        EmojiconTextView tvContent;
        ImageView imgIcon;
        ImageView imgMessage;
        RelativeLayout rlMessageImage;

        public ViewHolder(View itemView) {
            super(itemView);
            root_view = (LinearLayout) itemView.findViewById(R.id.root_view);
            this.tvName = (TextView) itemView.findViewById(R.id.tvName);
            this.tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            this.tvContent = (EmojiconTextView) itemView.findViewById(R.id.tvContent);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            imgMessage = (ImageView) itemView.findViewById(R.id.imgMessage);
            rlMessageImage = (RelativeLayout) itemView.findViewById(R.id.rl_message_image);
        }
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.row_bookmark, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindRealmViewHolder(ViewHolder viewHolder, int position) {
        final RBookMark mBookMark = realmResults.get(position);

        // The click handler only logs, through LogHtk, the position captured when the row was
        // bound.
        viewHolder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHtk.i(LogHtk.FileAdapter, "Click row " + position);
            }
        });

        // A time that fails to parse has its stack trace printed, and tvTime is not updated.
        try {
            viewHolder.tvTime.setText(NationalTime.convertDateServerToLocal(mBookMark.getMessage().getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The icon's layout size is set to 140 by 140 on every bind. Layout params are raw pixels,
        // while the Glide requests below decode the image at 60 by 60.
        ViewGroup.LayoutParams params = viewHolder.imgIcon.getLayoutParams();
        params.width = 140;
        params.height = 140;
        viewHolder.imgIcon.setLayoutParams(params);
        final RBookMarkMessage message = mBookMark.getMessage();
        final Context ctx = getContext();
        // isImage needs an attachment whose mime type is non-null and starts with "image". So
        // "image/png" qualifies, while an attachment with a null mime type counts only as a file.
        boolean isImage = message.getFileDorleNex() != null && message.getFileDorleNex().getMimeType() != null && message.getFileDorleNex().getMimeType().startsWith("image");
        // Any attachment makes isFile true, so isImage implies isFile. That leaves three cases: no
        // attachment, an image attachment, or another attachment.
        boolean isFile = message.getFileDorleNex() != null;

        if (!isFile) { // tin text
            viewHolder.rlMessageImage.setVisibility(View.GONE);
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(mBookMark.getMessage().getBody());
        } else {// tin file
            // Text is hidden and the image block shown here; the other branches set these
            // visibilities back, so a recycled row cannot keep them.
            if (isImage) { // file image
                viewHolder.rlMessageImage.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setVisibility(View.GONE);
                // The thumbnail URL is loaded, not the full file URL, and a failed load shows
                // ic_avatar_defaul.
                Glide.with(ctx)
                        .load(message.getFileDorleNex().getThumbnailUrl())
                        .error(R.drawable.ic_avatar_defaul)
                        .into(viewHolder.imgMessage);
            } else {
                viewHolder.rlMessageImage.setVisibility(View.GONE);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                // A non-image attachment is shown as text: the literal prefix "shared file: "
                // followed by its file URL.
                String url = message.getFileDorleNex().getFileUrl(); // file khong phai la image
                viewHolder.tvContent.setText("shared file: " + url); // fixme viet on id @string
            }
        }

        // Subtypes are compared exactly and case-sensitively; "welcome", "Missing call" and "Busy
        // call" only swap the icon and keep the sender name set here.
        viewHolder.tvName.setText(mBookMark.getNameSender());
        // The "bot-gitlab" subtype replaces the sender name with the label_git_lab string and
        // shows the bundled gitlab_icon cropped to a circle.
        if (!TextUtils.isEmpty(message.getSubtype()) && (message.getSubtype().equals("bot-gitlab"))) {// bot gitlab
            viewHolder.tvName.setText(ctx.getString(R.string.label_git_lab)); // fixme label_name on id @string

            Glide.with(ctx).load(R.drawable.gitlab_icon)
                    .override(60, 60)
                    .bitmapTransform(new CropCircleTransformation(ctx))
                    .error(R.drawable.ic_avatar_defaul)
                    .into(viewHolder.imgIcon);
        } else if (!TextUtils.isEmpty(message.getSubtype()) && (message.getSubtype().equals("welcome"))) {//on id welcome

            // The default avatar is loaded as a resource at 60 by 60 with no circle crop, unlike
            // the bot and sender branches.
            Glide.with(ctx).load(R.drawable.ic_avatar_defaul)
                    .override(60, 60)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(viewHolder.imgIcon);
        } else if (!TextUtils.isEmpty(message.getSubtype()) && (message.getSubtype().equals("Missing call"))) {

            Glide.with(ctx).load(R.drawable.ic_avatar_defaul)
                    .override(60, 60)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(viewHolder.imgIcon);
        } else if (!TextUtils.isEmpty(message.getSubtype()) && (message.getSubtype().equals("Busy call"))) {

            Glide.with(ctx).load(R.drawable.ic_avatar_defaul)
                    .override(60, 60)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(viewHolder.imgIcon);
        } else {
            // Any other subtype, including null or empty, sets the sender name again. It then
            // loads the sender's avatar URL as a 60 by 60 circle, showing ic_avatar_defaul while
            // loading and on error.
            viewHolder.tvName.setText(mBookMark.getNameSender());

            Glide.with(getContext())
                    .load(mBookMark.getAvatarSender())
                    .override(60,60)
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .bitmapTransform(new CropCircleTransformation(getContext()))
                    .into(viewHolder.imgIcon);
        }
    }
}
