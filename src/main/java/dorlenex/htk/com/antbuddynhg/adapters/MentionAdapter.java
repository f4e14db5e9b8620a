/*
 * Shows stored mentions in a RecyclerView backed by Realm results, which the library base class
 * keeps as realmResults and uses to create and bind rows. Each row gets the sender name, a local
 * time, the body and a round avatar. A body that starts with a backtick is first reshaped by
 * splitMention into quoted HTML.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RMention;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;

import com.bumptech.glide.Glide;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import io.realm.RealmBasedRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.RealmViewHolder;

import java.text.ParseException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MentionAdapter extends RealmBasedRecyclerViewAdapter<RMention, MentionAdapter.ViewHolder> {

    public MentionAdapter(Context context, RealmResults<RMention> realmResults, boolean automaticUpdate, boolean animateIdType, String animateExtraColumnName) {
        super(context, realmResults, automaticUpdate, animateIdType, animateExtraColumnName);
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.row_mention, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindRealmViewHolder(ViewHolder viewHolder, final int position) {
        // position indexes the realmResults held by the base class.
        final RMention mention = realmResults.get(position);

        // A row tap only logs its position.
        viewHolder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHtk.i(LogHtk.FileAdapter, "Click row "+position);
            }
        });
        viewHolder.tvName.setText(mention.getNameSender());

        // A ParseException is only printed, so tvTime keeps whatever text the view already had.
        try {
            viewHolder.tvTime.setText(NationalTime.convertDateServerToLocal(mention.getTimeOrigin()));
        }
        catch (ParseException e){e.printStackTrace();}


        // Only the first character decides the format; an empty body throws at charAt(0).
        String sampleString = Character.toString(mention.getBody().charAt(0));
         if(sampleString.equals("`")) {

             // The body is parsed as HTML to plain text, reshaped by splitMention into new markup,
             // and then parsed again for display. API 24 and later use the overload that takes a
             // flag, and older versions use the single-argument form.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                 viewHolder.tvContent.setText(Html.fromHtml(splitMention(Html.fromHtml(mention.getBody(), Html.FROM_HTML_MODE_COMPACT).toString()), Html.FROM_HTML_MODE_COMPACT));
             }
             else {
                 viewHolder.tvContent.setText(Html.fromHtml(splitMention(Html.fromHtml(mention.getBody()).toString())));
             }
         }else {
             viewHolder.tvContent.setText(mention.getBody());
         }

        // The avatar box is fixed at 140 by 140 pixels, while Glide is asked for a 60 by 60 image.
        ViewGroup.LayoutParams params = viewHolder.imgIcon.getLayoutParams();
        //Changes the height and width to the specified *pixels*
        params.width = 140;
        params.height = 140;

        viewHolder.imgIcon.setLayoutParams(params);

        Glide.with(getContext())
                .load(mention.getAvatarSender())
                .override(60, 60)
                .placeholder(R.drawable.ic_avatar_defaul).error(R.drawable.ic_avatar_defaul)
                .bitmapTransform(new CropCircleTransformation(getContext()))
                .into(viewHolder.imgIcon);

    }


    public class ViewHolder extends RealmViewHolder {
        public LinearLayout root_view;
        public TextView tvName;
        public TextView tvTime;
        public EmojiconTextView tvContent;
        public ImageView imgIcon;

        public ViewHolder(View container) {
            super(container);
            this.root_view = (LinearLayout) container.findViewById(R.id.root_view);
            this.tvName = (TextView) container.findViewById(R.id.tvName);
            this.tvTime = (TextView) container.findViewById(R.id.tvTime);
            this.tvContent = (EmojiconTextView) container.findViewById(R.id.tvContent);
            this.imgIcon = (ImageView) container.findViewById(R.id.imgIcon);
        }
    }

    /**
     * Single quotes become double quotes and double backticks are removed. Text before the first
     * "{" becomes the bold header. In the last "{" segment, text before the first "}" becomes the
     * italic time, with quotes, "sender:" and "time:" removed. Text after the last "}" becomes the
     * body. Example: "a{b}c" gives "<b>❝a❝</b><br/><i>b</i><br/>c". For "a{b}", split drops the
     * trailing empty string, so the time and body are both "b".
     */
    private String splitMention(String mention){
        String formatMention;
        String sample1 = mention.replaceAll("'", "\"");
        String sample2 = sample1.replaceAll("\\``","");
        String sample3[] = sample2.split("\\{");

        String firstElement = sample3[0];
        String lastElement = sample3[sample3.length - 1];
        String splitBody[] = lastElement.split("\\}");
        String getBody = splitBody[splitBody.length - 1];
        String time = splitBody[0].replaceAll("\\{","").replaceAll("\"", "").replaceAll("sender:","").replaceAll("time:","");

        formatMention = "<b>❝" + firstElement + "❝</b><br/>" + "<i>" + time +"</i>" + "<br/>" + getBody;

        return formatMention;
    }
}
