/*
 * Shows the messages of one kite chat room from a live Realm result list in a RecyclerView, with
 * one of six row layouts per message. getItemViewType sorts each message by whether its nick
 * contains an underscore and whether it carries a file whose MIME type starts with "image".
 * onCreateRealmViewHolder inflates the matching layout, and the ViewHolder binds only that
 * layout's views. onBindRealmViewHolder compares the message's day with the previous row's to
 * decide on a day header, stores the answer in a shared field, resolves an avatar URL and hands
 * off to one show method per type. Each show method fills in the text or thumbnail, loads a
 * circular avatar, sets the HH:MM time and applies the day header.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RKiteRoomMessage;
import dorlenex.htk.com.antbuddynhg.util.DialogHelper;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import io.realm.Realm;
import io.realm.RealmBasedRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.RealmViewHolder;

import java.text.ParseException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Relies on the RealmBasedRecyclerViewAdapter base class for the inflater and realmResults fields
 * and for the item count. The six TYPE_ constants must stay in step across four switches:
 * getItemViewType, onCreateRealmViewHolder, onBindRealmViewHolder and the ViewHolder constructor.
 */
public class ChatKiteRoomAdapter extends RealmBasedRecyclerViewAdapter<RKiteRoomMessage, ChatKiteRoomAdapter.ViewHolder> {

    private static final String TAG = ChatKiteRoomAdapter.class.getSimpleName();

    /**
     * Types 0 to 2 are messages whose nick has no underscore. Types 3 to 5 are the underscore-nick
     * counterparts that also show the sender's name.
     */
    private static final int TYPE_OTHER_MESSAGE = 0;
    private static final int TYPE_OTHER_IMAGE = 1;
    private static final int TYPE_OTHER_FILE = 2;

    private static final int TYPE_ME_MESSAGE = 3;
    private static final int TYPE_ME_IMAGE = 4;
    private static final int TYPE_ME_FILE = 5;


    private Context mContext;

    private RUserMe mUserMe;
    private final String mRoomKiteName;

    /**
     * The same RealmResults passed to the base constructor, kept here for direct indexing in
     * getFirstItem, getItemViewType and getCount.
     */
    private RealmResults<RKiteRoomMessage> rKiteRoomMessageRealmResults;

    /**
     * Per-bind scratch state, written at the start of each onBindRealmViewHolder and read by the
     * show method it calls. It is only meaningful within that one bind call.
     */
    private boolean showDayMessage;

    private final Activity mActivity;
    private Realm mRealm;

    /**
     * The last three arguments go straight to the base adapter, which uses them to configure its
     * automatic updates and animations. The Activity is kept so the full-screen image dialog has a
     * host, and the Realm is kept for the sender-name queries in the me-type show methods.
     */
    public ChatKiteRoomAdapter(Activity activity, Context context, Realm realm,
                               RealmResults<RKiteRoomMessage> realmResults, RUserMe rUserMe, String roomKiteName,
                               boolean automaticUpdate, boolean animateIdType, String animateExtraColumnName) {
        super(context, realmResults, automaticUpdate, animateIdType, animateExtraColumnName);
        this.mContext = context;
        this.mActivity = activity;
        this.rKiteRoomMessageRealmResults = realmResults;
        this.mRealm = realm;
        this.mUserMe = rUserMe;
        this.mRoomKiteName = roomKiteName;
    }

    @Override
    public RKiteRoomMessage getFirstItem(){
        if (rKiteRoomMessageRealmResults.size() > 0)
            return rKiteRoomMessageRealmResults.get(0);
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_OTHER_MESSAGE;
        RKiteRoomMessage message = rKiteRoomMessageRealmResults.get(position);

        // Nicks of app users carry the user key before an underscore
        boolean isMe = message.getNick().contains("_");

        if (isMe) {
            String email = message.getNick().split("_")[0];
            // A non-null file object decides between the file and image layouts and a plain text
            // bubble. Only the MIME prefix "image" selects an image row.
            boolean isFile = message.getrFileDorleNex() != null;

            if (isFile) {
                boolean isImage = message.getrFileDorleNex().getMimeType() != null && message.getrFileDorleNex().getMimeType().startsWith("image");
                if (isImage) {
                    viewType = TYPE_ME_IMAGE;
                } else {
                    viewType = TYPE_ME_FILE;
                }
            } else {
                viewType = TYPE_ME_MESSAGE;
            }
        } else {

            boolean isFile = message.getrFileDorleNex() != null;

            if (isFile) {
                boolean isImage = message.getrFileDorleNex().getMimeType() != null && message.getrFileDorleNex().getMimeType().startsWith("image");
                if (isImage) {
                    viewType = TYPE_OTHER_IMAGE;
                } else {
                    viewType = TYPE_OTHER_FILE;
                }
            } else {
                viewType = TYPE_OTHER_MESSAGE;
            }
        }

        return viewType;
    }


    /**
     * Equal to the result size, which is 0 for an empty list.
     */
    public int getCount() {
        return rKiteRoomMessageRealmResults.size() > 0 ? rKiteRoomMessageRealmResults.size(): 0;
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup parent, int viewType) {

        View row = null;

        switch (viewType) {
            case TYPE_OTHER_MESSAGE:
                row = inflater.inflate(R.layout.list_item_chat_others, parent, false);
                break;
            case TYPE_OTHER_IMAGE:
                row = inflater.inflate(R.layout.list_item_image_others, parent, false);
                break;
            case TYPE_OTHER_FILE:
                row = inflater.inflate(R.layout.list_item_file_others, parent, false);
                break;
            case TYPE_ME_MESSAGE:
                row = inflater.inflate(R.layout.list_item_chat_me, parent, false);
                break;
            case TYPE_ME_IMAGE:
                row = inflater.inflate(R.layout.list_item_image_me, parent, false);
                break;
            case TYPE_ME_FILE:
                row = inflater.inflate(R.layout.list_item_file_me, parent, false);
                break;
            default:
                break;

        }

        return new ViewHolder(row, viewType);
    }

    @Override
    public void onBindRealmViewHolder(ViewHolder holder, int position) {
        // The view type is recomputed from the position rather than read from the holder, so the
        // show method chosen here matches the layout the holder was created with.
        int viewType = getItemViewType(position);
        final RKiteRoomMessage kiteMessage = realmResults.get(position);
        // Reset to true on every bind, because the field still holds the previous row's value. The
        // header stays visible unless the day comparison below proves both rows fall on the same
        // day.
        showDayMessage = true;

        // Example: rows 4 and 5 both fall on the same server day, so row 5 gets the same day
        // string as row 4 and hides its header. Row 0 asks for position -1, which yields null, so
        // its header is kept.
        String dayPrevious = getDayWithPreviousMessage(position-1);
        try {
            String currentDay = NationalTime.convertDateServerToDay(kiteMessage.getTime());
            // equals against a null previous day is false, so a missing or unparsable previous day
            // keeps the header visible. If the current time fails to parse, the header also stays
            // visible.
            if (currentDay.equals(dayPrevious)){
                showDayMessage = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The URL stays empty when the nick is empty or no user is found for the key before the
        // first underscore. A nick without an underscore is looked up whole, because split then
        // returns the entire nick as element 0.
        String urlAvatar = "";
        if (! kiteMessage.getNick().isEmpty()){
            RUser rUser = RObjectManagerOne.findUser(kiteMessage.getNick().split("_")[0]);
            if (rUser!=null)
                urlAvatar = rUser.getAvatar();
        }

        switch (viewType) {
            case TYPE_OTHER_MESSAGE:
                // The title view is bound in every layout, and only the me types put the sender's
                // name in it. It is hidden here so an other-type row shows no title.
                holder.mTextViewTitleMessage.setVisibility(View.GONE);
                showOtherMessage(kiteMessage, holder, position, urlAvatar);
                break;
            case TYPE_OTHER_IMAGE:
                holder.mTextViewTitleMessage.setVisibility(View.GONE);
                showOtherImage(kiteMessage, holder, position, urlAvatar);
                break;
            case TYPE_OTHER_FILE:
                holder.mTextViewTitleMessage.setVisibility(View.GONE);
                showOtherFile(kiteMessage, holder, position, urlAvatar);
                break;
            case TYPE_ME_MESSAGE:
                showMeMessage(kiteMessage, holder, position, urlAvatar);
                break;
            case TYPE_ME_IMAGE:
                showMeImage(kiteMessage, holder, position, urlAvatar);
                break;
            case TYPE_ME_FILE:
                showMeFile(kiteMessage, holder, position, urlAvatar);
                break;
            default:
                break;
        }
    }

    /**
     * Converts the server time of the message at the given position to a day string. It returns
     * null when the index throws IndexOutOfBoundsException, when there is no message there, or
     * when the time cannot be parsed.
     */
    private String getDayWithPreviousMessage(int position) {
        String mDay = null;
        try{
            RKiteRoomMessage rKiteRoomMessage = realmResults.get(position);
            if (rKiteRoomMessage != null) {
                String timeMessageServer = rKiteRoomMessage.getTime();
                try {
                    mDay = NationalTime.convertDateServerToDay(timeMessageServer);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return mDay;
            }
        } catch (IndexOutOfBoundsException i){
            return mDay;
        }
        return mDay;
    }

    /**
     * Binds an image row for a sender whose nick has no underscore. It uses mImageChat, which the
     * ViewHolder binds only for the two image types.
     */
    private void showOtherImage(final RKiteRoomMessage kiteMessage, final ViewHolder holder, int position, String urlAvatar) {

        // The avatar is fixed at 60x60 and cropped to a circle. DiskCacheStrategy.RESULT caches
        // the transformed bitmap rather than the source image.
        Glide.with(mContext)
                .load(urlAvatar) // image url
                .override(60, 60)
                .fitCenter()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.ic_account_circle_black_48dp) // any placeholder to load at start
                .into(holder.mImageAvatar); // imageview object

        // The thumbnail is loaded as a Bitmap directly into mImageChat. Since into(ImageView) ties
        // the request to the view, Glide cancels an earlier request when the holder is recycled.
        Glide.with(mContext)
                .load(kiteMessage.getrFileDorleNex().getThumbnailUrl())
                .asBitmap()
                .fitCenter()
                .into(holder.mImageChat);

        // setOnClickListener replaces any listener left from an earlier bind of this recycled
        // view, so the click always opens the message shown now. The dialog gets the full file URL
        // rather than the thumbnail, plus the file's name and size, the time, the room name and
        // the message id.
        holder.mImageChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogHelper.openImageFullScreenDialog(mActivity,
                        kiteMessage.getrFileDorleNex().getFileUrl(),
                        kiteMessage.getrFileDorleNex().getName(),
                        kiteMessage.getrFileDorleNex().getSize(),
                        kiteMessage.getTime(),
                        mRoomKiteName,
                        kiteMessage.getId(),
                        true);
            }
        });

        // The time is shown as HH:MM through setText, even though the view is a
        // RelativeTimeTextView. If parsing fails, the view keeps whatever text it already had.
        try {
            holder.mTextViewTime.setText(NationalTime.convertDateServerToHHMM(kiteMessage.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reads the showDayMessage field set by onBindRealmViewHolder just before this call.
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, kiteMessage.getTime());
    }

    /**
     * The file row shows the message body as its text. File details such as the name or size are
     * not displayed here, and no click handler is attached.
     */
    private void showOtherFile(RKiteRoomMessage kiteMessage, ViewHolder holder, int position, String urlAvatar) {

        holder.mTextViewMessage.setText(kiteMessage.getBody());

        Glide.with(mContext)
                .load(urlAvatar) // image url
                .override(60, 60)
                .fitCenter()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.ic_account_circle_black_48dp) // any placeholder to load at start
                .into(holder.mImageAvatar); // imageview object

        try {
            holder.mTextViewTime.setText(NationalTime.convertDateServerToHHMM(kiteMessage.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, kiteMessage.getTime());
    }

    /**
     * The plain text row for a sender whose nick has no underscore. It fills the body, avatar,
     * time and day header.
     */
    private void showOtherMessage(RKiteRoomMessage kiteMessage, ViewHolder holder, int position, String urlAvatar) {

        holder.mTextViewMessage.setText(kiteMessage.getBody());

        Glide.with(mContext)
                .load(urlAvatar) // image url
                .override(60, 60)
                .fitCenter()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.ic_account_circle_black_48dp) // any placeholder to load at start
                .into(holder.mImageAvatar); // imageview object

        try {
            holder.mTextViewTime.setText(NationalTime.convertDateServerToHHMM(kiteMessage.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, kiteMessage.getTime());
    }

    /**
     * The title is filled from a Realm query on "key" equal to the nick's prefix before the first
     * underscore. If no user matches, the title is not set in this bind.
     */
    private void showMeImage(final RKiteRoomMessage kiteMessage, final ViewHolder holder, int position, String urlAvatar) {
        String userKey = kiteMessage.getNick().split("_")[0];
        RUser rUser = mRealm.where(RUser.class).equalTo("key", userKey).findFirst();

        if (rUser!=null)
            holder.mTextViewTitleMessage.setText(rUser.getName());

        Glide.with(mContext)
                .load(urlAvatar) // image url
                .override(60, 60)
                .fitCenter()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.ic_account_circle_black_48dp) // any placeholder to load at start
                .into(holder.mImageAvatar); // imageview object

        // Loads the thumbnail as a Bitmap into the same ImageView. Because the request targets the
        // view, a recycled holder's earlier load is replaced.
        Glide.with(mContext)
                .load(kiteMessage.getrFileDorleNex().getThumbnailUrl())
                .asBitmap()
                .fitCenter()
                .into(holder.mImageChat);

        // Opens the same full-screen dialog as the other-image row, with the same arguments.
        holder.mImageChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogHelper.openImageFullScreenDialog(mActivity,
                        kiteMessage.getrFileDorleNex().getFileUrl(),
                        kiteMessage.getrFileDorleNex().getName(),
                        kiteMessage.getrFileDorleNex().getSize(),
                        kiteMessage.getTime(),
                        mRoomKiteName,
                        kiteMessage.getId(),
                        true);
            }
        });

        try {
            holder.mTextViewTime.setText(NationalTime.convertDateServerToHHMM(kiteMessage.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, kiteMessage.getTime());
    }

    /**
     * Sets the body text first, then the sender name from Realm, the avatar, the time and the day
     * header.
     */
    private void showMeFile(RKiteRoomMessage kiteMessage, ViewHolder holder, int position, String urlAvatar) {

        holder.mTextViewMessage.setText(kiteMessage.getBody());
        String userKey = kiteMessage.getNick().split("_")[0];
        RUser rUser = mRealm.where(RUser.class).equalTo("key", userKey).findFirst();

        if (rUser!=null)
            holder.mTextViewTitleMessage.setText(rUser.getName());

        Glide.with(mContext)
                .load(urlAvatar) // image url
                .override(60, 60)
                .fitCenter()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.ic_account_circle_black_48dp) // any placeholder to load at start
                .into(holder.mImageAvatar); // imageview object

        try {
            holder.mTextViewTime.setText(NationalTime.convertDateServerToHHMM(kiteMessage.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, kiteMessage.getTime());
    }

    /**
     * The text row for an underscore nick. It uses the same key-prefix query as the other me types
     * to show the sender's name above the body.
     */
    private void showMeMessage(RKiteRoomMessage message, ViewHolder holderChat, int position, String urlAvatar) {

        holderChat.mTextViewMessage.setText(message.getBody());

        String userKey = message.getNick().split("_")[0];
        RUser rUser = mRealm.where(RUser.class).equalTo("key", userKey).findFirst();
        if (rUser!=null)
            holderChat.mTextViewTitleMessage.setText(rUser.getName());

        Glide.with(mContext)
                .load(urlAvatar) // image url
                .override(60, 60)
                .fitCenter()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.ic_account_circle_black_48dp) // any placeholder to load at start
                .into(holderChat.mImageAvatar); // imageview object

        try {
            holderChat.mTextViewTime.setText(NationalTime.convertDateServerToHHMM(message.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        showViewDayMessage(showDayMessage, holderChat.mRelaytiveDay, holderChat.mTextViewDay, message.getTime());
    }



    /**
     * Shows the header with its reference time set from the server time in milliseconds, so
     * RelativeTimeTextView renders it relative to now, or collapses the header with GONE. A parse
     * failure leaves the header visible but its reference time unchanged.
     */
    private void showViewDayMessage(boolean showDayMessage, RelativeLayout viewDay, RelativeTimeTextView textViewDay, String time) {
        if (showDayMessage){
            viewDay.setVisibility(View.VISIBLE);
            try {
                textViewDay.setReferenceTime(NationalTime.convertDateServerToMilisecond(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            viewDay.setVisibility(View.GONE);
        }
    }

    /**
     * Each case looks up only the ids its layout is expected to hold, and any field not looked up
     * stays null. Image types leave mTextViewMessage unbound, and file and text types leave
     * mImageChat unbound. The show methods touch only the views their type binds.
     */
    public class  ViewHolder extends RealmViewHolder {

        private RelativeLayout mRelaytiveDay;
        private RelativeTimeTextView mTextViewDay;
        private View viewBubble;
        private TextView mTextViewTitleMessage;
        private EmojiconTextView mTextViewMessage;
        private RelativeTimeTextView mTextViewTime;
        private ImageView mImageAvatar;
        private ImageView mImageEditedMessage;
        private ImageView mImageChat;

        public ViewHolder(View view, int viewType) {
            super(view);

            // Every case binds the day header, time, avatar and title views, because
            // onBindRealmViewHolder and every show method use them. mImageEditedMessage is bound
            // only for the two text-message types.
            switch (viewType) {
                case TYPE_ME_MESSAGE:
                    mRelaytiveDay = (RelativeLayout) view.findViewById(R.id.relative_day);
                    mTextViewDay = (RelativeTimeTextView) view.findViewById(R.id.text_view_day);
                    viewBubble = view.findViewById(R.id.view_bubble);
                    mTextViewTitleMessage = (TextView) view.findViewById(R.id.text_view_title_message);
                    mTextViewMessage = (EmojiconTextView) view.findViewById(R.id.text_view_message);
                    mTextViewTime = (RelativeTimeTextView) view.findViewById(R.id.text_view_timestamp);
                    mImageAvatar = (ImageView) view.findViewById(R.id.image_avatar);
                    mImageEditedMessage = (ImageView) view.findViewById(R.id.edited_message);
                    break;
                case TYPE_OTHER_MESSAGE:
                    mRelaytiveDay = (RelativeLayout) view.findViewById(R.id.relative_day);
                    mTextViewDay = (RelativeTimeTextView) view.findViewById(R.id.text_view_day);
                    viewBubble = view.findViewById(R.id.view_bubble);
                    mTextViewTitleMessage = (TextView) view.findViewById(R.id.text_view_title_message);
                    mTextViewMessage = (EmojiconTextView) view.findViewById(R.id.text_view_message);
                    mTextViewTime = (RelativeTimeTextView) view.findViewById(R.id.text_view_timestamp);
                    mImageAvatar = (ImageView) view.findViewById(R.id.image_avatar);
                    mImageEditedMessage = (ImageView) view.findViewById(R.id.edited_message);
                    break;
                case TYPE_ME_FILE:
                    mRelaytiveDay = (RelativeLayout) view.findViewById(R.id.relative_day);
                    mTextViewDay = (RelativeTimeTextView) view.findViewById(R.id.text_view_day);
                    viewBubble = view.findViewById(R.id.view_bubble);
                    mTextViewTitleMessage = (TextView) view.findViewById(R.id.text_view_title_message);
                    mTextViewMessage = (EmojiconTextView) view.findViewById(R.id.text_view_message);
                    mTextViewTime = (RelativeTimeTextView) view.findViewById(R.id.text_view_timestamp);
                    mImageAvatar = (ImageView) view.findViewById(R.id.image_avatar);
                    break;
                case TYPE_OTHER_FILE:
                    mRelaytiveDay = (RelativeLayout) view.findViewById(R.id.relative_day);
                    mTextViewDay = (RelativeTimeTextView) view.findViewById(R.id.text_view_day);
                    viewBubble = view.findViewById(R.id.view_bubble);
                    mTextViewTitleMessage = (TextView) view.findViewById(R.id.text_view_title_message);
                    mTextViewMessage = (EmojiconTextView) view.findViewById(R.id.text_view_message);
                    mTextViewTime = (RelativeTimeTextView) view.findViewById(R.id.text_view_timestamp);
                    mImageAvatar = (ImageView) view.findViewById(R.id.image_avatar);
                    break;
                case TYPE_ME_IMAGE:
                    mRelaytiveDay = (RelativeLayout) view.findViewById(R.id.relative_day);
                    mTextViewDay = (RelativeTimeTextView) view.findViewById(R.id.text_view_day);
                    viewBubble = view.findViewById(R.id.view_bubble);
                    mImageAvatar = (ImageView) view.findViewById(R.id.image_avatar);
                    mImageChat = (ImageView) view.findViewById(R.id.image_chat);
                    mTextViewTime = (RelativeTimeTextView) view.findViewById(R.id.text_view_timestamp);
                    mTextViewTitleMessage = (TextView) view.findViewById(R.id.text_view_title_message);
                    break;
                case TYPE_OTHER_IMAGE:
                    mRelaytiveDay = (RelativeLayout) view.findViewById(R.id.relative_day);
                    mTextViewDay = (RelativeTimeTextView) view.findViewById(R.id.text_view_day);
                    viewBubble = view.findViewById(R.id.view_bubble);
                    mImageAvatar = (ImageView) view.findViewById(R.id.image_avatar);
                    mImageChat = (ImageView) view.findViewById(R.id.image_chat);
                    mTextViewTime = (RelativeTimeTextView) view.findViewById(R.id.text_view_timestamp);
                    mTextViewTitleMessage = (TextView) view.findViewById(R.id.text_view_title_message);
                    break;
                default:
                    break;
            }
        }
    }

}
