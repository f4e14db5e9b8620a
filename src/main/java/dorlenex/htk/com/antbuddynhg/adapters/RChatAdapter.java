/*
 * Renders a Realm-backed chat message list in a ListView. Each message gets one of thirteen row
 * types, which map to eleven layouts, and each type is filled through a matching holder class and
 * show method. getView takes the row type from getItemViewType and compares the message's day with
 * the previous message's day to decide on a day header. It then hands off to a show method, which
 * looks up the sender, groups consecutive rows, loads images with Glide and marks up the text for
 * search hits and backtick syntax. Selection lives in three parallel collections kept in step by
 * selectView, and updateAdapter restores the scroll position and records the time in before.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.DialogHelper;
import dorlenex.htk.com.antbuddynhg.util.KiteConst;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Reads rows from its own realmResults field in getCount and getItem. It also keeps a Realm handle
 * and the host activity; the image rows pass the activity to the full screen dialog when the image
 * is tapped.
 */
public class RChatAdapter extends RealmBaseAdapter<RChatMessage> {

    private static final String TAG = RChatAdapter.class.getSimpleName();

    /**
     * Row type ids passed from getItemViewType to getView. Together they cover 0 to 12 with no
     * gap, which getViewTypeCount relies on. The kite request, kite close and system types all
     * inflate the same system layout.
     */
    static final int TYPE_OTHER_MESSAGE = 0;
    static final int TYPE_OTHER_IMAGE = 1;
    static final int TYPE_OTHER_FILE = 2;
    static final int TYPE_ME_MESSAGE = 3;
    static final int TYPE_ME_IMAGE = 4;
    static final int TYPE_ME_FILE = 5;
    static final int TYPE_SYSTEM_MESSAGE = 6;
    /**
     * The kite and bonus pairs are declared out of numeric order. This file compares only against
     * the constant names, so a value just has to stay unique and below the type count.
     */
    static final int TYPE_KITE_CLOSE = 8;
    static final int TYPE_KITE_REQUEST = 7;
    static final int TYPE_OTHER_MESSAGE_BONUS = 10;
    static final int TYPE_ME_MESSAGE_BONUS = 9;
    static final int TYPE_ME_MESSAGE_QUOTE = 11;
    static final int TYPE_OTHER_MESSAGE_QUOTE = 12;

    private final Context ctx;
    /**
     * Sender key of the current user. A message counts as sent by me only when its sender key
     * equals this key and the message has no subtype.
     */
    private String keyMe;
    /**
     * Read by updateAdapter to choose between jumping to the last row and keeping the current
     * offset. It is unboxed there, so setTheFisrtTimeLoadMessage must be called before
     * updateAdapter runs.
     */
    private Boolean isTheFisrtTimeLoadMessage;
    /**
     * Avatar URL that showMeImage loads for the current user's image rows.
     */
    private String avatarMe;
    private RowChatClickListener listener;
    private final ListView mListView;
    /**
     * A single span instance, styled from searchTextHiglightRed, that every show method attaches
     * to a search hit.
     */
    private final TextAppearanceSpan highlightTextSpan;
    /**
     * Query that the show methods highlight. When it is null or empty, indexOfSearchQuery returns
     * -1, so no search span is added.
     */
    private String searchText;
    private boolean isSearch;

    /**
     * getCount, getItem, the selection methods and the previous-message lookups all index into
     * this list, so any position passed in must be valid for it.
     */
    private RealmResults<RChatMessage> realmResults;
    private int seletedItem;
    private Activity mActivity;
    private Realm realm;
    /**
     * Time of the first message in the results, refreshed by updateAdapter. It stays empty until
     * the first update, or until setBefore replaces it.
     */
    private String before = "";
    /**
     * Selection is held in three forms: a map from id to flag, whose size is the selected count;
     * the selected Realm messages; and their ids in selection order. selectView is the only method
     * that changes all three together.
     */
    private HashMap<String, Boolean> mSelectedItemsIds;
    private RealmList<RChatMessage> listMessageSelected;
    private ArrayList<String> listIdMessageSelected;
    /**
     * Recomputed at the start of every getView and passed on to the show method for that row.
     */
    private boolean showDayMessage;
    /**
     * Markup flags shared across rows. Each getItemViewType call clears them, and the code-block
     * and highlight passes in showOtherChat and showMeMessage set them. Because they are adapter
     * fields, they hold whatever the most recent row left behind.
     */
    private boolean isHighlightMessage = false;
    private boolean isCodeBlockMessage = false;
    private boolean canHightLight = false;

    /**
     * If the Realm passed in is already closed, the default instance is taken instead. The
     * selection collections start empty, and the search span is built once here from the given
     * context.
     */
    public RChatAdapter(Activity activity, Context context, ListView listView, Realm realm, RealmResults<RChatMessage> realmResults,
                        String myKey) {
        super(realmResults);
        this.mListView = listView;
        this.realmResults = realmResults;
        this.realm = realm;
        if (this.realm.isClosed()) {
            this.realm = Realm.getDefaultInstance();
        }
        ctx = context;
        keyMe = myKey;
        highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHiglightRed);
        mSelectedItemsIds = new HashMap<>();
        listMessageSelected = new RealmList<>();
        listIdMessageSelected = new ArrayList<>();
        this.mActivity = activity;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSelectedItem(int selectedItem) {
        this.seletedItem = selectedItem;
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least the largest row type plus one. The types run from 0 to 12, so the count
        // is 13.
        return 13;
    }

    /**
     * Classifies a message through checks in a fixed order. With no subtype, the sender decides
     * between mine and other. Then an attached file wins (image when its MIME type starts with
     * "image", file otherwise), then a non-empty bonus image, then the quote markers, and
     * otherwise plain text. Example: my message with MIME type "image/png" gives TYPE_ME_IMAGE.
     * With a subtype, the row is a kite or system type.
     */
    @Override
    public int getItemViewType(int position) {
        RChatMessage chat = getItem(position);
        String typeMessage = chat.getSubtype();
        String senderKey = chat.getSenderKey();
        boolean messageSentByMe;
        // A message with a subtype is never treated as mine, even when my key sent it, so it can
        // only become a kite or system row.
        if (!TextUtils.isEmpty(senderKey) && senderKey.equals(keyMe) && TextUtils.isEmpty(typeMessage)) {
            messageSentByMe = true;
        } else {
            messageSentByMe = false;
        }
        // These resets are side effects. getView calls this method just before the show method, so
        // each row's text passes start with both flags false.
        isCodeBlockMessage = false;
        isHighlightMessage = false;
        boolean isMessageQuote;
        // All three markers must be present for a quote layout. The quote show methods then parse
        // the body on the assumption that this format holds.
        if (chat.getBody().contains("{{'sender':") && chat.getBody().contains("'time'") && chat.getBody().contains("``")) {
            isMessageQuote = true;
        } else {
            isMessageQuote = false;
        }
        if (TextUtils.isEmpty(typeMessage)) {
            if (messageSentByMe) {
                if (chat.getFileDorleNex() != null) {
                    String mimeType = chat.getFileDorleNex().getMimeType();
                    boolean isHasImage = mimeType.startsWith("image");
                    if (isHasImage) {
                        return TYPE_ME_IMAGE;
                    }
                    return TYPE_ME_FILE;
                } else if (chat.getBonusImg() != null && !chat.getBonusImg().equals("")) {
                    return TYPE_ME_MESSAGE_BONUS;
                } else {
                    if (isMessageQuote) {
                        return TYPE_ME_MESSAGE_QUOTE;
                    }
                    return TYPE_ME_MESSAGE;
                }

            } else {
                if (chat.getFileDorleNex() != null) {
                    String mimeType = chat.getFileDorleNex().getMimeType();
                    boolean isHasImage = mimeType.startsWith("image");
                    if (isHasImage) {
                        return TYPE_OTHER_IMAGE;
                    }
                    return TYPE_OTHER_FILE;
                } else if (chat.getBonusImg() != null && !chat.getBonusImg().equals("")) {
                    return TYPE_OTHER_MESSAGE_BONUS;
                } else {
                    if (isMessageQuote) {
                        return TYPE_OTHER_MESSAGE_QUOTE;
                    }
                    return TYPE_OTHER_MESSAGE;
                }
            }
        } else {
            // Only the KITE_REQUEST style gets its own type. Every other subtype on a
            // kite-available message maps to TYPE_KITE_CLOSE, and both types share the system
            // layout.
            if (chat.isKiteAvailable()) {
                if (typeMessage.equals(KiteConst.KiteStyle.KITE_REQUEST.toString())) {
                    return TYPE_KITE_REQUEST;
                } else {
                    return TYPE_KITE_CLOSE;
                }
            } else if (!TextUtils.isEmpty(chat.getSubtype()) && chat.getSubtype().length() > 0) {
                return TYPE_SYSTEM_MESSAGE;
            }
        }

        return -1;
    }

    public void setAvatarMe(String avatarMe) {
        this.avatarMe = avatarMe;
    }

    @Override
    public int getCount() {
        // Counts the realmResults given to the constructor, the same list that getItem reads.
        return realmResults.size();
    }

    @Nullable
    @Override
    public RChatMessage getItem(int position) {
        return realmResults.get(position);
    }

    /**
     * An id with no map entry gets selected, and an id that has an entry is flipped. selectView
     * stores only true and removes the entry on deselect, so an existing entry means selected and
     * the flip deselects it.
     */
    public void toggleSelection(final String idMessage, int position) {
        if (mSelectedItemsIds.get(idMessage) == null) {
            selectView(idMessage, true, position);
        } else {
            boolean value = mSelectedItemsIds.get(idMessage);
            selectView(idMessage, !value, position);
        }
    }

    /**
     * Replaces the collections with new empty ones rather than clearing them. Any map or list a
     * caller got earlier from the getters keeps its old contents.
     */
    public void removeSelection() {
        mSelectedItemsIds = new HashMap<>();
        listMessageSelected = new RealmList<>();
        listIdMessageSelected = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The position indexes realmResults and must belong to the given id. Selecting appends to both
     * lists without checking for an existing entry, so selecting the same id twice with true adds
     * it twice to the lists while the map keeps one key. Each call refreshes the rows through
     * notifyDataSetChanged.
     */
    public void selectView(String idMessage, boolean value, int postion) {
        if (value) {
            listIdMessageSelected.add(idMessage);
            mSelectedItemsIds.put(idMessage, value);
            listMessageSelected.add(realmResults.get(postion));
        } else {
            mSelectedItemsIds.remove(idMessage);
            listMessageSelected.remove(realmResults.get(postion));
            listIdMessageSelected.remove(idMessage);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        // Counts distinct ids from the map, not the entries in the lists.
        return mSelectedItemsIds.size();
    }

    /**
     * This and the two getters below return the adapter's live collections, so any change a caller
     * makes also changes the adapter's selection state.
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

    /**
     * Each call inflates a fresh row for the computed type and builds a new holder without reusing
     * convertView. Visibility changes made for one message therefore never carry over to another
     * row. A type outside the listed ones leaves convertView as it was passed in.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RChatMessage chat = getItem(position);
        showDayMessage = true;

        // The day header shows unless the previous message falls on the same day. For position 0,
        // a lookup at -1 that throws IndexOutOfBoundsException yields null, and equals(null) is
        // false, so the first row keeps its header. A parse failure also leaves the header on.
        String day = getDayWithPreviousMessage(position - 1);
        try {
            String dayMessage = NationalTime.convertDateServerToDay(chat.getTime());
            if (dayMessage.equals(day)) {
                showDayMessage = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Computed after the day check. This call also clears the markup flags right before the
        // show method runs.
        int type = getItemViewType(position);
        if (type == TYPE_ME_MESSAGE) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_chat_me, parent, false);
            HolderChat holderMessageChatMe = new HolderChat(convertView);
            showMeMessage(chat, holderMessageChatMe, position, showDayMessage);
        } else if (type == TYPE_ME_IMAGE) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_image_me, parent, false);
            HolderImage holderMessageViewImageMe = new HolderImage(convertView);
            showMeImage(chat, holderMessageViewImageMe, position, showDayMessage);
        } else if (type == TYPE_ME_FILE) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_file_me, parent, false);
            HolderFile holderMessageViewFileMe = new HolderFile(convertView);
            showMeFile(chat, holderMessageViewFileMe, position, showDayMessage);
        } else if (type == TYPE_OTHER_MESSAGE) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_chat_others, parent, false);
            HolderChat holderMessageOthersChat = new HolderChat(convertView);
            showOtherChat(chat, holderMessageOthersChat, position, showDayMessage);
        } else if (type == TYPE_OTHER_IMAGE) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_image_others, parent, false);
            HolderImage holderMessageViewOthersImage = new HolderImage(convertView);
            showOtherImage(chat, holderMessageViewOthersImage, position, showDayMessage);
        } else if (type == TYPE_OTHER_FILE) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_file_others, parent, false);
            HolderFile holderMessageViewOthersFile = new HolderFile(convertView);
            showOtherFile(chat, holderMessageViewOthersFile, position, showDayMessage);
        } else if (type == TYPE_KITE_REQUEST) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_message_system, parent, false);
            HolderSystem holderMessageViewOrther = new HolderSystem(convertView);
            showSystemMessage(chat, holderMessageViewOrther, position, showDayMessage);
        } else if (type == TYPE_KITE_CLOSE) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_message_system, parent, false);
            HolderSystem holderMessageViewOrther = new HolderSystem(convertView);
            showSystemMessage(chat, holderMessageViewOrther, position, showDayMessage);
        } else if (type == TYPE_SYSTEM_MESSAGE) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_message_system, parent, false);
            HolderSystem holderMessageViewOrther = new HolderSystem(convertView);
            showSystemMessage(chat, holderMessageViewOrther, position, showDayMessage);
        } else if (type == TYPE_ME_MESSAGE_BONUS) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_bonus_me, parent, false);
            HolderMessageBonus holderMessageViewOrther = new HolderMessageBonus(convertView);
            showMessageBonus(chat, holderMessageViewOrther, position, showDayMessage, true);
        } else if (type == TYPE_OTHER_MESSAGE_BONUS) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_bonus_others, parent, false);
            HolderMessageBonus holderMessageViewOrther = new HolderMessageBonus(convertView);
            showMessageBonus(chat, holderMessageViewOrther, position, showDayMessage, false);
        } else if (type == TYPE_ME_MESSAGE_QUOTE) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_chat_me_quote, parent, false);
            HolderChatWithQuote holderChat = new HolderChatWithQuote(convertView);
            showMeMessageWithQuote(chat, holderChat, position, showDayMessage);
        } else if (type == TYPE_OTHER_MESSAGE_QUOTE) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_chat_quote, parent, false);
            HolderChatWithQuote holderChat = new HolderChatWithQuote(convertView);
            showOtherChatWithQuote(chat, holderChat, position, showDayMessage);
        }

        // Only rows whose id maps to true are recolored. Other rows keep the background of their
        // freshly inflated layout.
        if (mSelectedItemsIds.get(chat.getId()) != null) {
            if (mSelectedItemsIds.get(chat.getId())) {
                convertView.setBackgroundColor(ctx.getResources().getColor(R.color.holo_blue));
            }
        }
        return convertView;
    }

    /**
     * Fills a bonus row: the avatar only for others, the sender name, grouping with the previous
     * row, the day header, the avatar image, the bonus image, the time, and the body with a search
     * highlight. No backtick markup is applied here, unlike the plain chat rows.
     */
    private void showMessageBonus(RChatMessage chat, HolderMessageBonus holder, int position, boolean showDayMessage, boolean messageSentByMe) {
        RUser userWithPreviousMessage = getUserWithPreviousMessage(position - 1);

        if (!messageSentByMe) {// other send Message
            holder.mImageAvatar.setVisibility(View.VISIBLE);
        } else {
            holder.mImageAvatar.setVisibility(View.GONE);
        }
        holder.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        holder.viewBubble.setVisibility(View.VISIBLE);

        String senderKey = chat.getSenderKey();
        RUser user = RObjectManagerOne.findUser(senderKey);
        if (user != null) {
            holder.mTextViewTitleMessage.setText(user.getName());
        }
        // Grouping applies only to rows from others here. When the previous row has the same
        // sender key and is not a system event, this row hides its avatar (INVISIBLE, so it keeps
        // its space), its name and its bubble view.
        if (userWithPreviousMessage != null) {
            if (!messageSentByMe && user != null) {
                if (user.getKey().equals(userWithPreviousMessage.getKey()) && !isSystemPreviousMessage(position - 1)) {
                    holder.mImageAvatar.setVisibility(View.INVISIBLE);
                    holder.mTextViewTitleMessage.setVisibility(View.GONE);
                    holder.viewBubble.setVisibility(View.INVISIBLE);
                }
            }
        }

        //show view day and day message
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, chat.getTime());

        // A sender missing from RObjectManagerOne loads null here, so the fallback avatar is
        // shown.
        Glide.with(ctx)
                .load(user != null ? user.getAvatar() : null)
                .override(60, 60)
                .bitmapTransform(new CropCircleTransformation(ctx))
                .placeholder(R.drawable.ic_avatar_defaul)
                .fallback(R.drawable.ic_avatar_defaul)
                .error(R.drawable.ic_avatar_defaul)
                .into(holder.mImageAvatar);

        if (chat.getBonusImg() != null) {
            String messageBonusUrl = chat.getBonusImg();
            // The stored bonus path is relative. The base URL pattern is formatted with the saved
            // KEY_DOMAIN preference, and the path is appended to the result.
            messageBonusUrl = String.format(ABServerConfig.BASE_URL_WITH_DOMAIN, ABSharedPreference.get("KEY_DOMAIN")) + messageBonusUrl;
            // The bitmap is decoded with fitCenter and set by hand in a SimpleTarget, not loaded
            // straight into the view.
            Glide.with(ctx)
                    .load(messageBonusUrl)
                    .asBitmap()
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            holder.mBonusImage.setImageBitmap(resource);
                        }
                    });
        }
        try {
            String time = NationalTime.convertDateServerToHHMM(chat.getTime());
            holder.mTextViewTime.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The search position is tried on the body, then on the two lowercase forms the message
        // supplies, stopping at the first hit. Whichever form matches, the span goes onto
        // getBody() at that index, with the query's length.
        int startPos = indexOfSearchQuery(chat.getBody());
        if (startPos == -1) {
            startPos = indexOfSearchQuery(chat.getBodyLowerCase());
        }
        if (startPos == -1) {
            startPos = indexOfSearchQuery(chat.getBodyLowerCaseEng());
        }

        if (startPos == -1) {
            holder.mTextViewMessage.setText(chat.getBody());
        } else {
            SpannableString sb = new SpannableString(chat.getBody());
            // Example: query "lo" on body "Hello" gives index 3, so the span covers 3 to 5, the
            // letters "lo".
            sb.setSpan(highlightTextSpan, startPos, startPos + searchText.length(), 0);
            LogHtk.d(LogHtk.RChatAdapter, sb.toString());
            holder.mTextViewMessage.setText(sb);
        }
    }

    /**
     * Fills system and kite rows: an icon chosen by subtype, the day header, the text, and the
     * time. The five kite styles show only the kite body, and every other subtype shows itself as
     * the title above the body.
     */
    private void showSystemMessage(RChatMessage chat, HolderSystem holder, int position, boolean showDayMessage) {
        String subType = chat.getSubtype();
        int iconResource = 0;
        // The gitlab bot subtype gets its own icon, and the listed event subtypes use
        // ab_logonotification. Any other subtype leaves iconResource at 0.
        if (subType.equals("bot-gitlab")) {
            iconResource = R.drawable.gitlab_icon;
        } else if (subType.equals("welcome") || subType.equals("Missing call") || subType.equals("Busy call") ||
                subType.equals("Leaving conference") || subType.equals("Joining conference")
                || subType.equals("changetype-room") || subType.equals("Group's name has been changed")) {
            iconResource = R.drawable.ab_logonotification;
        }

        //show view day and day message
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, chat.getTime());
        // The chosen icon is passed as Glide's placeholder and ab_logonotification as the error
        // image, both cropped to a circle at 60 by 60.
        Glide.with(ctx)
                .load("")
                .placeholder(iconResource)
                .override(60, 60)
                .bitmapTransform(new CropCircleTransformation(ctx))
                .error(R.drawable.ab_logonotification)
                .into(holder.mImageAvatar);

        // For the five listed kite styles, the title is hidden and getKiteBody is shown. A
        // kite-available message with any other subtype falls back to the title-and-body form used
        // below.
        if (chat.isKiteAvailable() && chat.getSubtype() != null) {
            if (subType.equals(KiteConst.KiteStyle.KITE_REQUEST.toString()) || subType.equals(KiteConst.KiteStyle.KITE_CLOSED_REQUEST.toString()) || subType.equals(KiteConst.KiteStyle.KITE_ACCEPT.toString()) || subType.equals(KiteConst.KiteStyle.KITE_CLOSE.toString()) || subType.equals(KiteConst.KiteStyle.KITE_TAKEN_REQUEST.toString())) {
                holder.mTextViewTitleMessage.setVisibility(View.GONE);
                holder.mTextViewMessage.setText(chat.getKiteBody());
            } else {
                holder.mTextViewTitleMessage.setVisibility(View.VISIBLE);
                holder.mTextViewTitleMessage.setText(chat.getSubtype());
                holder.mTextViewMessage.setText(chat.getBody());
            }
        } else {
            holder.mTextViewTitleMessage.setVisibility(View.VISIBLE);
            holder.mTextViewTitleMessage.setText(chat.getSubtype());
            holder.mTextViewMessage.setText(chat.getBody());
        }

        try {
            String time = NationalTime.convertDateServerToHHMM(chat.getTime());
            holder.mTextViewTime.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the file URL as the message text, followed by the sender name, grouping, the avatar
     * and the time. When findUser returns null, the title keeps its layout text and grouping is
     * skipped.
     */
    private void showOtherFile(RChatMessage chat, HolderFile holder, int position, boolean showDayMessage) {
        RUser userWithPreviousMessage = getUserWithPreviousMessage(position - 1);

        // Needs an attached file object. getItemViewType routes a message here only when one is
        // present.
        String fileUrl = chat.getFileDorleNex().getFileUrl();

        holder.mTextViewMessage.setText(fileUrl);
        //show view day and day message
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, chat.getTime());

        String avatarUrl = "";
        String senderKey = chat.getSenderKey();
        RUser user = RObjectManagerOne.findUser(senderKey);
        if (user != null) {
            avatarUrl = user.getAvatar();
            holder.mTextViewTitleMessage.setText(user.getName());
        }

        if (userWithPreviousMessage != null) {
            if (user != null) {
                if (user.getKey().equals(userWithPreviousMessage.getKey()) && !isSystemPreviousMessage(position - 1)) {
                    holder.mImageAvatar.setVisibility(View.INVISIBLE);
                    holder.mTextViewTitleMessage.setVisibility(View.GONE);
                    holder.viewBubble.setVisibility(View.INVISIBLE);
                }
            }
        }

        //show view day and day message
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, chat.getTime());
        Glide.with(ctx)
                .load(avatarUrl)
                .override(60, 60)
                .bitmapTransform(new CropCircleTransformation(ctx))
                .placeholder(R.drawable.ic_avatar_defaul)
                .into(holder.mImageAvatar);

        try {
            String time = NationalTime.convertDateServerToHHMM(chat.getTime());
            holder.mTextViewTime.setText(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Visibilities are reset to VISIBLE first, and grouping may then hide them. Tapping the image
     * opens a full screen dialog with the file URL, name, size, time, sender name and message id.
     */
    private void showOtherImage(RChatMessage chat, HolderImage holder, int position, boolean showDayMessage) {
        RUser userWithPreviousMessage = getUserWithPreviousMessage(position - 1);

        holder.mImageAvatar.setVisibility(View.VISIBLE);
        holder.viewBubble.setVisibility(View.VISIBLE);
        holder.mTextViewTitleMessage.setVisibility(View.VISIBLE);

        String avatarUrl = "";
        String senderKey = chat.getSenderKey();
        RUser user = RObjectManagerOne.findUser(senderKey);
        if (user != null) {
            avatarUrl = user.getAvatar();
            holder.mTextViewTitleMessage.setText(user.getName());
        }

        if (userWithPreviousMessage != null) {
            if (user != null) {
                if (user.getKey().equals(userWithPreviousMessage.getKey()) && !isSystemPreviousMessage(position - 1)) {
                    holder.mImageAvatar.setVisibility(View.INVISIBLE);
                    holder.viewBubble.setVisibility(View.INVISIBLE);
                    holder.mTextViewTitleMessage.setVisibility(View.GONE);
                }
            }
        }
        //show view day and day message
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, chat.getTime());
        Glide.with(ctx)
                .load(avatarUrl)
                .bitmapTransform(new CropCircleTransformation(ctx))
                .placeholder(R.drawable.ic_avatar_defaul)
                .into(holder.mImageAvatar);

        // The row shows the thumbnail. The full file URL is used only by the dialog opened on tap.
        Glide.with(ctx)
                .load(chat.getFileDorleNex().getThumbnailUrl())
                .asBitmap()
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        holder.mImageChat.setImageBitmap(resource);
                    }
                });

        // The click handler passes an empty name when the sender is missing from
        // RObjectManagerOne.
        holder.mImageChat.setOnClickListener(v ->
                DialogHelper.openImageFullScreenDialog(mActivity, chat.getFileDorleNex().getFileUrl(), chat.getFileDorleNex().getName(),
                        chat.getFileDorleNex().getSize(), chat.getTime(), user != null ? user.getName() : "", chat.getId(), false));

        try {
            String time = NationalTime.convertDateServerToHHMM(chat.getTime());
            holder.mTextViewTime.setText(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills plain text rows from others: visibilities, sender name, grouping, day header, avatar
     * and time, then the text. Without a search hit, the body goes through a code-block pass and
     * then an inline highlight pass; with a hit, it gets the search span instead.
     */
    private void showOtherChat(RChatMessage chat, HolderChat holder, int position, boolean showDayMessage) {
        RUser userWithPreviousMessage = getUserWithPreviousMessage(position - 1);

        holder.mImageAvatar.setVisibility(View.VISIBLE);
        holder.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        holder.viewBubble.setVisibility(View.VISIBLE);

        String avatarUrl = "";
        String senderKey = chat.getSenderKey();
        RUser user = RObjectManagerOne.findUser(senderKey);
        if (user != null) {
            avatarUrl = user.getAvatar();
            holder.mTextViewTitleMessage.setText(user.getName());
        }

        if (userWithPreviousMessage != null) {
            if (user != null) {
                if (user.getKey().equals(userWithPreviousMessage.getKey())) {
                    if (!isSystemPreviousMessage(position - 1)) {
                        holder.mImageAvatar.setVisibility(View.INVISIBLE);
                        holder.mTextViewTitleMessage.setVisibility(View.GONE);
                        holder.viewBubble.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        //show view day and day message
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, chat.getTime());
        Glide.with(ctx)
                .load(avatarUrl)
                .override(60, 60)
                .bitmapTransform(new CropCircleTransformation(ctx))
                .placeholder(R.drawable.ic_avatar_defaul)
                .into(holder.mImageAvatar);

        try {
            String time = NationalTime.convertDateServerToHHMM(chat.getTime());
            holder.mTextViewTime.setText(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        int startPos = indexOfSearchQuery(chat.getBody());
        if (startPos == -1) {
            startPos = indexOfSearchQuery(chat.getBodyLowerCase());
        }
        if (startPos == -1) {
            startPos = indexOfSearchQuery(chat.getBodyLowerCaseEng());
        }
        if (startPos == -1) {
            // BufferType.SPANNABLE lets the later passes read the view text back and add spans to
            // it. If no markup matches, this plain body is what remains in the view.
            holder.mTextViewMessage.setText(chat.getBody(), TextView.BufferType.SPANNABLE);

            // A code block is any text between two triple-backtick fences, matched lazily and
            // within one line, since the dot does not match line breaks. A highlight is text
            // between single backticks whose first character is neither a backtick nor whitespace.
            Pattern pCodeBlock = Pattern.compile(Pattern.quote("```") + "(.*?)" + Pattern.quote("```"));
            Pattern pHighLight = Pattern.compile(Pattern.quote("`") + "((?!`)\\S.*?)" + Pattern.quote("`"));
            Matcher mCodeBlock = pCodeBlock.matcher(chat.getBody());
            while (true)
            {
                if (!mCodeBlock.find())
                    break;

                // A match with nothing between the fences, such as six backticks in a row, ends
                // the whole method here. The highlight pass and the edited marker are then skipped
                // for this row.
                if (mCodeBlock.group(1).isEmpty()) {
                    return;
                }
                isCodeBlockMessage = true;
                // Each pass rebuilds from the raw body, so the text view ends up holding only the
                // last pass's result. The offsets come from the match position of the group
                // text. Example: "see ```x``` now" gives group "x" at 7. Deleting
                // 4..7 drops the opening backticks, and the closing ones move to 5..8. Deleting
                // those leaves "see x now", with monospace on 4..5.
                SpannableStringBuilder span = new SpannableStringBuilder(chat.getBody());
                StringBuilder temp1 = new StringBuilder(chat.getBody());
                span.delete(mCodeBlock.start(1) - 3, mCodeBlock.start(1)); //Find the Index range of your Matched String
                span.delete(mCodeBlock.start(1) + mCodeBlock.group(1).length() - 3, mCodeBlock.start(1) + mCodeBlock.group(1).length());
                span.setSpan(new TypefaceSpan("monospace"), mCodeBlock.start(1) - 3, mCodeBlock.start(1) + mCodeBlock.group(1).length() - 3, 0);
                holder.mTextViewMessage.setText(span);
            }

            // Runs on the view text after the code-block pass, so those fences are already gone.
            // Each iteration re-reads the current view text and finds the match with indexOf, so
            // highlights pile up. Example: "a `b` c" gives index 2; removing one character there
            // gives "a b` c", removing at 3 gives "a b c", and red covers 2 to 3.
            Matcher mHighLight = pHighLight.matcher(holder.mTextViewMessage.getText().toString());
            while (true)
            {

                if (!mHighLight.find())
                    break;
                isHighlightMessage = true;
                SpannableStringBuilder span = new SpannableStringBuilder(holder.mTextViewMessage.getText());
                StringBuilder temp1 = new StringBuilder(holder.mTextViewMessage.getText().toString());
                span.delete(temp1.indexOf("`"+mHighLight.group(1)+"`"), temp1.indexOf("`"+mHighLight.group(1)+"`") + 1); //Find the Index range of your Matched String
                span.delete(temp1.indexOf("`"+mHighLight.group(1)+"`") + mHighLight.group(1).length(), temp1.indexOf("`"+mHighLight.group(1)+"`") + mHighLight.group(1).length() + 1);
                span.setSpan(new ForegroundColorSpan(Color.RED), temp1.indexOf("`"+mHighLight.group(1)+"`"), temp1.indexOf("`"+mHighLight.group(1)+"`") + mHighLight.group(1).length(), 0);
                holder.mTextViewMessage.setText(span);
            }

            // The edited marker is set only in this branch, so a row with a search hit keeps the
            // layout's own visibility for it.
            if(chat.isModified()){
                holder.mImageEditedMessage.setVisibility(View.VISIBLE);
            }
        } else {
            // On a search hit, backticks are stripped and the start moves back by one or by three,
            // depending on which flag is set. With neither flag set, the raw body and the
            // unchanged index are used.
            SpannableString sb;
            if(isHighlightMessage){
                sb = new SpannableString(chat.getBody().replaceAll("`", ""));
                startPos = startPos-1;
            }else if(isCodeBlockMessage) {
                sb = new SpannableString(chat.getBody().replaceAll("`", ""));
                startPos = startPos-3;
            }else {
                sb = new SpannableString(chat.getBody());
            }
            sb.setSpan(highlightTextSpan, startPos, startPos + searchText.length(), 0);
            LogHtk.d(LogHtk.RChatAdapter, sb.toString());
            holder.mTextViewMessage.setText(sb);
        }
    }

    /**
     * True when the message at the given position has one of the listed event subtypes, including
     * pin-message and the five kite styles. A null message, a null subtype, or an
     * IndexOutOfBoundsException from the lookup all count as not system.
     */
    private boolean isSystemPreviousMessage(int position) {
        boolean isSystem = false;
        try {
            RChatMessage chat = realmResults.get(position);
            if (chat != null) {
                String subType = chat.getSubtype();
                if (subType != null) {
                    if (subType.equals("bot-gitlab") || subType.equals("welcome") || subType.equals("Missing call") || subType.equals("Busy call") ||
                            subType.equals("Leaving conference") || subType.equals("Joining conference") ||
                            subType.equals("changetype-room") || subType.equals("Group's name has been changed") || subType.equals("pin-message") ||
                            subType.equals(KiteConst.KiteStyle.KITE_REQUEST.toString()) || subType.equals(KiteConst.KiteStyle.KITE_CLOSED_REQUEST.toString()) ||
                            subType.equals(KiteConst.KiteStyle.KITE_ACCEPT.toString()) || subType.equals(KiteConst.KiteStyle.KITE_CLOSE.toString()) || subType.equals(KiteConst.KiteStyle.KITE_TAKEN_REQUEST.toString())) {
                        isSystem = true;
                    }
                }
            }
        } catch (IndexOutOfBoundsException ex) {
        }
        return isSystem;
    }

    /**
     * Finds the sender of the message at the given position through RObjectManagerOne.findUser. It
     * returns null when the lookup throws IndexOutOfBoundsException, when the message is null, or
     * when findUser finds no user, and the callers then skip grouping.
     */
    private RUser getUserWithPreviousMessage(int position) {
        RUser user = null;
        try {
            RChatMessage chat = realmResults.get(position);
            if (chat != null) {
                String senderKey = chat.getSenderKey();
                user = RObjectManagerOne.findUser(senderKey);
            }
        } catch (IndexOutOfBoundsException ex) {
        }
        return user;
    }

    /**
     * Returns the day string for the message at the given position, in the form
     * convertDateServerToDay produces. It returns null for a missing message, an index that throws
     * IndexOutOfBoundsException, or a parse failure.
     */
    private String getDayWithPreviousMessage(int position) {
        String day = null;
        try {
            RChatMessage message = realmResults.get(position);
            if (message != null) {
                String time = message.getTime();
                try {
                    day = NationalTime.convertDateServerToDay(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (IndexOutOfBoundsException ex) {
        }
        return day;
    }

    /**
     * Runs the same steps as showOtherFile for the current user's file rows, including the avatar
     * load and grouping. Here the avatar visibility is not reset first.
     */
    private void showMeFile(RChatMessage chat, HolderFile holder, int position, boolean showDayMessage) {
        RUser userWithPreviousMessage = getUserWithPreviousMessage(position - 1);
        String fileUrl = chat.getFileDorleNex().getFileUrl();
        holder.mTextViewMessage.setText(fileUrl);

        //show view day and day message
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, chat.getTime());

        String avatarUrl = "";
        String senderKey = chat.getSenderKey();
        RUser user = RObjectManagerOne.findUser(senderKey);
        if (user != null) {
            avatarUrl = user.getAvatar();
            holder.mTextViewTitleMessage.setText(user.getName());
        }
        if (userWithPreviousMessage != null) {
            if (user != null) {
                if (user.getKey().equals(userWithPreviousMessage.getKey()) && !isSystemPreviousMessage(position - 1)) {
                    holder.mImageAvatar.setVisibility(View.INVISIBLE);
                    holder.mTextViewTitleMessage.setVisibility(View.GONE);
                    holder.viewBubble.setVisibility(View.INVISIBLE);
                }
            }
        }
        //show view day and day message
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, chat.getTime());
        Glide.with(ctx)
                .load(avatarUrl)
                .override(60, 60)
                .bitmapTransform(new CropCircleTransformation(ctx))
                .placeholder(R.drawable.ic_avatar_defaul)
                .into(holder.mImageAvatar);

        try {
            String time = NationalTime.convertDateServerToHHMM(chat.getTime());
            holder.mTextViewTime.setText(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the current user's image rows. The avatar is GONE from the start and stays GONE in
     * every path, grouping hides only the bubble and the name, and the upload spinner shows while
     * the file is flagged as uploading.
     */
    private void showMeImage(RChatMessage chat, HolderImage holder, int position, boolean showDayMessage) {
        RUser userWithPreviousMessage = getUserWithPreviousMessage(position - 1);

        holder.mImageAvatar.setVisibility(View.GONE);
        holder.mUploadProgress.setVisibility(View.GONE);
        holder.viewBubble.setVisibility(View.VISIBLE);
        holder.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        if (chat.getFileDorleNex().realmGet$isUploading()) {
            holder.mUploadProgress.setVisibility(View.VISIBLE);
        }

        String senderKey = chat.getSenderKey();
        RUser user = RObjectManagerOne.findUser(senderKey);
        if (user != null) {
            holder.mTextViewTitleMessage.setText(user.getName());
        }

        if (userWithPreviousMessage != null) {
            if (user != null) {
                if (user.getKey().equals(userWithPreviousMessage.getKey()) && !isSystemPreviousMessage(position - 1)) {
                    holder.mImageAvatar.setVisibility(View.GONE);
                    holder.viewBubble.setVisibility(View.INVISIBLE);
                    holder.mTextViewTitleMessage.setVisibility(View.GONE);
                }
            }
        }
        //show view day and day message
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, chat.getTime());
        Glide.with(ctx)
                .load(avatarMe)
                .bitmapTransform(new CropCircleTransformation(ctx))
                .placeholder(R.drawable.ic_avatar_defaul)
                .into(holder.mImageAvatar);

        Glide.with(ctx)
                .load(chat.getFileDorleNex().getThumbnailUrl())
                .asBitmap()
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        holder.mImageChat.setImageBitmap(resource);
                    }
                });

        holder.mImageChat.setOnClickListener(v -> {
            DialogHelper.openImageFullScreenDialog(mActivity, chat.getFileDorleNex().getFileUrl(), chat.getFileDorleNex().getName(),
                    chat.getFileDorleNex().getSize(), chat.getTime(), user != null ? user.getName() : "", chat.getId(), false);
        });

        try {
            String time = NationalTime.convertDateServerToHHMM(chat.getTime());
            holder.mTextViewTime.setText(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the current user's text rows. It mirrors showOtherChat, except that the avatar stays
     * GONE, grouping hides only the name and the bubble, and no avatar image is loaded.
     */
    private void showMeMessage(RChatMessage chat, HolderChat holder, int position, boolean showDayMessage) {
        RUser userWithPreviousMessage = getUserWithPreviousMessage(position - 1);
        holder.mImageAvatar.setVisibility(View.GONE);
        holder.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        holder.viewBubble.setVisibility(View.VISIBLE);

        String senderKey = chat.getSenderKey();
        RUser user = RObjectManagerOne.findUser(senderKey);
        if (user != null) {
            holder.mTextViewTitleMessage.setText(user.getName());
        }

        if (userWithPreviousMessage != null) {
            if (user != null) {
                if (user.getKey().equals(userWithPreviousMessage.getKey()) && !isSystemPreviousMessage(position - 1)) {
                    holder.mTextViewTitleMessage.setVisibility(View.GONE);
                    holder.viewBubble.setVisibility(View.INVISIBLE);
                }
            }
        }
        //show view day and day message
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, chat.getTime());

        try {
            String time = NationalTime.convertDateServerToHHMM(chat.getTime());
            holder.mTextViewTime.setText(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        int startPos = indexOfSearchQuery(chat.getBody());
        if (startPos == -1) {//show body vi bodyLowerCase
            startPos = indexOfSearchQuery(chat.getBodyLowerCase());
        }
        if (startPos == -1) {//show body vi BodyLowerCaseEng
            startPos = indexOfSearchQuery(chat.getBodyLowerCaseEng());
        }
        if (startPos == -1) {
            holder.mTextViewMessage.setText(chat.getBody(), TextView.BufferType.SPANNABLE);

            Pattern pCodeBlock = Pattern.compile(Pattern.quote("```") + "(.*?)" + Pattern.quote("```"));
            Pattern pHighLight = Pattern.compile(Pattern.quote("`") + "((?!`)\\S.*?)" + Pattern.quote("`"));

            Matcher mCodeBlock = pCodeBlock.matcher(chat.getBody());
            while (true)
            {
                if (!mCodeBlock.find())
                    break;

                if (mCodeBlock.group(1).isEmpty()) {
                    return;
                }
                isCodeBlockMessage = true;
                // Same code-block rebuild as in showOtherChat: each pass starts again from the raw
                // body, so only the last fence pair's edit survives in the view.
                SpannableStringBuilder span = new SpannableStringBuilder(chat.getBody());
                StringBuilder temp1 = new StringBuilder(chat.getBody());
                span.delete(mCodeBlock.start(1) - 3, mCodeBlock.start(1)); //Find the Index range of your Matched String
                span.delete(mCodeBlock.start(1) + mCodeBlock.group(1).length() - 3, mCodeBlock.start(1) + mCodeBlock.group(1).length());
                span.setSpan(new TypefaceSpan("monospace"), mCodeBlock.start(1) - 3, mCodeBlock.start(1) + mCodeBlock.group(1).length() - 3, 0);
                holder.mTextViewMessage.setText(span);
            }

            Matcher mHighLight = pHighLight.matcher(holder.mTextViewMessage.getText().toString());
            while (true)
            {

                if (!mHighLight.find())
                    break;
                isHighlightMessage = true;
                SpannableStringBuilder span = new SpannableStringBuilder(holder.mTextViewMessage.getText());
                StringBuilder temp1 = new StringBuilder(holder.mTextViewMessage.getText().toString());
                span.delete(temp1.indexOf("`"+mHighLight.group(1)+"`"), temp1.indexOf("`"+mHighLight.group(1)+"`") + 1); //Find the Index range of your Matched String
                span.delete(temp1.indexOf("`"+mHighLight.group(1)+"`") + mHighLight.group(1).length(), temp1.indexOf("`"+mHighLight.group(1)+"`") + mHighLight.group(1).length() + 1);
                span.setSpan(new ForegroundColorSpan(Color.RED), temp1.indexOf("`"+mHighLight.group(1)+"`"), temp1.indexOf("`"+mHighLight.group(1)+"`") + mHighLight.group(1).length(), 0);
                holder.mTextViewMessage.setText(span);
            }

            if(chat.isModified()){
                holder.mImageEditedMessage.setVisibility(View.VISIBLE);
            }
        } else {
            SpannableString sb;
            if(isHighlightMessage){
                sb = new SpannableString(chat.getBody().replaceAll("`", ""));
                startPos = startPos-1;
            }else if(isCodeBlockMessage) {
                sb = new SpannableString(chat.getBody().replaceAll("`", ""));
                startPos = startPos-3;
            }else {
                sb = new SpannableString(chat.getBody());
            }
            sb.setSpan(highlightTextSpan, startPos, startPos + searchText.length(), 0);
            LogHtk.d(LogHtk.RChatAdapter, sb.toString());
            holder.mTextViewMessage.setText(sb);
        }
    }

    /**
     * Fills quote rows from others. The body carries the quoted text, a sender and time marker,
     * and the reply, and these are split into the quote views and the main message view.
     */
    private void showOtherChatWithQuote(RChatMessage chat, HolderChatWithQuote holder, int position, boolean showDayMessage) {
        RUser userWithPreviousMessage = getUserWithPreviousMessage(position - 1);

        holder.mImageAvatar.setVisibility(View.VISIBLE);
        holder.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        holder.viewBubble.setVisibility(View.VISIBLE);

        // Example body ``old``{{'sender':'A','time':'09:30'}}``reply. The text before the marker,
        // with double backticks removed, gives the quote "old". The sender slot gives A once the
        // single quotes are stripped. The time slot gives '09:30'}}``reply, which is later cut at
        // }} to 09:30.
        int indexQuoteBody = chat.getBody().indexOf("{{'sender':");
        String quoteBody = chat.getBody().substring(0, indexQuoteBody).trim().replaceAll("``", "");
        // 11 is the length of "{{'sender':". Splitting the rest at the comma before 'time' puts the
        // sender in slot 0 and "'time':..." in slot 1, even when the sender name contains a comma.
        String[] quoteInfo = chat.getBody().substring(chat.getBody().lastIndexOf("{{'sender':") + 11).trim().split(",(?=\\s*'time':)", 2);
        String time = quoteInfo[1].split("'time':")[1];

        String avatarUrl = "";
        String senderKey = chat.getSenderKey();
        RUser user = RObjectManagerOne.findUser(senderKey);
        if (user != null) {
            avatarUrl = user.getAvatar();
            holder.mTextViewTitleMessage.setText(user.getName());
            // The quoted sender is shown only when the message's own sender is found. Otherwise
            // the quote title keeps its layout text.
            holder.mTextViewTitleMessageQuote.setText(quoteInfo[0].replaceAll("'", ""));
        }

        if (userWithPreviousMessage != null) {
            if (user != null) {
                if (user.getKey().equals(userWithPreviousMessage.getKey()) && !isSystemPreviousMessage(position - 1)) {
                    holder.mImageAvatar.setVisibility(View.INVISIBLE);
                    holder.mTextViewTitleMessage.setVisibility(View.GONE);
                    holder.viewBubble.setVisibility(View.INVISIBLE);
                }
            }
        }

        //show view day and day message
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, chat.getTime());
        Glide.with(ctx)
                .load(avatarUrl)
                .override(60, 60)
                .bitmapTransform(new CropCircleTransformation(ctx))
                .placeholder(R.drawable.ic_avatar_defaul)
                .into(holder.mImageAvatar);

        try {
            String timeMessage = NationalTime.convertDateServerToHHMM(chat.getTime());
            holder.mTextViewTime.setText(timeMessage);
            // The quote time is shown as raw text from the body, not converted. It sits after the
            // message time parse, so a ParseException there also leaves the quote time unset.
            time = time.split(Pattern.quote("}}"))[0].replaceAll("'", "");
            holder.mTextViewTimeQuote.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int startPos = indexOfSearchQuery(chat.getBody());
        if (startPos == -1) {
            startPos = indexOfSearchQuery(chat.getBodyLowerCase());
        }
        if (startPos == -1) {
            startPos = indexOfSearchQuery(chat.getBodyLowerCaseEng());
        }
        if (startPos == -1) {
            // lastIndexOf finds the final double backtick, so only the text after that last pair
            // becomes the reply; in the example above, that is "reply".
            int indexreply = chat.getBody().lastIndexOf("``");
            String realMessage = chat.getBody().substring(indexreply +2).trim();
            holder.mTextViewMessage.setText(realMessage);
            holder.mTextViewMessageQuote.setText(quoteBody);
        } else {
            // On a search hit, the whole raw body, markers included, goes into the main text with
            // the span, and the quote text view is not filled.
            SpannableString sb = new SpannableString(chat.getBody());
            sb.setSpan(highlightTextSpan, startPos, startPos + searchText.length(), 0);
            LogHtk.d(LogHtk.RChatAdapter, sb.toString());
            holder.mTextViewMessage.setText(sb);
        }
    }

    /**
     * Uses the same body parsing as showOtherChatWithQuote, for the current user's quote rows. The
     * avatar stays GONE and no avatar image is loaded.
     */
    private void showMeMessageWithQuote(RChatMessage chat, HolderChatWithQuote holder, int position, boolean showDayMessage) {
        RUser userWithPreviousMessage = getUserWithPreviousMessage(position - 1);
        holder.mImageAvatar.setVisibility(View.GONE);
        holder.mTextViewTitleMessage.setVisibility(View.VISIBLE);
        holder.viewBubble.setVisibility(View.VISIBLE);

        int indexQuoteBody = chat.getBody().indexOf("{{'sender':");
        String quoteBody = chat.getBody().substring(0, indexQuoteBody).trim().replaceAll("``", "");
        String[] quoteInfo = chat.getBody().substring(chat.getBody().lastIndexOf("{{'sender':") + 11).trim().split(",(?=\\s*'time':)", 2);
        String time = quoteInfo[1].split("'time':")[1];

        String senderKey = chat.getSenderKey();
        RUser user = RObjectManagerOne.findUser(senderKey);
        if (user != null) {

            holder.mTextViewTitleMessage.setText(user.getName());
            holder.mTextViewTitleMessageQuote.setText(quoteInfo[0].replaceAll("'", ""));
        }

        if (userWithPreviousMessage != null) {
            if (user != null) {
                if (user.getKey().equals(userWithPreviousMessage.getKey()) && !isSystemPreviousMessage(position - 1)) {
                    holder.mImageAvatar.setVisibility(View.GONE);
                    holder.mTextViewTitleMessage.setVisibility(View.GONE);
                    holder.viewBubble.setVisibility(View.INVISIBLE);
                }
            }
        }
        //show view day and day message
        showViewDayMessage(showDayMessage, holder.mRelaytiveDay, holder.mTextViewDay, chat.getTime());

        try {
            String timeMessage = NationalTime.convertDateServerToHHMM(chat.getTime());
            holder.mTextViewTime.setText(timeMessage);
            time= time.split(Pattern.quote("}}"))[0].replaceAll("'", "");
            holder.mTextViewTimeQuote.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int startPos = indexOfSearchQuery(chat.getBody());
        if (startPos == -1) {//show body vi bodyLowerCase
            startPos = indexOfSearchQuery(chat.getBodyLowerCase());
        }
        if (startPos == -1) {//show body vi BodyLowerCaseEng
            startPos = indexOfSearchQuery(chat.getBodyLowerCaseEng());
        }
        if (startPos == -1) {
            int indexreply = chat.getBody().lastIndexOf("``");
            String realMessage = chat.getBody().substring(indexreply +2).trim();
            holder.mTextViewMessage.setText(realMessage);
            holder.mTextViewMessageQuote.setText(quoteBody);

        } else {
            SpannableString sb = new SpannableString(chat.getBody());
            sb.setSpan(highlightTextSpan, startPos, startPos + searchText.length(), 0);
            LogHtk.d(LogHtk.RChatAdapter, sb.toString());
            holder.mTextViewMessage.setText(sb);
        }
    }

    /**
     * Shows or hides the day header. When shown, the message time in milliseconds becomes the
     * RelativeTimeTextView reference time. If parsing fails, the header stays visible and the
     * reference is not set.
     */
    private void showViewDayMessage(boolean showDayMessage, RelativeLayout relaytiveDay, RelativeTimeTextView textViewDay, String time) {
        //show view day and day message
        if (showDayMessage) {
            relaytiveDay.setVisibility(View.VISIBLE);
        } else {
            relaytiveDay.setVisibility(View.GONE);
        }

        if (showDayMessage) {
            try {
                long timeMilisesecond = NationalTime.convertDateServerToMilisecond(time);
                textViewDay.setReferenceTime(timeMilisesecond);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Case-insensitive index of searchText in the given string, with both lowercased under the
     * default locale. Returns -1 when the query is null, empty or absent. The string must be
     * non-null. Example: query "LO" in "Hello" gives 3.
     */
    public int indexOfSearchQuery(String displayName) {
        LogHtk.d(LogHtk.RChatAdapter, "searchText: " + searchText);
        if (!TextUtils.isEmpty(searchText))
            return displayName.toLowerCase(Locale.getDefault())
                    .indexOf(searchText.toLowerCase(Locale.getDefault()));
        else
            return -1;
    }

    public void setTheFisrtTimeLoadMessage(Boolean theFisrtTimeLoadMessage) {
        isTheFisrtTimeLoadMessage = theFisrtTimeLoadMessage;
    }

    /**
     * @param before the before time in message
     */
    public void setBefore(String before) {
        this.before = before;
    }

    public String getBefore() {
        return before;
    }

    /**
     * On the first load, jumps to the end of the list. On later loads, puts the row at index top
     * at the top of the list's visible rect, so the view stays in place after messages are added
     * before it. The first message's time then goes into before, or the current UTC time when the
     * list is empty.
     */
    public void updateAdapter(int top) {
        if (isTheFisrtTimeLoadMessage) {
            mListView.setSelected(true);
            mListView.setSelection(realmResults.size());
        } else {
            Rect r = new Rect();
            mListView.getLocalVisibleRect(r);
            mListView.setSelectionFromTop(top, r.top);
        }

        if (realmResults != null && realmResults.size() > 0) {
            RChatMessage chatMessage = realmResults.first();
            before = chatMessage.getTime();
        } else {
            before = NationalTime.getLocalTimeToUTCTime();
        }
    }

    public RowChatClickListener getListener() {
        return listener;
    }

    public void setListener(RowChatClickListener listener) {
        this.listener = listener;
    }

    /**
     * View lookups for the bonus layouts of both senders, including the bonus image view.
     */
    private class HolderMessageBonus {
        private final RelativeLayout mRelaytiveDay;
        private final RelativeTimeTextView mTextViewDay;
        private final View viewBubble;
        private final TextView mTextViewTitleMessage;
        private final EmojiconTextView mTextViewMessage;
        private final RelativeTimeTextView mTextViewTime;
        private final ImageView mImageAvatar;
        private final ImageView mBonusImage;

        HolderMessageBonus(View convertView) {
            mRelaytiveDay = (RelativeLayout) convertView.findViewById(R.id.relative_day);
            mTextViewDay = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_day);
            viewBubble = convertView.findViewById(R.id.view_bubble);
            mTextViewTitleMessage = (TextView) convertView.findViewById(R.id.text_view_title_message);
            mTextViewMessage = (EmojiconTextView) convertView.findViewById(R.id.text_view_message);
            mTextViewTime = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_timestamp);
            mImageAvatar = (ImageView) convertView.findViewById(R.id.image_avatar);
            mBonusImage = (ImageView) convertView.findViewById(R.id.image_bonus);
        }
    }

    /**
     * View lookups for the shared system layout. It has no bubble view, so system rows take no
     * part in grouping.
     */
    private class HolderSystem {
        private final RelativeLayout mRelaytiveDay;
        private final RelativeTimeTextView mTextViewDay;
        private final EmojiconTextView mTextViewMessage;
        private final TextView mTextViewTitleMessage;
        private final RelativeTimeTextView mTextViewTime;
        private final ImageView mImageAvatar;

        HolderSystem(View convertView) {
            mRelaytiveDay = (RelativeLayout) convertView.findViewById(R.id.relative_day);
            mTextViewDay = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_day);
            mTextViewMessage = (EmojiconTextView) convertView.findViewById(R.id.text_view_message);
            mTextViewTitleMessage = (TextView) convertView.findViewById(R.id.text_view_title_message);
            mTextViewTime = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_timestamp);
            mImageAvatar = (ImageView) convertView.findViewById(R.id.image_avatar);
        }
    }

    /**
     * View lookups for the file layouts of both senders. The message text view receives the file
     * URL.
     */
    private class HolderFile {
        private final RelativeLayout mRelaytiveDay;
        private final RelativeTimeTextView mTextViewDay;
        private final View viewBubble;
        private final TextView mTextViewTitleMessage;
        private final EmojiconTextView mTextViewMessage;
        private final RelativeTimeTextView mTextViewTime;
        private final ImageView mImageAvatar;

        HolderFile(View convertView) {
            mRelaytiveDay = (RelativeLayout) convertView.findViewById(R.id.relative_day);
            mTextViewDay = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_day);
            viewBubble = convertView.findViewById(R.id.view_bubble);
            mTextViewTitleMessage = (TextView) convertView.findViewById(R.id.text_view_title_message);
            mTextViewMessage = (EmojiconTextView) convertView.findViewById(R.id.text_view_message);
            mTextViewTime = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_timestamp);
            mImageAvatar = (ImageView) convertView.findViewById(R.id.image_avatar);
        }
    }

    /**
     * View lookups for the image layouts of both senders, including the chat image and the upload
     * progress bar.
     */
    private class HolderImage {
        private final RelativeLayout mRelaytiveDay;
        private final RelativeTimeTextView mTextViewDay;
        private final View viewBubble;
        private final ImageView mImageAvatar;
        private final ImageView mImageChat;
        private final ProgressBar mUploadProgress;
        private final RelativeTimeTextView mTextViewTime;
        private final TextView mTextViewTitleMessage;

        HolderImage(View convertView) {
            mRelaytiveDay = (RelativeLayout) convertView.findViewById(R.id.relative_day);
            mTextViewDay = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_day);
            viewBubble = convertView.findViewById(R.id.view_bubble);
            mImageAvatar = (ImageView) convertView.findViewById(R.id.image_avatar);
            mImageChat = (ImageView) convertView.findViewById(R.id.image_chat);
            mUploadProgress = (ProgressBar) convertView.findViewById(R.id.upload_progress);
            mTextViewTime = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_timestamp);
            mTextViewTitleMessage = (TextView) convertView.findViewById(R.id.text_view_title_message);
        }
    }

    /**
     * View lookups for the quote layouts, which pair each main view with a quote view for the
     * title, the text and the time.
     */
    private class HolderChatWithQuote {
        private final RelativeLayout mRelaytiveDay;
        private final RelativeTimeTextView mTextViewDay;
        private final View viewBubble;
        private final TextView mTextViewTitleMessage;
        private final TextView mTextViewTitleMessageQuote;
        private final EmojiconTextView mTextViewMessage;
        private final EmojiconTextView mTextViewMessageQuote;
        private final RelativeTimeTextView mTextViewTime;
        private final RelativeTimeTextView mTextViewTimeQuote;
        private final ImageView mImageAvatar;

        HolderChatWithQuote(View convertView) {
            mRelaytiveDay = (RelativeLayout) convertView.findViewById(R.id.relative_day);
            mTextViewDay = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_day);
            viewBubble = convertView.findViewById(R.id.view_bubble);
            mTextViewTitleMessage = (TextView) convertView.findViewById(R.id.text_view_title_message);
            mTextViewTitleMessageQuote = (TextView) convertView.findViewById(R.id.text_view_title_message_quote);
            mTextViewMessage = (EmojiconTextView) convertView.findViewById(R.id.text_view_message);
            mTextViewMessageQuote = (EmojiconTextView) convertView.findViewById(R.id.text_view_message_quote);
            mTextViewTime = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_timestamp);
            mTextViewTimeQuote = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_timestamp_quote);
            mImageAvatar = (ImageView) convertView.findViewById(R.id.image_avatar);
        }
    }

    /**
     * View lookups for the plain chat layouts of both senders, including the edited-message icon.
     */
    private class HolderChat {
        private final RelativeLayout mRelaytiveDay;
        private final RelativeTimeTextView mTextViewDay;
        private final View viewBubble;
        private final TextView mTextViewTitleMessage;
        private final EmojiconTextView mTextViewMessage;
        private final RelativeTimeTextView mTextViewTime;
        private final ImageView mImageAvatar;
        private final ImageView mImageEditedMessage;

        HolderChat(View convertView) {
            mRelaytiveDay = (RelativeLayout) convertView.findViewById(R.id.relative_day);
            mTextViewDay = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_day);
            viewBubble = convertView.findViewById(R.id.view_bubble);
            mTextViewTitleMessage = (TextView) convertView.findViewById(R.id.text_view_title_message);
            mTextViewMessage = (EmojiconTextView) convertView.findViewById(R.id.text_view_message);
            mTextViewTime = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_timestamp);
            mImageAvatar = (ImageView) convertView.findViewById(R.id.image_avatar);
            mImageEditedMessage = (ImageView) convertView.findViewById(R.id.edited_message);
        }
    }

    /**
     * Callback for taking a kite request from a row. It is stored and returned through setListener
     * and getListener.
     */
    public interface RowChatClickListener {
        void onTakeKiteRequest(RChatMessage chatMessage);
    }
}
