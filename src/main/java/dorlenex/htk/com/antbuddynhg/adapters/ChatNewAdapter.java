/*
 * Renders a chat room's Realm-backed message list in a RecyclerView, one row layout per kind of
 * message. getItemViewType sorts each message by sender, attached file MIME type, bonus image,
 * embedded quote markers and subtype, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder works out the day header, then hands off to a show* method that fills the
 * shared ViewHolder fields and hides the avatar, title and bubble when the same user sent the
 * previous row. Search highlighting depends on searchText and on two per-bind flags, which
 * getItemViewType resets before every bind. Row selection lives in three collections that
 * selectView keeps in step, and taps are forwarded to an OnMessageListener.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.ViewVideoActivity;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.DialogHelper;
import dorlenex.htk.com.antbuddynhg.util.KiteConst;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.RealmViewHolder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Adapter over a RealmResults of RChatMessage; the same results object is also kept in a field so
 * selection can look up messages by adapter position.
 */
public class ChatNewAdapter extends RealmRecyclerViewAdapter<RChatMessage, ChatNewAdapter.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and used as switch keys in both
     * onCreateViewHolder and onBindViewHolder, so every code must stay distinct and be handled in
     * both switches.
     */
    private static final int TYPE_OTHER_MESSAGE = 0;
    private static final int TYPE_OTHER_IMAGE = 1;
    private static final int TYPE_OTHER_FILE = 2;
    private static final int TYPE_ME_MESSAGE = 3;
    private static final int TYPE_ME_IMAGE = 4;
    private static final int TYPE_ME_FILE = 5;
    private static final int TYPE_SYSTEM_MESSAGE = 6;
    private static final int TYPE_KITE_REQUEST = 7;
    private static final int TYPE_KITE_CLOSE = 8;
    private static final int TYPE_ME_MESSAGE_BONUS = 9;
    private static final int TYPE_OTHER_MESSAGE_BONUS = 10;
    private static final int TYPE_ME_MESSAGE_QUOTE = 11;
    private static final int TYPE_OTHER_MESSAGE_QUOTE = 12;
    private static final int TYPE_LOAD_MORE = 13;
    private static final int TYPE_NEW_MESSAGE = 14;
    private static final int TYPE_ME_VIDEO = 15;
    private static final int TYPE_OTHER_VIDEO = 16;

    private static final String TAG = ChatNewAdapter.class.getSimpleName();
    /**
     * Receives row clicks, long presses, avatar taps and file-download taps; the static on*Click
     * helpers and ViewHolder.bind all route through it.
     */
    private final OnMessageListener listener;
    /**
     * Same collection as the one given to the base adapter; selectView reads messages from it by
     * position, so positions must match the adapter's.
     */
    private final RealmResults<RChatMessage> realmResults;
    private Context mContext;
    private Realm mRealm;
    private RUserMe mUserMe;
    private final String mRoomKiteName;
    /**
     * Recomputed in onBindViewHolder for every ordinary row and then passed on as a parameter; it
     * is true unless the previous row falls on the same day.
     */
    private boolean showDayMessage;
    /**
     * Built once from the searchTextHiglightRed style, and the same instance is set on every
     * search match that the show* methods find.
     */
    private final TextAppearanceSpan highlightTextSpan;
    /**
     * Query text for in-row highlighting; when it is null or empty, indexOfSearchQuery returns -1
     * and every row renders without a search span.
     */
    private String searchText;
    /**
     * Set while backtick code blocks or inline highlights are parsed in showMeMessage or
     * showOtherMessage, and read later in the same bind to decide how to build the search span;
     * getItemViewType clears both flags.
     */
    private boolean isCodeBlockMessage = false;
    private boolean isHighlightMessage;
    private final Activity mActivity;
    private boolean canHightLight;
    private int seletedItem;
    /**
     * Selection state is kept three ways: a map from message id to true, the selected RChatMessage
     * objects, and their ids in selection order. selectView and removeSelection change all three
     * together.
     */
    private HashMap<String, Boolean> mSelectedItemsIds = new HashMap<>();
    private RealmList<RChatMessage> listMessageSelected = new RealmList<>();
    private ArrayList<String> listIdMessageSelected = new ArrayList<>();
    private Object loadMoreItem;

    /**
     * The Context is used for inflation, Glide requests, colours and the highlight style; the
     * Activity is used to start the video viewer and to open the full-screen image dialog.
     */
    public ChatNewAdapter(Activity activity, Context context, Realm realm, RealmResults<RChatMessage> realmResults,
                          RUserMe userMe, String roomName, OnMessageListener listener) {
        // Hands the results to RealmRecyclerViewAdapter together with the flag true; getItem and
        // the item count come from the base class.
        super(realmResults, true);
        this.mContext = context;
        this.mRealm = realm;
        this.mUserMe = userMe;
        this.mRoomKiteName = roomName;
        this.highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHiglightRed);
        this.listener = listener;
        this.realmResults = realmResults;
        this.mActivity = activity;
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * Only stores the query; rows that are already bound keep their old highlighting until the
     * caller triggers a rebind.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Picks the row kind. Two sentinel ids map to load-more and new-message rows. Otherwise a
     * message counts as mine only when its sender key equals the current user's key and it has no
     * subtype. Mine or others' rows then branch on file (image, video, other), bonus image, quote
     * markers and plain text, and any message with a subtype becomes a system or kite row. For
     * example, my message with MIME type video/mp4 returns TYPE_ME_VIDEO (15).
     */
    @Override
    public int getItemViewType(int position) {
        int typeMessage = 1;
        RChatMessage chatMessage = getItem(position);
        // Sentinel rows are recognised only by these fixed ids, so a real message must never use
        // either id.
        if (chatMessage != null && chatMessage.getId().equals("LOAD_MORE_ID"))
            typeMessage = TYPE_LOAD_MORE;
        else if (chatMessage != null && chatMessage.getId().equals("ID_NEW_MESSAGE"))
            typeMessage = TYPE_NEW_MESSAGE;
        else {
            // From here on the item is dereferenced, so every row that is not a sentinel must have
            // a non-null message, a non-null body and a current user.
            String subType = chatMessage.getSubtype();
            String senderKey = chatMessage.getSenderKey();
            boolean isMessage = false;
            if (!TextUtils.isEmpty(senderKey)) {
                isMessage = senderKey.equals(mUserMe.getKey()) && TextUtils.isEmpty(subType) ? true : false;
            }

            // These adapter-wide flags must be cleared for each row; onBindViewHolder calls this
            // method right before the show* methods, so each bind starts with both flags false.
            isCodeBlockMessage = false;
            isHighlightMessage = false;

            // A quote is embedded in the body as {{'sender':..., 'time':...}} plus `` markers
            boolean isQuote = (chatMessage.getBody().contains("{{\'sender\':") && chatMessage.getBody().contains("\'time\'")
                    && chatMessage.getBody().contains("``")) ? true : false;

            if (isMessage) {
                // An attached file takes priority over a bonus image and over quote markers: a
                // file message is never shown as a bonus or quote row.
                boolean isFile = chatMessage.getFileDorleNex() != null ? true : false;
                boolean isBonus = (chatMessage.getBonusImg() != null && !chatMessage.getBonusImg().equals("")) ? true : false;
                if (isFile) {
                    // Only the MIME prefix matters: image/png gives an image row and video/mp4 a
                    // video row. A null or other MIME type, such as application/pdf, gives a file
                    // row.
                    boolean isImage = (chatMessage.getFileDorleNex().getMimeType() != null && chatMessage.getFileDorleNex().getMimeType()
                            .startsWith("image"));
                    boolean isVideo = (chatMessage.getFileDorleNex().getMimeType() != null && chatMessage.getFileDorleNex().getMimeType()
                            .startsWith("video"));

                    typeMessage = isImage ? TYPE_ME_IMAGE
                            : isVideo ? TYPE_ME_VIDEO
                            : TYPE_ME_FILE;

                } else {
                    // Bonus is checked before quote, so a message with both a bonus image and
                    // quote markers is shown as a bonus row.
                    typeMessage = isBonus ? TYPE_ME_MESSAGE_BONUS :
                            isQuote ? TYPE_ME_MESSAGE_QUOTE : TYPE_ME_MESSAGE;
                }
            } else {
                // The subtype is tested again because this branch also receives my own messages
                // that carry a subtype, and those must not be shown as another user's message.
                if (TextUtils.isEmpty(chatMessage.getSubtype())) {
                    boolean isFile = chatMessage.getFileDorleNex() != null ? true : false;
                    boolean isBonus = (chatMessage.getBonusImg() != null && !chatMessage.getBonusImg().equals("")) ? true : false;
                    if (isFile) {
                        boolean isImage = chatMessage.getFileDorleNex().getMimeType() != null && chatMessage.getFileDorleNex().getMimeType().startsWith("image");
                        boolean isVideo = (chatMessage.getFileDorleNex().getMimeType() != null && chatMessage.getFileDorleNex().getMimeType()
                                .startsWith("video"));
                        if (isImage) {
                            typeMessage = TYPE_OTHER_IMAGE;
                        } else {
                            typeMessage = isVideo ? TYPE_OTHER_VIDEO : TYPE_OTHER_FILE;
                        }
                    } else {
                        typeMessage = isBonus ? TYPE_OTHER_MESSAGE_BONUS : isQuote ? TYPE_OTHER_MESSAGE_QUOTE : TYPE_OTHER_MESSAGE;
                    }
                } else {
                    // A non-empty subtype means a system row, unless the message reports a kite;
                    // in that case the subtype decides between request and close.
                    typeMessage = TYPE_SYSTEM_MESSAGE;
                    // Only the KITE_REQUEST string gives TYPE_KITE_REQUEST; any other subtype on a
                    // kite message, including accept or taken, gives TYPE_KITE_CLOSE.
                    if (chatMessage.isKiteAvailable()) {
                        typeMessage = subType.equals(KiteConst.KiteStyle.KITE_REQUEST.toString()) ? TYPE_KITE_REQUEST : TYPE_KITE_CLOSE;
                    } else {
                        if (!TextUtils.isEmpty(chatMessage.getSubtype()) && chatMessage.getSubtype().length() > 0) {
                            typeMessage = TYPE_SYSTEM_MESSAGE;
                        } else {
                            typeMessage = -1;
                        }
                    }
                }
            }
        }

        return typeMessage;
    }

    /**
     * A missing id means not selected, so it gets selected. selectView only ever stores true and
     * removes the key on deselect, so a present key always flips to false and is removed.
     */
    public void toggleSelection(String id, int position) {
        if (mSelectedItemsIds.get(id) == null) {
            selectView(id, true, position);
        } else
            selectView(id, !mSelectedItemsIds.get(id), position);
    }

    /**
     * Swaps in new empty collections instead of clearing the old ones, so references handed out
     * earlier by getSelected* keep their old contents. The full rebind then resets every row's
     * background.
     */
    public void removeSelection() {
        mSelectedItemsIds = new HashMap<>();
        listMessageSelected = new RealmList<>();
        listIdMessageSelected = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * possition must be the row of id in realmResults, because the message object is looked up by
     * position and the id is not. Selecting an id that is already selected adds it a second time
     * to both lists while the map keeps one key; toggleSelection only selects absent ids.
     */
    public void selectView(String id, boolean value, int possition) {
        if (value) {
            listIdMessageSelected.add(id);
            mSelectedItemsIds.put(id, true);
            // Stores the managed RChatMessage from the results, not a copy, so the list reflects
            // later changes to that Realm object.
            listMessageSelected.add(realmResults.get(possition));
        } else {
            mSelectedItemsIds.remove(id);
            listMessageSelected.remove(realmResults.get(possition));
            listIdMessageSelected.remove(id);
        }
        // Rebinds every row so that onBindViewHolder can repaint each selection background.
        notifyDataSetChanged();
    }

    /**
     * Counts the map's keys, and each selected id appears there exactly once.
     */
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live map, list and id list instead of copies; callers see later selection
     * changes, and a change they make bypasses selectView.
     */
    public HashMap<String, Boolean> getSelectedIds() {
        return mSelectedItemsIds;
    }

    public RealmList<RChatMessage> getSelectedMessage() {
        return listMessageSelected;
    }

    public ArrayList<String> getSelectedIdMessage() {
        return listIdMessageSelected;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;
        switch (viewType) {
            case TYPE_OTHER_MESSAGE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_chat_others, (ViewGroup) parent, false);
                break;
            case TYPE_OTHER_FILE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_file_others, (ViewGroup) parent, false);
                break;
            case TYPE_OTHER_IMAGE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_image_others, (ViewGroup) parent, false);
                break;
            case TYPE_ME_MESSAGE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_chat_me, (ViewGroup) parent, false);
                break;
            case TYPE_ME_IMAGE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_image_me, (ViewGroup) parent, false);
                break;
            case TYPE_ME_FILE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_file_me, (ViewGroup) parent, false);
                break;
            case TYPE_SYSTEM_MESSAGE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_message_system, (ViewGroup) parent, false);
                break;
            // Kite request and kite close rows reuse the system-message layout; they differ from
            // TYPE_SYSTEM_MESSAGE only as view types, so RecyclerView recycles them in separate
            // pools.
            case TYPE_KITE_REQUEST:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_message_system, (ViewGroup) parent, false);
                break;
            case TYPE_KITE_CLOSE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_message_system, (ViewGroup) parent, false);
                break;
            case TYPE_ME_MESSAGE_BONUS:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_bonus_me, parent, false);
                break;
            case TYPE_OTHER_MESSAGE_BONUS:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_bonus_others, parent, false);
                break;
            case TYPE_ME_MESSAGE_QUOTE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_me_quote, parent, false);
                break;
            case TYPE_OTHER_MESSAGE_QUOTE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_quote, parent, false);
                break;
            case TYPE_LOAD_MORE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_load_more, parent, false);
                break;
            case TYPE_NEW_MESSAGE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_new_message, parent, false);
                break;
            case TYPE_ME_VIDEO:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_video_me, parent, false);
                break;
            case TYPE_OTHER_VIDEO:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_video_other, parent, false);
                break;
            default:
        }
        // The type is passed along, but the ViewHolder constructor uses only the view for
        // ButterKnife binding.
        return new ViewHolder(convertView, viewType);
    }


    /**
     * Recomputes the type instead of using the holder's, which also resets the code-block and
     * highlight flags before any show* method runs. Sentinel rows get at most a fixed string.
     * Ordinary rows get the day header, their type-specific rendering and then the selection
     * background.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This call must stay ahead of the show* dispatch, because it is the only place the
        // per-bind formatting flags are cleared.
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_LOAD_MORE:
                break;
            case TYPE_NEW_MESSAGE:
                // The count only decides whether text is set at all; the text shown is a fixed
                // string resource that does not include the count.
                if (getItem(position) != null && getItem(position).getCountNewLineMessage() > 0)
                    holder.mTextViewNewMessage.setText(mContext.getString(R.string.text_count_new_line_message));
                break;
            default:
                RChatMessage chatMessage = getItem(position);
                // Header logic: compare this message's day with the previous row's.
                // getDayWithPreviousMessage returns null for the first row or on a parse error,
                // and equals(null) is false, so the header stays visible then. Two messages on the
                // same calendar day hide the second one's header.
                showDayMessage = true;
                String day = getDayWithPreviousMessage(position - 1);
                try {
                    String desDay = NationalTime.convertDateServerToDay(chatMessage.getTime());
                    if (desDay.equals(day)) {
                        showDayMessage = false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The user key is the part of fromKey before the first underscore; an empty
                // fromKey skips the lookup.
                if (!chatMessage.getFromKey().isEmpty()) {
                    RUser sender = RObjectManagerOne.findUser(chatMessage.getFromKey().split("_")[0]);
                    if (sender != null)
                        sender.getAvatar();
                }
                switch (type) {
                    case TYPE_OTHER_MESSAGE:
                        holder.mTextViewTitleMessage.setVisibility(View.GONE);
                        showOtherMessage(chatMessage, holder, position, showDayMessage);
                        break;
                    case TYPE_OTHER_IMAGE:
                        holder.mTextViewTitleMessage.setVisibility(View.GONE);
                        showOtherImage(chatMessage, holder, position, showDayMessage);
                        break;
                    case TYPE_OTHER_FILE:
                        holder.mTextViewTitleMessage.setVisibility(View.GONE);
                        showOtherFile(chatMessage, holder, position, showDayMessage);
                        break;
                    case TYPE_ME_MESSAGE:
                        showMeMessage(chatMessage, holder, position, showDayMessage);
                        break;
                    case TYPE_ME_IMAGE:
                        showMeImage(chatMessage, holder, position, showDayMessage);
                        break;
                    case TYPE_ME_FILE:
                        showMeFile(chatMessage, holder, position, showDayMessage);
                        break;
                    case TYPE_SYSTEM_MESSAGE:
                        showSystemMessage(chatMessage, holder, position, showDayMessage);
                        break;
                    case TYPE_KITE_REQUEST:
                        showSystemMessage(chatMessage, holder, position, showDayMessage);
                        break;
                    case TYPE_KITE_CLOSE:
                        showSystemMessage(chatMessage, holder, position, showDayMessage);
                        break;
                    case TYPE_ME_MESSAGE_BONUS:
                        showMessageBonus(chatMessage, holder, position, showDayMessage, true);
                        break;
                    case TYPE_OTHER_MESSAGE_BONUS:
                        showMessageBonus(chatMessage, holder, position, showDayMessage, false);
                        break;
                    case TYPE_ME_MESSAGE_QUOTE:
                        showMeMessageWithQuote(chatMessage, holder, position, showDayMessage);
                        break;
                    case TYPE_OTHER_MESSAGE_QUOTE:
                        showOtherMessageWithQuote(chatMessage, holder, position, showDayMessage);
                        break;
                    case TYPE_ME_VIDEO:
                        showMeVideo(chatMessage, holder, position, showDayMessage);
                        break;
                    case TYPE_OTHER_VIDEO:
                        showOtherVideo(chatMessage, holder, position, showDayMessage);
                        break;
                    default:
                        break;
                }

                // Only layouts with linear_selection_message support selection; sentinel rows
                // never reach this branch. Both colours are set explicitly because a recycled
                // holder may still show the previous row's selected background.
                if (holder.mLinearSelectionMessage != null) {
                    holder.bind(getItem(position), listener, position);
                    // Same rule as toggleSelection: a key present in the map with value true means
                    // selected.
                    if (mSelectedItemsIds.get(getItem(position).getId()) != null && mSelectedItemsIds.get(getItem(position).getId()))
                        holder.mLinearSelectionMessage.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_ab));
                    else
                        holder.mLinearSelectionMessage.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.background_light));
                }
        }
    }

    /**
     * Bonus rows for both sides. For others, a run of messages from one sender shows the avatar,
     * title and bubble on the first row only; later rows make the avatar and bubble INVISIBLE
     * (keeping their space) and the title GONE. A system row in between starts a new run. For my
     * rows the avatar is always GONE.
     */
    private void showMessageBonus(RChatMessage chatMessage, ViewHolder holderMessageBonus, int position, boolean showDayMessage, boolean isMe) {
        RUser user = getUserWithPreviousMessage(position - 1);

        // Visibility is reset to its default on every bind before grouping may hide views, because
        // the holder may last have shown a grouped row.
        if (!isMe)
            holderMessageBonus.mImageAvatar.setVisibility(View.VISIBLE);
        else
            holderMessageBonus.mImageAvatar.setVisibility(View.GONE);
        holderMessageBonus.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        holderMessageBonus.viewBubble.setVisibility(View.VISIBLE);
        String senderKey = chatMessage.getSenderKey();
        RUser sender = RObjectManagerOne.findUser(senderKey);
        if (sender != null)
            holderMessageBonus.mTextViewTitleMessage.setText(sender.getName());
        // Grouping needs both users to resolve; when either lookup fails, the row keeps the full
        // avatar, title and bubble.
        if (user != null && !isMe) {
            if (sender != null) {
                if (sender.getKey().equals(user.getKey()) && !isSystemPreviousMessage(position - 1)) {
                    holderMessageBonus.mImageAvatar.setVisibility(View.INVISIBLE);
                    holderMessageBonus.mTextViewTitleMessage.setVisibility(View.GONE);
                    holderMessageBonus.viewBubble.setVisibility(View.INVISIBLE);
                }
            }
        }
        showViewDayMessage(showDayMessage, holderMessageBonus.mRelaytiveDay, holderMessageBonus.mTextViewDay, chatMessage.getTime());

        // Avatar is loaded at 60x60 and cropped to a circle, with the default avatar drawable as
        // placeholder, fallback and error. The avatar tap is wired only when a sender was found.
        if (sender != null && sender.getAvatar() != null) {
            Glide.with(mContext)
                    .load(sender.getAvatar())
                    .override(60, 60)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .fallback(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(holderMessageBonus.mImageAvatar);

            holderMessageBonus.mImageAvatar.setOnClickListener(ShowMessageBonusClickListener.create(this, sender));
        } else {
            // A request into the same ImageView is issued even without a sender, so it replaces
            // any earlier Glide request on this recycled view and shows the default drawable.
            Glide.with(mContext)
                    .load("")
                    .override(60, 60)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .fallback(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(holderMessageBonus.mImageAvatar);
        }

        // The bonus path is relative. It is appended to a base URL formed by inserting the stored
        // domain into one of two server templates, and the KEY_AB_IS_SUP_DOMAIN preference picks
        // the template.
        if (chatMessage.getBonusImg() != null) {
            String imageUrl;

            if (ABSharedPreference.getBoolean("KEY_AB_IS_SUP_DOMAIN")) {
                imageUrl = String.format(ABServerConfig.BASE_URL, ABSharedPreference.get("KEY_DOMAIN")) + chatMessage.getBonusImg();
            } else {
                imageUrl = String.format(ABServerConfig.BASE_URL_WITH_DOMAIN, ABSharedPreference.get("KEY_DOMAIN")) + chatMessage.getBonusImg();
            }

            // The bonus bitmap is loaded into the ImageView, so Glide cancels an earlier load when
            // this holder is reused.
            Glide.with(mContext)
                    .load(imageUrl)
                    .asBitmap()
                    .fitCenter()
                    .into(holderMessageBonus.mBonusImage);
        }
        // A parse failure is only logged and leaves the time view with whatever text it had
        // before.
        try {
            String desTime = NationalTime.convertDateServerToHHMM(chatMessage.getTime());
            holderMessageBonus.mTextViewTime.setText(desTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The query is searched in the body, then in the lowercase body, then in the lowercase
        // English body, and the first hit wins. The index is always applied to getBody(), so a hit
        // found in a variant only lines up when that variant keeps the body's character positions.
        int indexSearch = indexOfSearchQuery(chatMessage.getBody());
        if (indexSearch == -1) {
            indexSearch = indexOfSearchQuery(chatMessage.getBodyLowerCase());
        }
        if (indexSearch == -1) {
            indexSearch = indexOfSearchQuery(chatMessage.getBodyLowerCaseEng());
        }
        // No hit: plain body text and an early return. A hit index is never -1 past this point,
        // and searchText is then non-empty, because indexOfSearchQuery returns -1 for an empty
        // query.
        if (indexSearch == -1) {
            holderMessageBonus.mTextViewMessage.setText(chatMessage.getBody());
            return;
        }
        // The span runs from the hit to hit plus the query length; for body "Pay day" and query
        // "day", the hit is 4 and the span covers 4..7.
        SpannableString s = new SpannableString(chatMessage.getBody());
        s.setSpan(highlightTextSpan, indexSearch, indexSearch + searchText.length(), 0);
        LogHtk.d(LogHtk.RChatAdapter, s.toString());
        holderMessageBonus.mTextViewMessage.setSearch(true);
        holderMessageBonus.mTextViewMessage.setText(s);
        holderMessageBonus.mTextViewMessage.setSearch(false);
    }

    /**
     * Used for plain system rows and both kite row types. The subtype picks a placeholder drawable
     * for the avatar, and subtypes not listed here keep 0. The body is the kite text for the
     * listed kite styles and the plain body otherwise.
     */
    private void showSystemMessage(RChatMessage message, ViewHolder holder, int position, boolean showDayMessage) {
        String subType = message.getSubtype();
        // Zero means no placeholder resource; the ic_avatar_defaul error drawable still applies.
        int drawableRes = 0;
        if (subType.equals("bot-gitlab")) {
            drawableRes = R.drawable.gitlab_icon;
        } else if (subType.equals("welcome")) {
            drawableRes = R.drawable.ic_avatar_defaul;
        } else if (subType.equals("Missing call")) {
            drawableRes = R.drawable.ic_avatar_defaul;
        } else if (subType.equals("Busy call")) {
            drawableRes = R.drawable.ic_avatar_defaul;
        } else if (subType.equals("Leaving conference")) {
            drawableRes = R.drawable.ic_avatar_defaul;
        } else if (subType.equals("Joining conference")) {
            drawableRes = R.drawable.ic_avatar_defaul;
        } else if (subType.equals("changetype-room")) {
            drawableRes = R.drawable.ic_avatar_defaul;
        } else if (subType.equals("Group's name has been changed")) {
            drawableRes = R.drawable.ic_avatar_defaul;
        }

        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, message.getTime());

        // No remote image is requested for system rows; the avatar comes only from the chosen
        // placeholder or from the error drawable.
        Glide.with(mContext)
                .load("")
                .placeholder(drawableRes)
                .override(60, 60)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .error(R.drawable.ic_avatar_defaul)
                .into(holder.mImageAvatar);

        // Needs both isKiteAvailable and one of the five listed kite subtypes; a kite message with
        // any other subtype falls through and shows its raw subtype as a title above the normal
        // body.
        if (message.isKiteAvailable() && (message.getSubtype() != null) && (subType.equals(KiteConst.KiteStyle.KITE_REQUEST.toString())
                || subType.equals(KiteConst.KiteStyle.KITE_CLOSED_REQUEST.toString()) || subType.equals(KiteConst.KiteStyle.KITE_ACCEPT.toString())
                || subType.equals(KiteConst.KiteStyle.KITE_CLOSE.toString()) || subType.equals(KiteConst.KiteStyle.KITE_TAKEN_REQUEST.toString()))) {
            holder.mTextViewTitleMessage.setVisibility(View.GONE);
            holder.mTextViewMessage.setText(message.getKiteBody());

        } else {
            // Title visibility is set on both paths because a recycled system holder may have
            // hidden it for a kite row.
            holder.mTextViewTitleMessage.setVisibility(View.VISIBLE);
            holder.mTextViewTitleMessage.setText(message.getSubtype());
            holder.mTextViewMessage.setText(message.getBody());
        }
        try {
            String desTime = NationalTime.convertDateServerToHHMM(message.getTime());
            holder.mTextViewTime.setText(desTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * File rows from other users: name and extension, grouped avatar and title, time, and a
     * download handler. Grouping follows the same previous-sender rule as the other show* methods.
     */
    private void showOtherFile(RChatMessage chatMessage, ViewHolder holderFile, int position, boolean showDayMessage) {
        holderFile.mImageAvatar.setVisibility(View.VISIBLE);
        holderFile.viewBubble.setVisibility(View.VISIBLE);
        holderFile.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        RUser user = getUserWithPreviousMessage(position - 1);
        chatMessage.getFileDorleNex().getMimeType();

        // The extension is the text after the last dot in the file URL: a URL ending in report.pdf
        // gives pdf. With no dot, i is -1, so substring(0) returns the whole URL, and a null URL
        // gives an empty string.
        int i = chatMessage.getFileDorleNex().getFileUrl() != null ? chatMessage.getFileDorleNex().getFileUrl().lastIndexOf('.') : -1;
        String ext = chatMessage.getFileDorleNex().getFileUrl() != null ? chatMessage.getFileDorleNex().getFileUrl().substring(i + 1) : "";
        String title = chatMessage.getFileDorleNex().getName();

        holderFile.mTextViewFileName.setText(title);
        holderFile.mTextFileExt.setText(ext);

        showViewDayMessage(showDayMessage, holderFile.mRelaytiveDay, holderFile.mTextViewDay, chatMessage.getTime());

        String senderKey = chatMessage.getSenderKey();
        String avatarURL = null;
        RUser sender = RObjectManagerOne.findUser(senderKey);
        if (sender != null) {
            holderFile.mTextViewTitleMessage.setText(sender.getName());
            avatarURL = sender.getAvatar();
        }

        if (user != null && sender != null) {
            if (sender.getKey().equals(user.getKey()) && !isSystemPreviousMessage(position - 1)) {
                holderFile.mImageAvatar.setVisibility(View.INVISIBLE);
                holderFile.mTextViewTitleMessage.setVisibility(View.GONE);
                holderFile.viewBubble.setVisibility(View.INVISIBLE);
            }
        }

        showViewDayMessage(showDayMessage, holderFile.mRelaytiveDay, holderFile.mTextViewDay, chatMessage.getTime());
        assert holderFile.mImageAvatar != null;
        Glide.with(mContext)
                .load(avatarURL)
                .override(60, 60)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.ic_avatar_defaul)
                .into(holderFile.mImageAvatar);

        try {
            String desTime = NationalTime.convertDateServerToHHMM(chatMessage.getTime());
            holderFile.mTextViewTime.setText(desTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A download handler is attached only when the file URL contains http.
        if (chatMessage.getFileDorleNex().getFileUrl() != null && chatMessage.getFileDorleNex().getFileUrl().contains("http")) {
            holderFile.mRelativeFileDownload.setOnClickListener(ShowOtherFileClickListener.create(this, chatMessage, position));
        }
        // The sender may be null here; it is passed through unchanged to onOtherFileAvatarClick
        // and from there to the listener.
        holderFile.mImageAvatar.setOnClickListener(ShowOtherFileUserClickListener.create(this, sender));
    }

    /**
     * Image rows from other users: grouping as in the other show* methods, a circle-cropped avatar
     * without a size override, the message thumbnail, and a tap that opens the full file URL in a
     * full-screen dialog.
     */
    private void showOtherImage(RChatMessage chatMessage, ViewHolder holderImage, int position, boolean showDayMessage) {
        RUser user = getUserWithPreviousMessage(position - 1);
        holderImage.mImageAvatar.setVisibility(View.VISIBLE);
        holderImage.viewBubble.setVisibility(View.VISIBLE);
        holderImage.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        String avatarURL = "";
        String senderKey = chatMessage.getSenderKey();
        RUser sender = RObjectManagerOne.findUser(senderKey);
        if (sender != null) {
            avatarURL = sender.getAvatar();
            holderImage.mTextViewTitleMessage.setText(sender.getName());
        }

        if (user != null && sender != null) {
            if (sender.getKey().equals(user.getKey()) && !isSystemPreviousMessage(position - 1)) {
                holderImage.mImageAvatar.setVisibility(View.INVISIBLE);
                holderImage.viewBubble.setVisibility(View.INVISIBLE);
                holderImage.mTextViewTitleMessage.setVisibility(View.GONE);
            }
        }

        showViewDayMessage(showDayMessage, holderImage.mRelaytiveDay, holderImage.mTextViewDay, chatMessage.getTime());
        Glide.with(mContext)
                .load(avatarURL)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.ic_avatar_defaul)
                .into(holderImage.mImageAvatar);

        // The thumbnail URL, not the full file URL, is loaded into the row; the full file URL is
        // used only by the full-screen dialog opened on tap.
        Glide.with(mContext)
                .load(chatMessage.getFileDorleNex().getThumbnailUrl())
                .asBitmap()
                .fitCenter()
                .into(holderImage.mImageChat);

        // The sender captured here is used later for the name shown in the full-screen dialog.
        holderImage.mImageChat.setOnClickListener(ShowOtherImageClickListener.create(this, chatMessage, sender));

        holderImage.mImageAvatar.setOnClickListener(ShowOtherImageUserClickListener.create(this, sender));

        try {
            String desTime = NationalTime.convertDateServerToHHMM(chatMessage.getTime());
            holderImage.mTextViewTime.setText(desTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text rows from other users. With no search hit, the body is formatted: ```fenced``` runs
     * lose their fences and get a monospace span, and `inline` runs lose their backticks and turn
     * red. The edited icon is shown when the message was modified. With a hit, the body is
     * highlighted at the hit instead.
     */
    private void showOtherMessage(RChatMessage message, ViewHolder holderChat, int position, boolean showDayMessage) {
        RUser user = getUserWithPreviousMessage(position - 1);
        holderChat.mImageEditedMessage.setVisibility(View.GONE);
        holderChat.mImageAvatar.setVisibility(View.VISIBLE);
        holderChat.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        holderChat.viewBubble.setVisibility(View.VISIBLE);
        String avatarURL = "";
        String senderKey = message.getSenderKey();
        RUser sender = RObjectManagerOne.findUser(senderKey);
        if (sender != null) {
            avatarURL = sender.getAvatar();
            holderChat.mTextViewTitleMessage.setText(sender.getName());
        }

        if (user != null && sender != null) {
            if (sender.getKey().equals(user.getKey()) && !isSystemPreviousMessage(position - 1)) {
                holderChat.mImageAvatar.setVisibility(View.INVISIBLE);
                holderChat.mTextViewTitleMessage.setVisibility(View.GONE);
                holderChat.viewBubble.setVisibility(View.INVISIBLE);

            }
        }

        showViewDayMessage(showDayMessage, holderChat.mRelaytiveDay, holderChat.mTextViewDay, message.getTime());

        Glide.with(mContext)
                .load(avatarURL)
                .override(60, 60)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.ic_avatar_defaul)
                .into(holderChat.mImageAvatar);

        holderChat.mImageAvatar.setOnClickListener(ShowOtherMessageClickListener.create(this, sender));

        try {
            String desTime = NationalTime.convertDateServerToHHMM(message.getTime());
            holderChat.mTextViewTime.setText(desTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int indexSearch = indexOfSearchQuery(message.getBody());
        if (indexSearch == -1) {
            indexSearch = indexOfSearchQuery(message.getBodyLowerCase());
        }
        if (indexSearch == -1) {
            indexSearch = indexOfSearchQuery(message.getBodyLowerCaseEng());
        }
        // The body is first set as a SPANNABLE buffer so later passes can read it back with
        // getText() and copy its spans into new builders.
        if (indexSearch == -1) {
            holderChat.mTextViewMessage.setText(message.getBody(), TextView.BufferType.SPANNABLE);
            // Neither pattern uses DOTALL, so a block or inline run never spans a line break. The
            // inline pattern needs a first character that is neither whitespace nor a backtick, so
            // "` x`" does not match.
            Pattern pCodeBlock = Pattern.compile(Pattern.quote("```") + "(.*?)" + Pattern.quote("```"));
            Pattern pHighLight = Pattern.compile(Pattern.quote("`") + "((?!`)\\S.*?)" + Pattern.quote("`"));
            Matcher mCodeBlock = pCodeBlock.matcher(message.getBody());
            while (mCodeBlock.find()) {
                // An empty fenced block (six backticks in a row) ends the bind here, before inline
                // highlighting and before the edited icon is considered.
                if (mCodeBlock.group(1).isEmpty())
                    return;
                else {
                    isCodeBlockMessage = true;
                    SpannableStringBuilder span = new SpannableStringBuilder(message.getBody());
                    StringBuilder temp1 = new StringBuilder(message.getBody());
                    // The positions come from where group(1) matched in the body.
                    // Example: in "a ```xy``` b", group "xy" is at 5. Deleting 2..5 gives "a xy```
                    // b". Deleting (5+2-3)=4..7 removes the closing fence. The monospace span then
                    // covers 2..4. Each loop pass rebuilds from the original body, so only the
                    // last block's edit survives.
                    span.delete(mCodeBlock.start(1) - 3, mCodeBlock.start(1));
                    span.delete(mCodeBlock.start(1) + mCodeBlock.group(1).length() - 3, mCodeBlock.start(1) + mCodeBlock.group(1).length());
                    span.setSpan(new TypefaceSpan("monospace"), mCodeBlock.start(1) - 3, mCodeBlock.start(1) + mCodeBlock.group(1).length() - 3, 0);
                    holderChat.mTextViewMessage.setSearch(true);
                    holderChat.mTextViewMessage.setText(span);
                    holderChat.mTextViewMessage.setSearch(false);
                }
            }

            // Inline matching runs on the text as the code-block pass left it. Each pass copies
            // the current TextView text with its spans, so red spans from earlier passes and the
            // monospace span are kept.
            Matcher mHighLight = pHighLight.matcher(holderChat.mTextViewMessage.getText().toString());
            while (mHighLight.find()) {
                isHighlightMessage = true;
                SpannableStringBuilder span = new SpannableStringBuilder(holderChat.mTextViewMessage.getText());
                StringBuilder temp1 = new StringBuilder(holderChat.mTextViewMessage.getText().toString());
                // Positions come from the first occurrence of the backticked run in the current
                // text. Example: "say `hi` now" finds 4; deleting 4..5 gives "say hi` now",
                // deleting 6..7 gives "say hi now", and the red span covers 4..6 over "hi".
                span.delete(temp1.indexOf("`" + mHighLight.group(1) + "`"), temp1.indexOf("`" + mHighLight.group(1) + "`") + 1);
                span.delete(temp1.indexOf("`" + mHighLight.group(1) + "`") + mHighLight.group(1).length(), temp1.indexOf("`" + mHighLight.group(1) + "`") + mHighLight.group(1).length() + 1);
                span.setSpan(new ForegroundColorSpan(Color.RED), temp1.indexOf("`" + mHighLight.group(1) + "`"), temp1.indexOf("`" + mHighLight.group(1) + "`") + mHighLight.group(1).length(), 0);
                holderChat.mTextViewMessage.setSearch(true);
                holderChat.mTextViewMessage.setText(span);
                holderChat.mTextViewMessage.setSearch(false);
            }

            // The edited icon is only shown on the no-search path; on a search hit it stays hidden
            // from the reset at the start of this method.
            if (message.isModified())
                holderChat.mImageEditedMessage.setVisibility(View.VISIBLE);

            return;
        }
        // The flags decide whether backticks are stripped and how far the hit moves: 1 for inline
        // highlight, 3 for a code block. For body "`hi`" and query "hi", the hit at 1 becomes 0 in
        // the stripped text "hi".
        SpannableString s;
        if (isHighlightMessage) {
            s = new SpannableString(message.getBody().replaceAll("`", ""));
            indexSearch -= 1;
        } else if (isCodeBlockMessage) {
            s = new SpannableString(message.getBody().replaceAll("`", ""));
            indexSearch -= 3;
        } else {
            s = new SpannableString(message.getBody());
        }
        // Query length is used as the span length, so the span covers exactly the matched
        // characters in the chosen text.
        s.setSpan(highlightTextSpan, indexSearch, indexSearch + searchText.length(), 0);
        LogHtk.d(LogHtk.RChatAdapter, s.toString());
        holderChat.mTextViewMessage.setSearch(true);
        holderChat.mTextViewMessage.setText(s);
        holderChat.mTextViewMessage.setSearch(false);
    }

    /**
     * Reports whether the row at position is a system-style message, which breaks sender grouping
     * so the next user message shows its avatar and title again. This list is wider than
     * showSystemMessage's: it also covers pin-message and five kite subtypes.
     */
    private boolean isSystemPreviousMessage(int position) {
        try {
            RChatMessage prevChat = getItem(position);
            if (prevChat != null) {
                String subType = prevChat.getSubtype();
                // A null subtype, a subtype not listed, a missing row or an out-of-range position
                // all give false, which lets grouping continue.
                if (subType != null) {
                    if (subType.equals("bot-gitlab")) {
                        return true;
                    } else if (subType.equals("welcome")) {
                        return true;
                    } else if (subType.equals("Missing call")) {
                        return true;
                    } else if (subType.equals("Busy call")) {
                        return true;
                    } else if (subType.equals("Leaving conference")) {
                        return true;
                    } else if (subType.equals("Joining conference")) {
                        return true;
                    } else if (subType.equals("changetype-room")) {
                        return true;
                    } else if (subType.equals("Group's name has been changed")) {
                        return true;
                    } else if (subType.equals("pin-message")) {
                        return true;
                    } else if (subType.equals(KiteConst.KiteStyle.KITE_REQUEST.toString())) {
                        return true;
                    } else if (subType.equals(KiteConst.KiteStyle.KITE_CLOSED_REQUEST.toString())) {
                        return true;
                    } else if (subType.equals(KiteConst.KiteStyle.KITE_ACCEPT.toString())) {
                        return true;
                    } else if (subType.equals(KiteConst.KiteStyle.KITE_CLOSE.toString())) {
                        return true;
                    } else if (subType.equals(KiteConst.KiteStyle.KITE_TAKEN_REQUEST.toString())) {
                        return true;
                    }
                }
            }

        } catch (IndexOutOfBoundsException bounds) {

        }
        return false;
    }

    /**
     * Resolves the sender of the row at position, usually the previous row. It returns null when
     * the row is missing, when getItem throws IndexOutOfBoundsException (covering position -1
     * whichever way getItem handles it), or when the user is not found; callers then skip
     * grouping.
     */
    private RUser getUserWithPreviousMessage(int position) {
        try {
            RChatMessage prevChat = getItem(position);
            if (prevChat != null) {
                String senderKey = prevChat.getSenderKey();
                return RObjectManagerOne.findUser(senderKey);
            }
        } catch (IndexOutOfBoundsException bounds) {

        }
        return null;
    }

    /**
     * Day key of the row at position, formatted by NationalTime so it can be compared with the
     * current row's key. Null on a missing row or a parse failure, which makes the caller show the
     * day header.
     */
    private String getDayWithPreviousMessage(int position) {
        try {
            RChatMessage prevChat = getItem(position);
            if (prevChat != null) {
                String day;
                String timeMessageServer = prevChat.getTime();
                try {
                    day = NationalTime.convertDateServerToDay(timeMessageServer);
                    return day;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        } catch (IndexOutOfBoundsException bounds) {

        }
        return null;
    }

    private void showMeFile(RChatMessage chatMessage, ViewHolder holderFile, int position, boolean showDayMessage) {
        holderFile.viewBubble.setVisibility(View.VISIBLE);
        holderFile.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        RUser user = getUserWithPreviousMessage(position - 1);
        chatMessage.getFileDorleNex().getMimeType();

        int i = chatMessage.getFileDorleNex().getFileUrl() != null ? chatMessage.getFileDorleNex().getFileUrl().lastIndexOf('.') : -1;
        String ext = chatMessage.getFileDorleNex().getFileUrl() != null ? chatMessage.getFileDorleNex().getFileUrl().substring(i + 1) : "";
        String title = chatMessage.getFileDorleNex().getName();

        holderFile.mTextViewFileName.setText(title);
        holderFile.mTextFileExt.setText(ext);

        showViewDayMessage(showDayMessage, holderFile.mRelaytiveDay, holderFile.mTextViewDay, chatMessage.getTime());

        String senderKey = chatMessage.getSenderKey();
        RUser sender = RObjectManagerOne.findUser(senderKey);
        if (sender != null)
            holderFile.mTextViewTitleMessage.setText(sender.getName());

        // Grouping for my rows: consecutive rows from me with no system row between them hide the
        // title and the bubble.
        if (user != null && sender != null) {
            if (sender.getKey().equals(user.getKey()) && !isSystemPreviousMessage(position - 1)) {
                holderFile.mImageAvatar.setVisibility(View.GONE);
                holderFile.mTextViewTitleMessage.setVisibility(View.GONE);
                holderFile.viewBubble.setVisibility(View.INVISIBLE);
            }
        }

        showViewDayMessage(showDayMessage, holderFile.mRelaytiveDay, holderFile.mTextViewDay, chatMessage.getTime());
        try {
            String desTime = NationalTime.convertDateServerToHHMM(chatMessage.getTime());
            holderFile.mTextViewTime.setText(desTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The same http test as showOtherFile; the listener gets the file URL and this adapter
        // position.
        if (chatMessage.getFileDorleNex().getFileUrl() != null && chatMessage.getFileDorleNex().getFileUrl().contains("http")) {
            holderFile.mRelativeFileDownload.setOnClickListener(ShowMeFileClickListener.create(this, chatMessage, position));
        }
    }

    private void showMeImage(RChatMessage chatMessage, ViewHolder holderImage, int position, boolean showDayMessage) {
        RUser user = getUserWithPreviousMessage(position - 1);
        holderImage.mImageAvatar.setVisibility(View.GONE);
        // The spinner is hidden first so a recycled holder does not keep it from an earlier upload
        // row; it is shown again only while the file reports that it is still uploading.
        holderImage.mUploadProgress.setVisibility(View.GONE);
        holderImage.viewBubble.setVisibility(View.VISIBLE);
        holderImage.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        if (chatMessage.getFileDorleNex().realmGet$isUploading() == true)
            holderImage.mUploadProgress.setVisibility(View.VISIBLE);

        String senderKey = chatMessage.getSenderKey();
        RUser sender = RObjectManagerOne.findUser(senderKey);
        if (sender != null) {
            holderImage.mTextViewTitleMessage.setText(sender.getName());
        }

        if (user != null && sender != null) {
            if (sender.getKey().equals(user.getKey()) && !isSystemPreviousMessage(position - 1)) {
                holderImage.mImageAvatar.setVisibility(View.GONE);
                holderImage.viewBubble.setVisibility(View.INVISIBLE);
                holderImage.mTextViewTitleMessage.setVisibility(View.GONE);
            }
        }
        showViewDayMessage(showDayMessage, holderImage.mRelaytiveDay, holderImage.mTextViewDay, chatMessage.getTime());
        Glide.with(mContext)
                .load(chatMessage.getFileDorleNex().getThumbnailUrl())
                .asBitmap()
                .fitCenter()
                .into(holderImage.mImageChat);

        // No avatar click is attached for my image rows; only the image itself responds to taps.
        holderImage.mImageChat.setOnClickListener(ShowMeImageClickListener.create(this, chatMessage, sender));

        try {
            String desTime = NationalTime.convertDateServerToHHMM(chatMessage.getTime());
            holderImage.mTextViewTime.setText(desTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    private void showMeMessage(RChatMessage chatMessage, ViewHolder holderChat, int position, boolean showDayMessage) {
        RUser user = getUserWithPreviousMessage(position - 1);
        holderChat.mImageAvatar.setVisibility(View.GONE);
        holderChat.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        holderChat.viewBubble.setVisibility(View.VISIBLE);
        holderChat.mImageEditedMessage.setVisibility(View.GONE);

        String senderKey = chatMessage.getSenderKey();
        RUser sender = RObjectManagerOne.findUser(senderKey);
        if (sender != null) {
            holderChat.mTextViewTitleMessage.setText(sender.getName());
        }

        // The avatar is already GONE from the top of the method, so grouping only has to hide the
        // title and the bubble.
        if (user != null && sender != null) {
            if (sender.getKey().equals(user.getKey()) && !isSystemPreviousMessage(position - 1)) {
                holderChat.mTextViewTitleMessage.setVisibility(View.GONE);
                holderChat.viewBubble.setVisibility(View.INVISIBLE);
            }
        }
        showViewDayMessage(showDayMessage, holderChat.mRelaytiveDay, holderChat.mTextViewDay, chatMessage.getTime());

        try {
            String desTime = NationalTime.convertDateServerToHHMM(chatMessage.getTime());
            holderChat.mTextViewTime.setText(desTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int indexSearch = indexOfSearchQuery(chatMessage.getBody());
        if (indexSearch == -1) {
            indexSearch = indexOfSearchQuery(chatMessage.getBodyLowerCase());
        }
        if (indexSearch == -1) {
            indexSearch = indexOfSearchQuery(chatMessage.getBodyLowerCaseEng());
        }
        // No search hit: fenced and inline backtick formatting, plus the edited icon, exactly as
        // in showOtherMessage.
        if (indexSearch == -1) {
            holderChat.mTextViewMessage.setText(chatMessage.getBody(), TextView.BufferType.SPANNABLE);
            Pattern pCodeBlock = Pattern.compile(Pattern.quote("```") + "(.*?)" + Pattern.quote("```"));
            Pattern pHighLight = Pattern.compile(Pattern.quote("`") + "((?!`)\\S.*?)" + Pattern.quote("`"));
            Matcher mCodeBlock = pCodeBlock.matcher(chatMessage.getBody());
            while (mCodeBlock.find()) {
                if (mCodeBlock.group(1).isEmpty())
                    return;
                else {
                    isCodeBlockMessage = true;
                    SpannableStringBuilder span = new SpannableStringBuilder(chatMessage.getBody());
                    StringBuilder temp1 = new StringBuilder(chatMessage.getBody());
                    span.delete(mCodeBlock.start(1) - 3, mCodeBlock.start(1));
                    span.delete(mCodeBlock.start(1) + mCodeBlock.group(1).length() - 3, mCodeBlock.start(1) + mCodeBlock.group(1).length());
                    span.setSpan(new TypefaceSpan("monospace"), mCodeBlock.start(1) - 3, mCodeBlock.start(1) + mCodeBlock.group(1).length() - 3, 0);
                    holderChat.mTextViewMessage.setSearch(true);
                    holderChat.mTextViewMessage.setText(span);
                    holderChat.mTextViewMessage.setSearch(false);
                }
            }

            Matcher mHighLight = pHighLight.matcher(holderChat.mTextViewMessage.getText().toString());
            while (mHighLight.find()) {
                isHighlightMessage = true;
                SpannableStringBuilder span = new SpannableStringBuilder(holderChat.mTextViewMessage.getText());
                StringBuilder temp1 = new StringBuilder(holderChat.mTextViewMessage.getText().toString());
                span.delete(temp1.indexOf("`" + mHighLight.group(1) + "`"), temp1.indexOf("`" + mHighLight.group(1) + "`") + 1);
                span.delete(temp1.indexOf("`" + mHighLight.group(1) + "`") + mHighLight.group(1).length(), temp1.indexOf("`" + mHighLight.group(1) + "`") + mHighLight.group(1).length() + 1);
                span.setSpan(new ForegroundColorSpan(Color.RED), temp1.indexOf("`" + mHighLight.group(1) + "`"), temp1.indexOf("`" + mHighLight.group(1) + "`") + mHighLight.group(1).length(), 0);
                holderChat.mTextViewMessage.setSearch(true);
                holderChat.mTextViewMessage.setText(span);
                holderChat.mTextViewMessage.setSearch(false);
            }

            if (chatMessage.isModified())
                holderChat.mImageEditedMessage.setVisibility(View.VISIBLE);

            return;
        }

        SpannableString s;
        if (isHighlightMessage) {
            s = new SpannableString(chatMessage.getBody().replaceAll("`", ""));
            indexSearch -= 1;
        } else if (isCodeBlockMessage) {
            s = new SpannableString(chatMessage.getBody().replaceAll("`", ""));
            indexSearch -= 3;
        } else {
            s = new SpannableString(chatMessage.getBody());
        }
        s.setSpan(highlightTextSpan, indexSearch, indexSearch + searchText.length(), 0);
        LogHtk.d(LogHtk.RChatAdapter, s.toString());
        holderChat.mTextViewMessage.setSearch(true);
        holderChat.mTextViewMessage.setText(s);
        holderChat.mTextViewMessage.setSearch(false);
    }

    /**
     * Quote rows from other users. The body holds the quoted text before the first {{'sender':
     * marker, the quoted sender and time inside the braces, and the reply after the last double
     * backtick.
     */
    private void showOtherMessageWithQuote(RChatMessage chatMessage, ViewHolder holderChat,
                                           int position, boolean showDayMessage) {
        RUser user = getUserWithPreviousMessage(position - 1);
        holderChat.mImageAvatar.setVisibility(View.VISIBLE);
        holderChat.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        holderChat.viewBubble.setVisibility(View.VISIBLE);

        // Quoted text is everything before the first marker, trimmed and with double backticks
        // removed; "``old text``{{..." gives "old text".
        String builder = chatMessage.getBody().substring(0, chatMessage.getBody().indexOf("{{\'sender\':"));
        builder = builder.trim();
        builder = builder.replaceAll("``", "");

        // The 11 skips the length of "{{'sender':". The rest is split at the comma before 'time', so
        // test[0] is the quoted sender ("'Ann'") and test[1] starts with the time, even when the
        // sender name contains a comma.
        String str = chatMessage.getBody().substring(chatMessage.getBody().lastIndexOf("{{\'sender\':") + 11);
        str = str.trim();
        String[] test = str.split(",(?=\\s*\'time\':)", 2);

        // Relies on 'time': appearing after the comma; otherwise test has one element and this
        // line throws. For "'u1','time':'09:30'}}``hi", mTme is "'09:30'}}``hi", which the time
        // line later cuts at }} and unquotes to 09:30.
        String mTme = test[1].split("\'time\':")[1];

        String avatarURL = "";
        String senderKey = chatMessage.getSenderKey();
        RUser sender = RObjectManagerOne.findUser(senderKey);

        if (sender != null) {
            avatarURL = sender.getAvatar();
            holderChat.mTextViewTitleMessage.setText(sender.getName());
            // The quoted sender name is the split's first part with its single quotes removed, and
            // it is set only when the message's own sender was found.
            holderChat.mTextViewTitleMessageQuote.setText(test[0].replaceAll("\'", ""));
        }

        if (user != null && sender != null) {
            if (sender.getKey().equals(user.getKey()) && !isSystemPreviousMessage(position - 1)) {
                holderChat.mImageAvatar.setVisibility(View.INVISIBLE);
                holderChat.mTextViewTitleMessage.setVisibility(View.GONE);
                holderChat.viewBubble.setVisibility(View.INVISIBLE);
            }
        }

        showViewDayMessage(showDayMessage, holderChat.mRelaytiveDay, holderChat.mTextViewDay, chatMessage.getTime());

        Glide.with(mContext)
                .load(avatarURL)
                .override(60, 60)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.ic_avatar_defaul)
                .into(holderChat.mImageAvatar);

        holderChat.mImageAvatar.setOnClickListener(ShowOtherMessageWithQuoteClickListener.create(this, sender));

        try {
            String desTime = NationalTime.convertDateServerToHHMM(chatMessage.getTime());
            holderChat.mTextViewTime.setText(desTime);
            // It sits inside the same try as the message time, so a parse failure of the message
            // time also leaves the quote time unchanged.
            holderChat.mTextViewTimeQuote.setText(mTme.split(Pattern.quote("}}"))[0].replaceAll("\'", ""));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int indexSearch = indexOfSearchQuery(chatMessage.getBody());
        if (indexSearch == -1) {
            indexSearch = indexOfSearchQuery(chatMessage.getBodyLowerCase());
        }
        if (indexSearch == -1) {
            indexSearch = indexOfSearchQuery(chatMessage.getBodyLowerCaseEng());
        }
        // No search hit: the reply shown is the text after the last double backtick, trimmed, and
        // the quoted text goes into the quote view.
        if (indexSearch == -1) {
            holderChat.mTextViewMessage.setText(chatMessage.getBody().substring(chatMessage.getBody()
                    .lastIndexOf("``") + 2).trim());
            holderChat.mTextViewMessageQuote.setText(builder);
            return;
        }
        // On a search hit the whole raw body, markers included, goes into the message view,
        // because the hit index was found in the raw body.
        SpannableString s = new SpannableString(chatMessage.getBody());
        s.setSpan(highlightTextSpan, indexSearch, indexSearch + searchText.length(), 0);
        LogHtk.d(LogHtk.RChatAdapter, s.toString());
        holderChat.mTextViewMessage.setSearch(true);
        holderChat.mTextViewMessage.setText(s);
        holderChat.mTextViewMessage.setSearch(false);
    }

    private void showMeMessageWithQuote(RChatMessage chatMessage, ViewHolder holderChat,
                                        int position, boolean showDayMessage) {
        RUser user = getUserWithPreviousMessage(position - 1);
        holderChat.mImageAvatar.setVisibility(View.GONE);
        holderChat.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        holderChat.viewBubble.setVisibility(View.VISIBLE);

        String builder = chatMessage.getBody().substring(0, chatMessage.getBody().indexOf("{{\'sender\':"));
        builder = builder.trim();
        builder = builder.replaceAll("``", "");

        String str = chatMessage.getBody().substring(chatMessage.getBody().lastIndexOf("{{\'sender\':") + 11);
        str = str.trim();
        String[] test = str.split(",(?=\\s*\'time\':)", 2);

        String mTme = test[1].split("\'time\':")[1];

        String senderKey = chatMessage.getSenderKey();
        RUser sender = RObjectManagerOne.findUser(senderKey);

        if (sender != null) {
            holderChat.mTextViewTitleMessage.setText(sender.getName());
            holderChat.mTextViewTitleMessageQuote.setText(test[0].replaceAll("\'", ""));
        }

        if (user != null && sender != null) {
            if (sender.getKey().equals(user.getKey()) && !isSystemPreviousMessage(position - 1)) {
                holderChat.mImageAvatar.setVisibility(View.GONE);
                holderChat.mTextViewTitleMessage.setVisibility(View.GONE);
                holderChat.viewBubble.setVisibility(View.INVISIBLE);
            }
        }

        showViewDayMessage(showDayMessage, holderChat.mRelaytiveDay, holderChat.mTextViewDay, chatMessage.getTime());

        try {
            String desTime = NationalTime.convertDateServerToHHMM(chatMessage.getTime());
            holderChat.mTextViewTime.setText(desTime);
            holderChat.mTextViewTimeQuote.setText(mTme.split(Pattern.quote("}}"))[0].replaceAll("\'", ""));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int indexSearch = indexOfSearchQuery(chatMessage.getBody());
        if (indexSearch == -1) {
            indexSearch = indexOfSearchQuery(chatMessage.getBodyLowerCase());
        }
        if (indexSearch == -1) {
            indexSearch = indexOfSearchQuery(chatMessage.getBodyLowerCaseEng());
        }
        if (indexSearch == -1) {
            holderChat.mTextViewMessage.setText(chatMessage.getBody().substring(chatMessage.getBody()
                    .lastIndexOf("``") + 2).trim());
            holderChat.mTextViewMessageQuote.setText(builder);
            return;
        }
        SpannableString s = new SpannableString(chatMessage.getBody());
        s.setSpan(highlightTextSpan, indexSearch, indexSearch + searchText.length(), 0);
        LogHtk.d(LogHtk.RChatAdapter, s.toString());
        holderChat.mTextViewMessage.setSearch(true);
        holderChat.mTextViewMessage.setText(s);
        holderChat.mTextViewMessage.setSearch(false);
    }

    /**
     * The day header container is shown or hidden from the flag, and the reference time is updated
     * only when it is shown. A parse failure leaves the reference time the recycled view already
     * held.
     */
    private void showViewDayMessage(boolean showDayMessage, RelativeLayout relayiveView, RelativeTimeTextView textViewDay,
                                    String time) {
        relayiveView.setVisibility(showDayMessage ? View.VISIBLE : View.GONE);
        if (showDayMessage) {
            // Server time is converted to milliseconds, which RelativeTimeTextView uses as its
            // reference time.
            long refTime;
            try {
                refTime = NationalTime.convertDateServerToMilisecond(time);
                textViewDay.setReferenceTime(refTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void showMeVideo(final RChatMessage message, ViewHolder holderVideo, int position, boolean showDayMessage) {
        RUser user = getUserWithPreviousMessage(position - 1);
        holderVideo.mImageAvatar.setVisibility(View.GONE);
        holderVideo.viewBubble.setVisibility(View.VISIBLE);
        holderVideo.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        String senderKey = message.getSenderKey();

        RUser sender = RObjectManagerOne.findUser(senderKey);
        if (sender != null)
            holderVideo.mTextViewTitleMessage.setText(sender.getName());

        if (user != null && sender != null) {
            if (sender.getKey().equals(user.getKey()) && !isSystemPreviousMessage(position - 1)) {
                holderVideo.mImageAvatar.setVisibility(View.GONE);
                holderVideo.viewBubble.setVisibility(View.INVISIBLE);
                holderVideo.mTextViewTitleMessage.setVisibility(View.GONE);
            }
        }

        showViewDayMessage(showDayMessage, holderVideo.mRelaytiveDay, holderVideo.mTextViewDay, message.getTime());

        // The VideoView gets the remote file URL directly; its focus request is made on every
        // bind.
        holderVideo.mVideoChat.setVideoURI(Uri.parse(message.getFileDorleNex().getFileUrl()));
        holderVideo.mVideoChat.requestFocus();

        holderVideo.mImageAvatar.setOnClickListener(ShowMeVideoClickListener.create(this, sender));

        final RUser finalSender = sender;
        // The listener is replaced on every bind, so it always refers to the message bound to this
        // holder now.
        holderVideo.mVideoChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Intent intent = new Intent(mActivity, ViewVideoActivity.class);
                intent.putExtra("url", message.getFileDorleNex().getFileUrl());
                intent.putExtra("time", message.getTime());
                // finalSender is null when the sender lookup failed, and then an empty name is
                // sent.
                intent.putExtra("sender", finalSender != null ? finalSender.getName() : "");
                intent.putExtra("id", message.getId());
                intent.putExtra("title", message.getFileDorleNex().getName());
                intent.putExtra("isKite", false);
                mActivity.startActivity(intent);
                // Returning false leaves the touch event unconsumed, so the VideoView still goes
                // on to handle it.
                return false;
            }
        });

        try {
            String desTime = NationalTime.convertDateServerToHHMM(message.getTime());
            holderVideo.mTextViewTime.setText(desTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Video rows from other users: like showMeVideo, plus a circle-cropped avatar that forwards
     * taps to the listener. Grouping makes the avatar INVISIBLE so the video keeps its column
     * position.
     */
    private void showOtherVideo(final RChatMessage message, ViewHolder holderVideo, int position, boolean showDayMessage) {
        RUser user = getUserWithPreviousMessage(position - 1);
        holderVideo.mImageAvatar.setVisibility(View.VISIBLE);
        holderVideo.viewBubble.setVisibility(View.VISIBLE);
        holderVideo.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        String senderKey = message.getSenderKey();
        String avatarURL = "";

        RUser sender = RObjectManagerOne.findUser(senderKey);
        if (sender != null) {
            avatarURL = sender.getAvatar();
            holderVideo.mTextViewTitleMessage.setText(sender.getName());
        }

        if (user != null && sender != null) {
            if (sender.getKey().equals(user.getKey()) && !isSystemPreviousMessage(position - 1)) {
                holderVideo.mImageAvatar.setVisibility(View.INVISIBLE);
                holderVideo.viewBubble.setVisibility(View.INVISIBLE);
                holderVideo.mTextViewTitleMessage.setVisibility(View.GONE);
            }
        }

        showViewDayMessage(showDayMessage, holderVideo.mRelaytiveDay, holderVideo.mTextViewDay, message.getTime());

        Glide.with(mContext)
                .load(avatarURL)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .placeholder(R.drawable.ic_avatar_defaul)
                .into(holderVideo.mImageAvatar);

        // Same player setup as showMeVideo; the URL must be non-null, because Uri.parse is given
        // it directly.
        holderVideo.mVideoChat.setVideoURI(Uri.parse(message.getFileDorleNex().getFileUrl()));
        holderVideo.mVideoChat.requestFocus();


        holderVideo.mImageAvatar.setOnClickListener(ShowOtherVideoClickListener.create(this, sender));

        final RUser finalSender = sender;
        holderVideo.mVideoChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Intent intent = new Intent(mActivity, ViewVideoActivity.class);
                intent.putExtra("url", message.getFileDorleNex().getFileUrl());
                intent.putExtra("time", message.getTime());
                intent.putExtra("sender", finalSender != null ? finalSender.getName() : "");
                intent.putExtra("id", message.getId());
                intent.putExtra("title", message.getFileDorleNex().getName());
                intent.putExtra("isKite", false);
                mActivity.startActivity(intent);
                return false;
            }
        });

        try {
            String desTime = NationalTime.convertDateServerToHHMM(message.getTime());
            holderVideo.mTextViewTime.setText(desTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }



    /**
     * The static click helpers take the adapter explicitly and ignore the view argument; avatar
     * helpers pass on a sender that may be null when the lookup failed.
     */
    static void onMessageBonusAvatarClick(ChatNewAdapter adapter, RUser sender, View v) {
        adapter.listener.onAvatarClick(sender, v);
    }

    /**
     * The listener gets the file URL and the adapter position captured at bind time.
     */
    static void onOtherFileDownloadClick(ChatNewAdapter adapter, RChatMessage chatMessage, int position, View v) {
        adapter.listener.onItemClickFileDownload(chatMessage.getFileDorleNex().getFileUrl(), position);
    }

    static void onOtherFileAvatarClick(ChatNewAdapter adapter, RUser sender, View v) {
        adapter.listener.onAvatarClick(sender, v);
    }

    /**
     * Opens the full file URL, not the thumbnail, with the file name, size and message time.
     */
    static void onOtherImageClick(ChatNewAdapter adapter, RChatMessage chatMessage, RUser sender, View v) {
        // Reads sender.getName() on tap, and passes an empty name when the sender lookup in
        // showOtherImage found no user.
        DialogHelper.openImageFullScreenDialog(adapter.mActivity, chatMessage.getFileDorleNex().getFileUrl(),
                chatMessage.getFileDorleNex().getName(), chatMessage.getFileDorleNex().getSize(),
                chatMessage.getTime(), sender != null ? sender.getName() : "", chatMessage.getId(), false);
    }

    static void onOtherImageAvatarClick(ChatNewAdapter adapter, RUser sender, View v) {
        adapter.listener.onAvatarClick(sender, v);
    }

    static void onOtherMessageAvatarClick(ChatNewAdapter adapter, RUser sender, View v) {
        adapter.listener.onAvatarClick(sender, v);
    }

    static void onMyFileDownloadClick(ChatNewAdapter adapter, RChatMessage chatMessage, int position, View v) {
        adapter.listener.onItemClickFileDownload(chatMessage.getFileDorleNex().getFileUrl(), position);
    }

    /**
     * Same dialog call as onOtherImageClick, with the same final false argument.
     */
    static void onMyImageClick(ChatNewAdapter adapter, RChatMessage chatMessage, RUser sender, View v) {
        DialogHelper.openImageFullScreenDialog(adapter.mActivity, chatMessage.getFileDorleNex().getFileUrl(),
                chatMessage.getFileDorleNex().getName(), chatMessage.getFileDorleNex().getSize(),
                chatMessage.getTime(), sender != null ? sender.getName() : "", chatMessage.getId(), false);
    }

    static void onOtherMessageWithQuoteAvatarClick(ChatNewAdapter adapter, RUser sender, View v) {
        adapter.listener.onAvatarClick(sender, v);
    }

    static void onMyVideoAvatarClick(ChatNewAdapter adapter, RUser sender, View v) {
        adapter.listener.onAvatarClick(sender, v);
    }

    static void onOtherVideoAvatarClick(ChatNewAdapter adapter, RUser sender, View v) {
        adapter.listener.onAvatarClick(sender, v);
    }

    public static class ViewHolder extends RealmViewHolder {

        /**
         * The field is null in layouts without the matching id, so only the show* method for that
         * layout's row type may use it.
         */
        @Nullable
        @BindView(R.id.image_bonus)
        ImageView mBonusImage;

        @Nullable
        @BindView(R.id.image_avatar)
        ImageView mImageAvatar;

        @Nullable
        @BindView(R.id.image_chat)
        ImageView mImageChat;

        @Nullable
        @BindView(R.id.edited_message)
        ImageView mImageEditedMessage;

        /**
         * Present only in layouts that support selection; onBindViewHolder tests it for null
         * before setting the selection background and the row listeners.
         */
        @Nullable
        @BindView(R.id.linear_selection_message)
        LinearLayout mLinearSelectionMessage;

        @Nullable
        @BindView(R.id.relative_file_download)
        RelativeLayout mRelativeFileDownload;

        @Nullable
        @BindView(R.id.relative_day)
        RelativeLayout mRelaytiveDay;

        @Nullable
        @BindView(R.id.text_file_ext)
        TextView mTextFileExt;

        @Nullable
        @BindView(R.id.text_view_day)
        RelativeTimeTextView mTextViewDay;

        @Nullable
        @BindView(R.id.text_view_file)
        TextView mTextViewFileName;

        @Nullable
        @BindView(R.id.text_view_message)
        EmojiconTextView mTextViewMessage;

        @Nullable
        @BindView(R.id.text_view_message_quote)
        EmojiconTextView mTextViewMessageQuote;

        @Nullable
        @BindView(R.id.text_view_new_message)
        TextView mTextViewNewMessage;

        @Nullable
        @BindView(R.id.text_view_timestamp)
        RelativeTimeTextView mTextViewTime;

        @Nullable
        @BindView(R.id.text_view_timestamp_quote)
        RelativeTimeTextView mTextViewTimeQuote;

        @Nullable
        @BindView(R.id.text_view_title_message)
        TextView mTextViewTitleMessage;

        @Nullable
        @BindView(R.id.text_view_title_message_quote)
        TextView mTextViewTitleMessageQuote;

        @Nullable
        @BindView(R.id.upload_progress)
        ProgressBar mUploadProgress;

        @Nullable
        @BindView(R.id.video_chat)
        VideoView mVideoChat;

        @Nullable
        @BindView(R.id.view_bubble)
        View viewBubble;

        /**
         * Views are looked up once per inflated layout here, and the holder is then reused across
         * binds of the same view type.
         */
        public ViewHolder(View itemView, int type) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Listeners are rebuilt on every bind so that a recycled holder reports its current
         * message and position.
         */
        public void bind(final RChatMessage item, final OnMessageListener listener, int position) {
            itemView.setOnClickListener(ViewHolderBindClickListener.create(listener, item, position));
            itemView.setOnLongClickListener(ViewHolderBindLongClickListener.create(listener, item, position));
        }

        /**
         * Forwards a row tap with the message and position captured at bind time.
         */
        static void onRowClick(OnMessageListener listener, RChatMessage item, int position, View v) {
            listener.onItemClick(item, position);
        }

        /**
         * Returning false reports the long press as not consumed, so Android may still deliver the
         * click when the finger lifts.
         */
        static boolean onRowLongClick(OnMessageListener listener, RChatMessage item, int position, View v) {
            listener.onItemLongClick(item, position);
            return false;
        }
    }

    /**
     * Callbacks from the adapter to its host: avatar taps, row taps and long presses, and file
     * download requests.
     */
    public interface OnMessageListener {
        /**
         * The roster argument can be null when the sender lookup for the row failed.
         */
        void onAvatarClick(RUser roster, View view);

        void onItemClick(RChatMessage chatMessage, int position);

        void onItemLongClick(RChatMessage chatMessage, int position);

        /**
         * Given the raw file URL and the adapter position of the row.
         */
        void onItemClickFileDownload(String urlFile, int position);
    }

    /**
     * Case-insensitive search: both strings are lowercased with the default locale, and the first
     * hit index is returned. "Hello World" with query "wor" gives 6. The result is -1 when there
     * is no hit or when searchText is null or empty; displayName must not be null.
     */
    public int indexOfSearchQuery(String displayName) {
        LogHtk.d(LogHtk.RChatAdapter, "searchText: " + searchText);
        // Logs the current query on every call, and the show* methods call it up to three times
        // per row.
        return !TextUtils.isEmpty(searchText) ?
                displayName.toLowerCase(Locale.getDefault()).indexOf(searchText.toLowerCase(Locale.getDefault())) : -1;
    }

}
