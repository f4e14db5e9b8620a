/*
 * Drives a two-section list of recent chats: section 0 shows opened conversations (group rooms and
 * one-to-one chats) and section 1 shows chat messages that matched a search. Callers push data
 * through setRoomsNotKiteOpening and setMessageSearch, each of which refreshes the list. They also
 * set the search term and search flag, which row binding and clicks read later. getRowView fills a
 * recycled Holder per row, looking up rooms, users and the current user in Realm. It attaches
 * click handlers that put KEY_ROOM, KEY_TYPE, KEY_TITLE and search extras into a Bundle and open
 * the chat screen, while a long click in section 0 opens a dialog. The adapter keeps its own Realm
 * instance next to the one passed in, released and reopened through closeRealm and openRealm, and
 * also has helpers that post support requests to a remote API and open the kite room screen on
 * success.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GRoomKite;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROpeningChatRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.customview.NonScrollListView;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatKiteRoomActivity;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.DialogHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;
import dorlenex.htk.com.headerlistview.SectionAdapter;

import com.bumptech.glide.Glide;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RecentAdapter extends SectionAdapter {

    private static final String TAG = RecentAdapter.class.getSimpleName();
    private Context context;
    private List<String> groupNames;
    /**
     * Realm given by the caller; used to look up the sender of a group room's last message, and
     * swapped for the default instance whenever it is found closed.
     */
    private Realm realm;
    private Activity activity;
    /**
     * Backs section 0; after setRoomsNotKiteOpening it holds the sorted view of the results passed
     * in.
     */
    private RealmResults<ROpeningChatRoom> roomsNotKiteOpening;
    /**
     * Backs section 1; null or invalid results make that section empty.
     */
    private RealmResults<RChatMessage> searchMessage;
    /**
     * Current search text, read by indexOfSearchQuery and forwarded as KEY_SEARCH_TEXT when a
     * search result is opened.
     */
    private String mSearchTerm;
    /**
     * Adapter-owned Realm instance behind roomRealmResults, userRealmResults, userMeRealmResults
     * and the request helpers; opened here and in openRealm, released in closeRealm.
     */
    private Realm mRealm;

    /**
     * Labels passed as the status argument of showXmppStatus for group rooms, choosing between the
     * public and the lock badge.
     */
    private static final String ROOM_PRIVATE = "ROOM_PRIVATE";
    private static final String ROOM_PUBLIC = "ROOM_PUBLIC";

    private final TextAppearanceSpan highlightTextSpan;
    /**
     * When true, opening a conversation from section 0 also closes the search view of a hosting
     * CenterActivity.
     */
    private boolean isSearch;

    /**
     * Keeps the activity for navigation and dialogs and its application context for inflating
     * views, Glide loads and resources.
     */
    public RecentAdapter(Activity activity, Realm realm, RealmResults<ROpeningChatRoom> roomsNotKiteOpening,List<String> groupNames) {
        this.groupNames = groupNames;
        this.realm = realm;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.roomsNotKiteOpening = roomsNotKiteOpening;
        // A closed Realm throws on any query, so a closed instance is replaced with the default
        // one before rows are bound.
        if(this.realm.isClosed()){
            this.realm = Realm.getDefaultInstance();
        }
        // Opened separately from the passed-in realm so this adapter can close its own instance
        // without affecting the caller's.
        mRealm = Realm.getDefaultInstance();

        highlightTextSpan =new TextAppearanceSpan(activity, R.style.searchTextHiglight);
    }

    /**
     * Stores the rooms sorted by unread count descending, then by last message time descending;
     * for example a room with 3 unread messages comes before a room with 0 even if the latter has
     * a newer message, and two rooms with 0 unread are ordered newest first.
     */
    public void setRoomsNotKiteOpening( RealmResults<ROpeningChatRoom> roomsNotKiteOpening) {
        this.roomsNotKiteOpening = roomsNotKiteOpening;
        this.roomsNotKiteOpening = this.roomsNotKiteOpening.sort("numberOfUnreadMessages", Sort.DESCENDING, "lastMessage.time", Sort.DESCENDING);
        // Reopens the lookup realm before the refresh, since getRowView queries it for sender
        // names.
        if(realm.isClosed()){
            realm = Realm.getDefaultInstance();
        }
        notifyDataSetChanged();
    }

    /**
     * Logs the new result size, 0 for null, then redraws; a null list simply yields zero rows in
     * section 1.
     */
    public void setMessageSearch(RealmResults<RChatMessage> messageSearch) {
        LogHtk.d(LogHtk.RecentAdapter, new StringBuilder().append("Size Search: ").append(messageSearch != null ? messageSearch.size() : 0).toString());
        this.searchMessage = messageSearch;
        notifyDataSetChanged();
    }

    /**
     * Runs a fresh query on mRealm on every call, so each bound search row scans all rooms again.
     */
    private RealmResults<RRoom> roomRealmResults() {
        return mRealm.where(RRoom.class).findAll();
    }

    private RealmResults<RUser> userRealmResults() {
        return mRealm.where(RUser.class).findAll();
    }

    /**
     * Returns the first stored current-user record, or null when none is stored.
     */
    private RUserMe userMeRealmResults() {
        return mRealm.where(RUserMe.class).findFirst();
    }

    /**
     * Every section, including an empty one, gets a header.
     */
    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public int numberOfSections() {
        return groupNames.size();
    }

    /**
     * Only sections 0 and 1 have data; results that are null or no longer valid, such as after
     * their Realm closes, count as empty.
     */
    @Override
    public int numberOfRows(int section) {
        if (section == 0 && roomsNotKiteOpening != null && roomsNotKiteOpening.isValid()) {
            return roomsNotKiteOpening.size();
        } else if (section == 1 && (searchMessage != null && searchMessage.isValid())){
            return searchMessage.size();
        } else {
            return 0;
        }
    }

    /**
     * Rows are read straight from the result lists inside getRowView, so no item object is exposed
     * here.
     */
    @Override
    public Object getRowItem(int section, int row) {
        return null;
    }

    /**
     * Caches the child view lookups of one inflated row_recent layout; stored as the row's tag and
     * reused when the view is recycled.
     */
    public class Holder{
        public ImageView imgAvatar;
        public RelativeTimeTextView textViewDate;
        public TextView tv_user_name;
        public ImageView imageViewTypeMessage;
        public EmojiconTextView tvPhoneNumber;
        public TextView tvSender;
        public ImageView imgXMPPStatus;
        public RelativeLayout relativeavatar;
        public TextView unreadCount;
        public Button llShowOrHideKiteRoom;
        public NonScrollListView lvKiteRoom;
        public KiteRoomAdapter kiteRoomAdapter;
    }

    /**
     * Builds or reuses a row view and binds it for its section. Because the same view can be
     * recycled between sections, each branch resets the visibility of every optional part before
     * showing what it needs; without that a search row could keep the date or preview of a
     * conversation row.
     */
    @Override
    public View getRowView(final int section, final int row, View convertView, ViewGroup parent) {
        final Holder holder;
        // New rows start with the kite controls, preview, sender and message-type icon hidden;
        // later branches turn on only what applies.
        if (convertView == null ){
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_recent,null);
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
            holder.relativeavatar = (RelativeLayout)convertView.findViewById(R.id.relative_avatar);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.textViewDate = (RelativeTimeTextView) convertView.findViewById(R.id.text_view_date);
            holder.tvPhoneNumber = (EmojiconTextView) convertView.findViewById(R.id.tvPhoneNumber);
            holder.tvSender = (TextView) convertView.findViewById(R.id.text_view_sender);
            holder.imageViewTypeMessage = (ImageView) convertView.findViewById(R.id.image_type_message);
            holder.imgXMPPStatus = (ImageView) convertView.findViewById(R.id.imgXMPPStatus);
            holder.unreadCount = (TextView) convertView.findViewById(R.id.tvUnreadCount);
            holder.llShowOrHideKiteRoom = (Button) convertView.findViewById(R.id.llShowOrHideKiteRoom);
            holder.llShowOrHideKiteRoom.setVisibility(View.GONE);
            holder.lvKiteRoom = (NonScrollListView) convertView.findViewById(R.id.lvKiteRoom);
            holder.lvKiteRoom.setVisibility(View.GONE);
            holder.tvPhoneNumber.setVisibility(View.GONE);
            holder.tvSender.setVisibility(View.GONE);
            holder.imageViewTypeMessage.setVisibility(View.GONE);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // The avatar's layout params object is changed in place and reassigned, giving section 0
        // avatars a fixed 150 by 150 pixel size.
        ViewGroup.LayoutParams params = holder.imgAvatar.getLayoutParams();
        if (section == 0){
            holder.textViewDate.setVisibility(View.GONE);
            holder.llShowOrHideKiteRoom.setVisibility(View.GONE);
            holder.lvKiteRoom.setVisibility(View.GONE);
            holder.tvPhoneNumber.setVisibility(View.GONE);
            holder.tvSender.setVisibility(View.GONE);
            holder.imageViewTypeMessage.setVisibility(View.GONE);
            holder.relativeavatar.setVisibility(View.VISIBLE);
            holder.imgAvatar.setVisibility(View.VISIBLE);
            ROpeningChatRoom rRoom = roomsNotKiteOpening.get(row);
            holder.imgXMPPStatus.setVisibility(View.GONE);
            params.width = 150;
            params.height = 150;
            holder.imgAvatar.setLayoutParams(params);
            // Group rooms show the same group icon whether public or private; only the status
            // badge differs, a public badge for public rooms and a lock for the rest.
            if (rRoom.getIsMuc()){
                if (rRoom.realmGet$rRoom().getIsPublic()){
                    Glide.with(context)
                            .load(R.drawable.ic_group_recent)
                            .placeholder(R.drawable.ic_avatar_defaul)
                            .error(R.drawable.ic_avatar_defaul)
                            .into(holder.imgAvatar);
                    showXmppStatus(holder.imgXMPPStatus,ROOM_PUBLIC,false);
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_group_recent)
                            .placeholder(R.drawable.ic_avatar_defaul)
                            .error(R.drawable.ic_avatar_defaul)
                            .into(holder.imgAvatar);
                    showXmppStatus(holder.imgXMPPStatus,ROOM_PRIVATE,false);
                }

                // Preview of the last message: an image attachment shows the photo label plus the
                // type icon, another attachment shows its file name, and a plain message shows its
                // body. For example mime type "image/png" gives the photo label, while
                // "application/pdf" gives the file name.
                if (rRoom.realmGet$lastMessage() != null){
                    holder.textViewDate.setVisibility(View.VISIBLE);
                    holder.textViewDate.setText(NationalTime.convertTimeAgo(rRoom.realmGet$lastMessage().realmGet$time(), context));
                    holder.tvPhoneNumber.setVisibility(View.VISIBLE);
                    if (rRoom.realmGet$lastMessage().realmGet$rFile() != null) {
                        if (rRoom.realmGet$lastMessage().realmGet$rFile().getMimeType() != null && rRoom.realmGet$lastMessage().realmGet$rFile().getMimeType().startsWith("image/")) {
                            holder.imageViewTypeMessage.setVisibility(View.VISIBLE);
                            holder.tvPhoneNumber.setText(context.getString(R.string.label_photo));
                        } else {
                            holder.tvPhoneNumber.setText(rRoom.realmGet$lastMessage().realmGet$rFile().getName());
                        }
                    } else {
                        holder.tvPhoneNumber.setText(rRoom.realmGet$lastMessage().realmGet$body());
                    }

                    // Only group rooms show a sender prefix such as "Name: "; the sender is looked
                    // up by key, and an unknown key leaves the visible sender line empty.
                    if (rRoom.realmGet$lastMessage().realmGet$senderKey() != null){
                        holder.tvSender.setVisibility(View.VISIBLE);
                        RUser rUser = realm.where(RUser.class).equalTo("key",rRoom.realmGet$lastMessage().realmGet$senderKey()).findFirst();
                        if (rUser != null){
                            holder.tvSender.setText(rUser.getName()+": ");
                        } else {
                            holder.tvSender.setText("");
                        }
                    }

                }

                int startIndex = indexOfSearchQuery(rRoom.realmGet$rRoom().getName());
                holder.tv_user_name.setText(rRoom.realmGet$rRoom().getName());
                // Shows or hides the unread badge and colours the date by the room's unread count.
                highlightUnreadRow(holder, rRoom.getNumberOfUnreadMessages());
            } else {
                holder.textViewDate.setVisibility(View.GONE);
                holder.llShowOrHideKiteRoom.setVisibility(View.GONE);
                holder.lvKiteRoom.setVisibility(View.GONE);
                holder.tvPhoneNumber.setVisibility(View.GONE);
                holder.tvSender.setVisibility(View.GONE);
                holder.imageViewTypeMessage.setVisibility(View.GONE);
                holder.relativeavatar.setVisibility(View.VISIBLE);
                holder.imgAvatar.setVisibility(View.VISIBLE);
                ROpeningChatRoom rOpeningChatRoom = roomsNotKiteOpening.get(row);
                params.width = 150;
                params.height = 150;
                holder.imgAvatar.setLayoutParams(params);
                // One-to-one chats load the partner's avatar decoded at 60 by 60 and cropped to a
                // circle, falling back to the default avatar while loading or on error.
                Glide.with(context)
                        .load(rOpeningChatRoom.realmGet$rUser().getAvatar())
                        .override(60, 60)
                        .placeholder(R.drawable.ic_avatar_defaul)
                        .error(R.drawable.ic_avatar_defaul)
                        .bitmapTransform(new CropCircleTransformation(context))
                        .into(holder.imgAvatar);
                if (rOpeningChatRoom.realmGet$lastMessage() != null) {
                    holder.tvPhoneNumber.setVisibility(View.VISIBLE);
                    if (rOpeningChatRoom.realmGet$lastMessage().realmGet$rFile() != null) {
                        if (rOpeningChatRoom.realmGet$lastMessage().realmGet$rFile().getMimeType() != null && rOpeningChatRoom.realmGet$lastMessage().realmGet$rFile().getMimeType().startsWith("image/")) {
                            holder.imageViewTypeMessage.setVisibility(View.VISIBLE);
                            holder.tvPhoneNumber.setText(context.getString(R.string.label_photo));
                        } else {
                            holder.tvPhoneNumber.setText(rOpeningChatRoom.realmGet$lastMessage().realmGet$rFile().getName());
                        }
                    } else {
                        holder.tvPhoneNumber.setText(rOpeningChatRoom.realmGet$lastMessage().realmGet$body());
                    }
                    holder.textViewDate.setVisibility(View.VISIBLE);
                    holder.textViewDate.setText(NationalTime.convertTimeAgo(rOpeningChatRoom.realmGet$lastMessage().realmGet$time(), context));
                }
                int startIndex = indexOfSearchQuery(rOpeningChatRoom.realmGet$rUser().getName());
                holder.tv_user_name.setText(rOpeningChatRoom.realmGet$rUser().getName());
                highlightUnreadRow(holder, rOpeningChatRoom.getNumberOfUnreadMessages());
                // Passes isUser true, so the partner's presence decides the badge image or hides
                // it when the status is empty.
                showXmppStatus(holder.imgXMPPStatus,rOpeningChatRoom.realmGet$rUser().getXmppStatus(), true);
            }
        }

        // Message search results: show the room or the conversation partner the message belongs to
        if (section == 1) {
            // Set once the message's fromKey matches a stored room key; otherwise the message is
            // treated as a one-to-one chat.
            boolean isRoom = false;
            holder.textViewDate.setVisibility(View.GONE);
            holder.tvPhoneNumber.setVisibility(View.GONE);
            holder.tvSender.setVisibility(View.GONE);
            holder.imageViewTypeMessage.setVisibility(View.GONE);
            holder.relativeavatar.setVisibility(View.GONE);
            // Search rows hide the avatar and unread badge and draw the name in black, since
            // recycled conversation rows may have changed these.
            holder.unreadCount.setVisibility(View.GONE);
            holder.tv_user_name.setTextColor(Color.BLACK);
            final RChatMessage rChatMessage = searchMessage.get(row);
            for (RRoom rRoom : roomRealmResults()) {
                if (rRoom == null || !rRoom.getKey().equals(rChatMessage.getFromKey()))
                    continue;

                // Tries the raw body, then the lowercase body, then the lowercase "Eng" body,
                // keeping the first position that is not -1.
                int startIndex = indexOfSearchQuery(rChatMessage.getBody());
                if (startIndex == -1) {
                    startIndex = indexOfSearchQuery(rChatMessage.getBodyLowerCase());
                }
                if (startIndex == -1) {
                    startIndex = indexOfSearchQuery(rChatMessage.getBodyLowerCaseEng());
                }
                holder.tv_user_name.setText(rRoom.getName());
                holder.tvPhoneNumber.setVisibility(View.VISIBLE);
                holder.tvPhoneNumber.setText(rChatMessage.getBody());
                isRoom = true;
                break;
            }

            if (!isRoom){
                // When the current user is the receiver, the partner shown is the sender,
                // otherwise it is the receiver; for example a message from A to me shows A, and a
                // message from me to B shows B.
                if (userMeRealmResults().getKey().equals(rChatMessage.getReceiverKey())) {
                    for (RUser rUser : userRealmResults()) {
                        if (rUser.getKey().equals(rChatMessage.getFromKey())){
                            int startIndex = indexOfSearchQuery(rChatMessage.getBody());
                            if (startIndex == -1) {
                                startIndex = indexOfSearchQuery(rChatMessage.getBodyLowerCase());
                            }
                            if (startIndex == -1) {
                                startIndex = indexOfSearchQuery(rChatMessage.getBodyLowerCaseEng());
                            }
                            holder.tv_user_name.setText(rUser.getName());
                            holder.tvPhoneNumber.setVisibility(View.VISIBLE);
                            holder.tvPhoneNumber.setText(rChatMessage.getBody());
                            break;
                        }
                    }
                } else {
                    for (RUser rUser : userRealmResults()) {
                        if (rUser.getKey().equals(rChatMessage.getReceiverKey())){
                            int startIndex = indexOfSearchQuery(rChatMessage.getBody());
                            if (startIndex == -1) {
                                startIndex = indexOfSearchQuery(rChatMessage.getBodyLowerCase());
                            }
                            if (startIndex == -1) {
                                startIndex = indexOfSearchQuery(rChatMessage.getBodyLowerCaseEng());
                            }
                            holder.tv_user_name.setText(rUser.getName());
                            holder.tvPhoneNumber.setVisibility(View.VISIBLE);
                            holder.tvPhoneNumber.setText(rChatMessage.getBody());
                            break;
                        }
                    }
                }
            }
        }
        // Listener is replaced on each bind and captures the final section and row, so a click
        // acts on the position the view was last bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Group room: KEY_ROOM holds the room key, KEY_TYPE is true and KEY_TITLE the room
                // name, and a room whose status is "archived" also sets KEY_ARCHIVE_GROUP.
                if (section == 0 && roomsNotKiteOpening.get(row).getIsMuc()){
                    final ROpeningChatRoom chatKite = roomsNotKiteOpening.get(row);
                    if (chatKite != null) {
                        bundle.putString("KEY_ROOM", chatKite.realmGet$rRoom().getKey());
                        bundle.putBoolean("KEY_TYPE", true);
                        bundle.putString("KEY_TITLE", chatKite.realmGet$rRoom().getName());
                        if (chatKite.realmGet$rRoom().getStatus().equals("archived")) {
                            bundle.putBoolean("KEY_ARCHIVE_GROUP", true);
                        }
                    // Closes the search view only while in search mode and when hosted by
                    // CenterActivity.
                    if (isSearch && activity instanceof CenterActivity) {
                        ((CenterActivity)activity).closeSearchView();
                    }
                    } else {
                        new Exception("Room is null!").printStackTrace();
                    }
                } else if (section == 0 && !roomsNotKiteOpening.get(row).getIsMuc()) {
                    ROpeningChatRoom roomEntity = roomsNotKiteOpening.get(row);
                    bundle.putString("KEY_ROOM", roomEntity.realmGet$rUser().getKey());
                    bundle.putBoolean("KEY_TYPE", false);
                    bundle.putString("KEY_TITLE", roomEntity.realmGet$rUser().getName());
                    if (isSearch && activity instanceof CenterActivity) {
                        ((CenterActivity)activity).closeSearchView();
                    }
                }

                // Resolves the target conversation of a search result the same way the row was
                // bound: a matching room first, else the partner user picked from the sender and
                // receiver keys.
                if (section == 1){
                    boolean isRoom = false;
                    RChatMessage rChatMessage = searchMessage.get(row);
                    for (RRoom rRoom : roomRealmResults()) {
                        if (!rRoom.getKey().equals(rChatMessage.getFromKey()))
                            continue;
                        LogHtk.d(LogHtk.RecentAdapter, rRoom.getName());
                        bundle.putString("KEY_ROOM", rRoom.getKey());
                        bundle.putBoolean("KEY_TYPE", true);
                        bundle.putString("KEY_TITLE", rRoom.getName());
                        if (rRoom.getStatus().equals("archived")) {
                            bundle.putBoolean("KEY_ARCHIVE_GROUP", true);
                        }
                        isRoom = true;
                        break;
                    }

                    if (!isRoom){
                        if (userMeRealmResults().getKey().equals(rChatMessage.getReceiverKey())) {
                            for (RUser rUser : userRealmResults()) {
                                if (!rUser.getKey().equals(rChatMessage.getFromKey()))
                                    continue;
                                bundle.putString("KEY_ROOM", rUser.getKey());
                                bundle.putBoolean("KEY_TYPE", false);
                                bundle.putString("KEY_TITLE", rUser.getName());
                                break;
                            }
                        } else {
                            for (RUser rUser : userRealmResults()) {
                                if (!rUser.getKey().equals(rChatMessage.getReceiverKey()))
                                    continue;
                                bundle.putString("KEY_ROOM", rUser.getKey());
                                bundle.putBoolean("KEY_TYPE", false);
                                bundle.putString("KEY_TITLE", rUser.getName());
                                break;
                            }
                        }
                    }

                    // Search extras go with every search result: a flag, the current term and the
                    // matched message id.
                    bundle.putBoolean("KEY_SEARCH", true);
                    bundle.putString("KEY_SEARCH_TEXT", mSearchTerm);
                    bundle.putString("KEY_SEARCH_ID", rChatMessage.getId());
                }

                // Opens ChatNewActivity with whatever keys were put; when no room or user matched,
                // the bundle carries only the search extras.
                AndroidHelper.gotoActivity(activity, ChatNewActivity.class, bundle);
            }
        });
        // Returns true in every case, which consumes the long press so no normal click follows it;
        // only section 0 rows open a dialog.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogHtk.i(LogHtk.RecentFragment, "Long click ");
                if (section == 0){
                    // Looks the row up when the posted runnable runs and passes the room's or the
                    // user's name and key to the dialog, depending on whether the row is a group
                    // room.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ROpeningChatRoom rRoom = roomsNotKiteOpening.get(row);
                            if (rRoom.getIsMuc()) {
                                DialogHelper.recentDialog(activity, rRoom.realmGet$rRoom().getName(), rRoom.realmGet$rRoom().getKey());
                            } else {
                                DialogHelper.recentDialog(activity, rRoom.realmGet$rUser().getName(), rRoom.realmGet$rUser().getKey());
                            }

                        }
                    });
                }
                return true;
            }
        });
        return convertView;
    }

    /**
     * Case-insensitive position of the search term in the text under the default locale, or -1
     * when no term is set. For example term "AN" in "Hanna" compares "an" with "hanna" and returns
     * 1.
     */
    public int indexOfSearchQuery(String displayName) {
        if (!TextUtils.isEmpty(mSearchTerm)) {
            return displayName.toLowerCase(Locale.getDefault()).indexOf(mSearchTerm.toLowerCase(Locale.getDefault()));
        }
        return -1;
    }

    /**
     * Takes an unread count in the parameter named rRoom. A count of 5 shows "5", 100 or more
     * shows "99+", and 0 or less hides the badge; the date turns the unread colour only when the
     * count is positive.
     */
    private void highlightUnreadRow(Holder holder, int rRoom) {
        if (rRoom > 0) {
            if (rRoom >= 100){
                holder.unreadCount.setText("99+");
            } else {
                holder.unreadCount.setText(String.valueOf(rRoom));
            }

            holder.unreadCount.setVisibility(View.VISIBLE);
            holder.textViewDate.setTextColor(ContextCompat.getColor(context, R.color.green_circle_unread));
        } else {
            holder.unreadCount.setVisibility(View.GONE);
            holder.textViewDate.setTextColor(ContextCompat.getColor(context, R.color.gray_666));
        }
    }

    /**
     * Inflates parent_view only when no recycled header is given, then sets its title and grey
     * background; the bounds check skips sections without a name.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.parent_view, null);
        }
        if (section < groupNames.size()){
            String p = groupNames.get(section);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            if (tv_title != null){
                tv_title.setText(p);
            }
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ab));
        }
        return v;
    }

    /**
     * Stores the term without redrawing; rows pick it up on their next bind and clicks read it
     * when fired.
     */
    public void setmSearchTerm(String mSearchTerm) {
        this.mSearchTerm = mSearchTerm;
    }

    public boolean isSearch() {
        return isSearch;
    }

    /**
     * Read when a section 0 row is clicked, so changing it needs no refresh.
     */
    public void setSearch(boolean search) {
        isSearch = search;
    }

    /**
     * Makes the badge visible, but hides it for a user with no status. For users, the status is
     * compared with each enum name using
     * contains, so the value given must be a substring of the name. No branch matches an
     * unrecognized status, so the previous image stays. In the room branch, anything other than a
     * substring of ROOM_PUBLIC shows the lock.
     */
    private void showXmppStatus(ImageView imageView, String xmppStatus, boolean isUser) {
        imageView.setVisibility(View.VISIBLE);
        if (isUser) {
            if (TextUtils.isEmpty(xmppStatus)) {
                imageView.setVisibility(View.GONE);
            } else if (RUser.XMPPStatus.coffline.toString().contains(xmppStatus)){
                // Each badge drawable is resolved by name at runtime through getIdentifier, which
                // returns 0 when no drawable of that name exists.
                int resource = context.getResources().getIdentifier("xmppstatus_offline", "drawable", context.getPackageName());
                imageView.setImageResource(resource);
            } else if (RUser.XMPPStatus.aonline.toString().contains(xmppStatus)){
                int resource = context.getResources().getIdentifier("xmppstatus_online", "drawable", context.getPackageName());
                imageView.setImageResource(resource);
            } else if (RUser.XMPPStatus.baway.toString().contains(xmppStatus)){
                int resource = context.getResources().getIdentifier("xmppstatus_away", "drawable", context.getPackageName());
                imageView.setImageResource(resource);
            } else if (RUser.XMPPStatus.bdnd.toString().contains(xmppStatus)){
                int resource = context.getResources().getIdentifier("xmppstatus_dnd", "drawable", context.getPackageName());
                imageView.setImageResource(resource);
            }
        } else {
            assert xmppStatus != null;
            // For example ROOM_PRIVATE is not contained in ROOM_PUBLIC, so private rooms get the
            // lock badge.
            if (ROOM_PUBLIC.contains(xmppStatus)) {
                int resource = context.getResources().getIdentifier("ic_public_grey_400_18dp", "drawable", context.getPackageName());
                imageView.setImageResource(resource);
            } else {
                int resource = context.getResources().getIdentifier("ic_lock_grey_400_18dp", "drawable", context.getPackageName());
                imageView.setImageResource(resource);
            }
        }
    }

    /**
     * Claims a support request: posts a body holding the message id as "key" and the current
     * user's key and name as "supporter". On success it opens ChatKiteRoomActivity with the
     * returned jid, pin, app id, key and room name, the message id and AcceptKiteRequest true. On
     * error it logs, and a "Conflict" reply shows a toast saying another device took the request.
     */
    private void takeRequest(String messageID, final Activity currentActivity, Holder groupHolder){
        // The current user comes from the adapter's own realm, so mRealm must be open when this
        // runs.
        RUserMe me = mRealm.where(RUserMe.class).findFirst();
        HashMap<String, Object> body = new HashMap<>();
        body.put("key", messageID);
        HashMap<String, String> supporter = new HashMap<>();
        supporter.put("key", me.getKey());
        supporter.put("name", me.getName());
        body.put("supporter", supporter);

        DorlenexService.getInstance().getRequestAPI().takeRequestSupport(messageID, body, new HttpRequestReceiver<GRoomKite>() {
            @Override
            public void onSuccess(GRoomKite customerRequestInfo) {
                Bundle bundle = new Bundle();
                bundle.putString("jid", customerRequestInfo.getJid());
                bundle.putString("pin", customerRequestInfo.getPin());
                bundle.putString("appId", customerRequestInfo.getAppId());
                bundle.putString("key", customerRequestInfo.getKey());
                bundle.putString("room_name", customerRequestInfo.getName());
                bundle.putString("msgId", messageID);
                bundle.putBoolean("AcceptKiteRequest", true);
                AndroidHelper.gotoActivity(currentActivity, ChatKiteRoomActivity.class, false, bundle, false);
            }

            @Override
            public void onError(String error) {
                LogHtk.e(LogHtk.CustomerRequestActivity, "#Error: " + error);
                if (error.equals("Conflict")) {
                    AndroidHelper.showToast("Other device has taken a request!", currentActivity);
                }
            }
        });
    };
    /**
     * Asks the server to add the current user as co-supporter: the same key and name map is sent
     * as both "coSupporter" and "assigner". On success it starts ChatKiteRoomActivity from the
     * stored activity with the returned room details, the message id and AcceptKiteRequest false;
     * an error leads to no action.
     */
    private void joinRoomKite (String msgId, Holder groupHolder) {
        RUserMe me = mRealm.where(RUserMe.class).findFirst();
        HashMap<String, Object> body = new HashMap<>();
        HashMap<String, String> assigner = new HashMap<>();
        assigner.put("key", me.getKey());
        assigner.put("name", me.getName());
        body.put("coSupporter", assigner);
        body.put("assigner", assigner);
        LogHtk.i(LogHtk.CustomerRequestActivity, "me.getKey(): " + me.getKey());
        LogHtk.i(LogHtk.CustomerRequestActivity, "me.getUsername(): " + me.getUsername());
        LogHtk.i(LogHtk.CustomerRequestActivity, "messageID: " + msgId);
        LogHtk.i(LogHtk.CustomerRequestActivity, "body: " + body.toString());
        DorlenexService.getInstance().getRequestAPI().assignCoSupporter(msgId, body, new HttpRequestReceiver<GRoomKite>() {
            @Override
            public void onSuccess(GRoomKite customerRequestInfo) {
                LogHtk.i(LogHtk.CustomerRequestActivity, "#Success");
                LogHtk.i(LogHtk.CustomerRequestActivity, "Name: " + customerRequestInfo.getName());
                LogHtk.i(LogHtk.CustomerRequestActivity, "Pin: " + customerRequestInfo.getPin());
                LogHtk.i(LogHtk.CustomerRequestActivity, "Jid: " + customerRequestInfo.getJid());
                LogHtk.i(LogHtk.CustomerRequestActivity, "Key: " + customerRequestInfo.getKey());
                LogHtk.i(LogHtk.CustomerRequestActivity, "Key: " + customerRequestInfo.getAbRequestMsgId());
                Bundle bundle = new Bundle();
                bundle.putString("jid", customerRequestInfo.getJid());
                bundle.putString("pin", customerRequestInfo.getPin());
                bundle.putString("appId", customerRequestInfo.getAppId());
                bundle.putString("key", customerRequestInfo.getKey());
                bundle.putString("room_name", customerRequestInfo.getName());
                bundle.putString("msgId", msgId);
                bundle.putBoolean("AcceptKiteRequest", false);
                Intent intent = new Intent(activity, ChatKiteRoomActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Wires the kite-room toggle button, only while it is enabled and the room exists. Each click
     * flips the room's showKiteRooms flag to the opposite of whether the kite list is currently
     * shown, so a visible list stores false.
     */
    private void showOrHideKiteRoomsListener(final Holder groupHolder, RRoom rRoom) {
        if (groupHolder.llShowOrHideKiteRoom.isEnabled()) {
            if (rRoom != null) {
                // Only the key is captured because Realm objects are confined to their thread; the
                // async transaction looks the room up again on its own instance.
                final String roomKey = rRoom.getKey();
                groupHolder.llShowOrHideKiteRoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogHtk.i(LogHtk.GroupAdapter, "Click Show or Hide Kite Room");
                mRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RRoom mRoom = realm.where(RRoom.class).equalTo("key", roomKey).findFirst();
                        mRoom.setShowKiteRooms(!groupHolder.lvKiteRoom.isShown());
                    }
                });
                    }
                });
            }

        }
    }

    /**
     * Reopens the adapter's own realm after closeRealm, or when it was never opened; does nothing
     * while it is already open.
     */
    public void openRealm() {
        if (mRealm == null || mRealm.isClosed()){
            mRealm = Realm.getDefaultInstance();
        }
    }

    /**
     * Releases only the adapter's own realm, not the one passed to the constructor; search rows
     * and the request helpers query mRealm, so call openRealm before they run again.
     */
    public void closeRealm(){
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }
}
