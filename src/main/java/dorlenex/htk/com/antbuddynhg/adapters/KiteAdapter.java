/*
 * Drives a two-section header list. Section 0 shows opened chat rooms, each with a count button
 * and an expandable nested list of kite rooms. Section 1 shows chat messages found by a search.
 * Row data comes from Realm results handed in through the setters, while extra lookups of rooms,
 * users and the current user go through an adapter-owned Realm instance. Taps on a nested kite row
 * send a take request, send a join request or open the kite chat screen, and taps on a main row
 * open ChatNewActivity with keys packed in a Bundle. The owner closes and reopens the adapter's
 * own Realm through closeRealm and openRealm.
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
import android.widget.AdapterView;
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
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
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

import hk.ids.gws.android.sclick.SClick;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Section adapter with two Realm instances: realm, which the caller supplies, and mRealm, which
 * the adapter opens for itself. The number of sections comes from the group names, and only
 * sections 0 and 1 ever report rows.
 */
public class KiteAdapter extends SectionAdapter {
    /**
     * Matched with String.contains in showXmppStatus, so any substring of this text, such as
     * "PUBLIC", selects the public icon.
     */
    private static final String ROOM_PRIVATE = "ROOM_PRIVATE";
    private static final String ROOM_PUBLIC = "ROOM_PUBLIC";
    /**
     * Built once from the searchTextHiglight style in the constructor.
     */
    private final TextAppearanceSpan highlightTextSpan;
    /**
     * Caller-supplied instance, replaced by a fresh default instance whenever it is found closed.
     * It is used for the sender-name lookup in section 0.
     */
    private Realm realm;
    /**
     * Instance the adapter opens itself. It backs the room, user and current-user queries, the
     * take and join requests and the show/hide transaction, and only openRealm and closeRealm
     * manage its life.
     */
    private Realm mRealm;
    private List<String> groupNames;
    private Context context;
    /**
     * Rows of section 1. It stays null until setMessageSearch is called, and numberOfRows then
     * reports 0.
     */
    private RealmResults<RChatMessage> searchMessage;
    /**
     * Search text used by indexOfSearchQuery and passed on as KEY_SEARCH_TEXT when a search row is
     * opened.
     */
    private String mSearchTerm;
    private Activity activity;
    /**
     * Rows of section 0, reordered by setRoomsKiteOpening.
     */
    private RealmResults<ROpeningChatRoom> roomsKiteOpening;
    /**
     * When true and the host is a CenterActivity, opening a room from section 0 closes the search
     * view first.
     */
    private boolean isSearch;

    /**
     * Keeps the activity for starting screens and dialogs, and its application context for
     * inflating layouts and loading images with Glide.
     */
    public KiteAdapter(Activity activity, Realm defaultInstance, RealmResults<ROpeningChatRoom> roomKiteOpening, List<String> groupNames) {
        super();
        this.groupNames = groupNames;
        this.realm = defaultInstance;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.roomsKiteOpening = roomKiteOpening;
        // A caller may pass an instance that is already closed, and queries on a closed Realm
        // throw, so a fresh default instance replaces it.
        if (realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        // Separate instance owned by the adapter, which closeRealm must release.
        mRealm = Realm.getDefaultInstance();

        highlightTextSpan = new TextAppearanceSpan(activity, R.style.searchTextHiglight);
    }

    /**
     * Takes the new results, reorders them, checks the borrowed Realm and then triggers a redraw.
     */
    public void setRoomsKiteOpening(RealmResults<ROpeningChatRoom> roomKiteOpening) {
        this.roomsKiteOpening = roomKiteOpening;
        // Sort by unread count, then by last message time.
        this.roomsKiteOpening = roomsKiteOpening.sort("numberOfUnreadMessages", Sort.DESCENDING, "lastMessage.time", Sort.DESCENDING);
        if (realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        notifyDataSetChanged();
    }

    public void setMessageSearch(RealmResults<RChatMessage> messageSearch) {
        // A null result set is accepted and logged as size 0. numberOfRows then treats section 1
        // as empty.
        LogHtk.d(LogHtk.RecentAdapter, "Size Search: " + (messageSearch != null ? messageSearch.size() : 0));
        this.searchMessage = messageSearch;
        notifyDataSetChanged();
    }

    /**
     * Every stored room. The lookups run on mRealm, so they throw if it has been closed without
     * openRealm.
     */
    private RealmResults<RRoom> roomRealmResults() {
        return mRealm.where(RRoom.class).findAll();
    }

    private RealmResults<RUser> userRealmResults() {
        return mRealm.where(RUser.class).findAll();
    }

    /**
     * findFirst returns the single current-user record, or null when none is stored.
     */
    private RUserMe userMeRealmResults() {
        return mRealm.where(RUserMe.class).findFirst();
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public int numberOfSections() {
        return groupNames.size();
    }

    @Override
    public int numberOfRows(int section) {
        return section == 0 ? (roomsKiteOpening != null && roomsKiteOpening.isValid() ? roomsKiteOpening.size() : 0)
                : (section == 1 && searchMessage != null && searchMessage.isValid() ? searchMessage.size() : 0);
    }

    @Override
    public View getRowView(final int section, final int row, View convertView, ViewGroup parent) {
        View row_view;
        Holder holder;
        // On first inflation the optional parts start hidden, so only the section branches below
        // make them visible.
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row_view = inflater.inflate(R.layout.row_recent, null);
            holder.imgAvatar = (ImageView) row_view.findViewById(R.id.imgAvatar);
            holder.relativeavatar = (RelativeLayout) row_view.findViewById(R.id.relative_avatar);
            holder.tv_user_name = (TextView) row_view.findViewById(R.id.tv_user_name);
            holder.textViewDate = (RelativeTimeTextView) row_view.findViewById(R.id.text_view_date);
            holder.tvPhoneNumber = (EmojiconTextView) row_view.findViewById(R.id.tvPhoneNumber);
            holder.tvSender = (TextView) row_view.findViewById(R.id.text_view_sender);
            holder.imageViewTypeMessage = (ImageView) row_view.findViewById(R.id.image_type_message);
            holder.imgXMPPStatus = (ImageView) row_view.findViewById(R.id.imgXMPPStatus);
            holder.unreadCount = (TextView) row_view.findViewById(R.id.tvUnreadCount);
            holder.llShowOrHideKiteRoom = (Button) row_view.findViewById(R.id.llShowOrHideKiteRoom);
            holder.llShowOrHideKiteRoom.setVisibility(View.GONE);
            holder.lvKiteRoom = (NonScrollListView) row_view.findViewById(R.id.lvKiteRoom);
            holder.lvKiteRoom.setVisibility(View.GONE);

            holder.tvPhoneNumber.setVisibility(View.GONE);
            holder.tvSender.setVisibility(View.GONE);
            holder.imageViewTypeMessage.setVisibility(View.GONE);

            // Set holder.
            row_view.setTag(holder);
        } else {
            row_view = convertView;
            holder = (Holder) row_view.getTag();
        }

        // This params object belongs to imgAvatar, so changing its width and height below resizes
        // the avatar directly.
        ViewGroup.LayoutParams layoutParams = holder.imgAvatar.getLayoutParams();

        // Room branch. The date, preview, sender and type icon are hidden first and shown again
        // below only when the room has data for them.
        if (section == 0) {
            holder.textViewDate.setVisibility(View.GONE);
            holder.tvPhoneNumber.setVisibility(View.GONE);
            holder.tvSender.setVisibility(View.GONE);
            holder.imageViewTypeMessage.setVisibility(View.GONE);

            holder.relativeavatar.setVisibility(View.VISIBLE);
            holder.imgAvatar.setVisibility(View.VISIBLE);
            holder.llShowOrHideKiteRoom.setVisibility(View.VISIBLE);

            // Row indexes match roomsKiteOpening order, which is the sorted order set in
            // setRoomsKiteOpening.
            ROpeningChatRoom room = roomsKiteOpening.get(row);

            holder.imgXMPPStatus.setVisibility(View.GONE);

            // LayoutParams sizes are in pixels, so the avatar is 60 by 60 pixels whatever the
            // screen density.
            layoutParams.width = 60;
            layoutParams.height = 60;
            holder.imgAvatar.setLayoutParams(layoutParams);

            // Every room row shows the same kite drawable, with the default avatar shown while
            // loading and on error.
            Glide.with(context).load(R.drawable.kite3x).placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul).into(holder.imgAvatar);

            holder.llShowOrHideKiteRoom.setVisibility(View.VISIBLE);
            // Button text is the kite-room count, for example " (3)" for three kites.
            holder.llShowOrHideKiteRoom.setText(" (" + room.realmGet$rRoom().getRoomKites().size() + ")");
            holder.lvKiteRoom.setVisibility(View.VISIBLE);
            // A new nested adapter is created on each bind, so a recycled holder always lists the
            // kites of the room now bound to it.
            holder.kiteRoomAdapter = new KiteRoomAdapter(context);
            holder.kiteRoomAdapter.setRoomKites(room.realmGet$rRoom().getRoomKites());
            holder.lvKiteRoom.setAdapter(holder.kiteRoomAdapter);
            // The click listener reads the kite list through this holder, so a tap picks from
            // whatever nested adapter the holder carries at that moment.
            final Holder finalHolder = holder;
            holder.lvKiteRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Ignore double clicks.
                    if (!SClick.check("sclick:button-click")) {
                        return;
                    }
                    final RRoomKite roomKite = finalHolder.kiteRoomAdapter.getRoomKites().get(position);
                    // The child row's visible label chooses the action: a visible take label sends
                    // a take request, a visible join label sends a join request, and otherwise the
                    // kite chat opens. The label is hidden before the request is sent, so a second
                    // tap on the same row falls through to a later branch.
                    if (view.findViewById(R.id.tv_kite_take).getVisibility() == View.VISIBLE) {
                        view.findViewById(R.id.tv_kite_take).setVisibility(View.GONE);
                        takeRequest(roomKite.getAbRequestMsgId(), activity, finalHolder);
                    } else if (view.findViewById(R.id.tv_kite_join).getVisibility() == View.VISIBLE) {
                        view.findViewById(R.id.tv_kite_join).setVisibility(View.GONE);
                        joinRoomKite(roomKite.getAbRequestMsgId(), finalHolder);
                    } else {
                        // Kite details are handed to ChatKiteRoomActivity under these Bundle keys.
                        Bundle bundleChatKiteRoom = new Bundle();
                        bundleChatKiteRoom.putString("room_name", roomKite.getName());
                        bundleChatKiteRoom.putString("jid", roomKite.getJid());
                        bundleChatKiteRoom.putString("appId", roomKite.getAppId());
                        bundleChatKiteRoom.putString("pin", roomKite.getPin());
                        bundleChatKiteRoom.putString("key", roomKite.getKey());
                        bundleChatKiteRoom.putString("msgId", roomKite.getAbRequestMsgId());
                        AndroidHelper.gotoActivity(activity, ChatKiteRoomActivity.class, bundleChatKiteRoom);
                    }
                }
            });
            // The nested list is expanded only when the room's flag is set and it has at least one
            // kite, and the arrow icon reflects the state. A flagged room with 0 kites shows
            // collapsed.
            if (room.realmGet$rRoom().isShowKiteRooms() && room.realmGet$rRoom().getRoomKites().size() > 0) {
                holder.lvKiteRoom.setVisibility(View.VISIBLE);
                holder.llShowOrHideKiteRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_screen_24dp, 0);
            } else {
                holder.lvKiteRoom.setVisibility(View.GONE);
                holder.llShowOrHideKiteRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_green_24dp, 0);
            }

            // A time of 0 means no last message, and the date then stays hidden as set at the top
            // of this branch.
            if (room.getLastMessageTime() != 0) {
                holder.textViewDate.setVisibility(View.VISIBLE);
                holder.textViewDate.setText(NationalTime.convertTimeAgo(room.getLastMessageTime(), context));
            }

            // Preview text: a file whose MIME type starts with "image/" shows the photo label and
            // the type icon, any other file shows its file name, and a message with no file shows
            // its body.
            if (room.realmGet$lastMessage() != null) {
                holder.tvPhoneNumber.setVisibility(View.VISIBLE);
                if (room.realmGet$lastMessage().realmGet$rFile() != null) {
                    if (room.realmGet$lastMessage().realmGet$rFile().getMimeType() != null && room.realmGet$lastMessage().realmGet$rFile().getMimeType().startsWith("image/")) {
                        holder.imageViewTypeMessage.setVisibility(View.VISIBLE);
                        holder.tvPhoneNumber.setText(context.getString(R.string.label_photo));
                    } else {
                        holder.tvPhoneNumber.setText(room.realmGet$lastMessage().realmGet$rFile().getName());
                    }
                } else {
                    holder.tvPhoneNumber.setText(room.realmGet$lastMessage().realmGet$body());
                }

                // The sender name comes from the borrowed realm by user key, shown as "Name: ". An
                // unknown key leaves the label visible but empty.
                if (room.realmGet$lastMessage().realmGet$senderKey() != null) {
                    holder.tvSender.setVisibility(View.VISIBLE);
                    RUser rUser = realm.where(RUser.class).equalTo("key", room.realmGet$lastMessage().realmGet$senderKey()).findFirst();

                    if (rUser != null) {
                        holder.tvSender.setText(rUser.getName() + ": ");
                    } else {
                        holder.tvSender.setText("");
                    }
                }
            }
            indexOfSearchQuery(room.realmGet$rRoom().getName());
            // The room name is the title. The unread badge and date color are set next, and then
            // the expand button gets its click handler.
            holder.tv_user_name.setText(room.realmGet$rRoom().getName());
            highlightUnreadRow(holder, room.getNumberOfUnreadMessages());
            showOrHideKiteRoomsListener(holder, room.realmGet$rRoom());
        }

        // Search branch. The avatar, badge and kite controls are hidden, and the title is forced
        // to black because recycled room rows may have set other colors.
        if (section == 1) {
            holder.textViewDate.setVisibility(View.GONE);
            holder.tvPhoneNumber.setVisibility(View.GONE);
            holder.tvSender.setVisibility(View.GONE);
            holder.imageViewTypeMessage.setVisibility(View.GONE);

            holder.relativeavatar.setVisibility(View.GONE);
            holder.unreadCount.setVisibility(View.GONE);
            holder.tv_user_name.setTextColor(Color.BLACK);
            holder.llShowOrHideKiteRoom.setVisibility(View.GONE);
            holder.lvKiteRoom.setVisibility(View.GONE);

            RChatMessage rChatMessage = searchMessage.get(row);
            boolean isFound = false;
            // A message whose fromKey equals a room key is labeled with that room's name and body.
            // The first matching room wins.
            for (RRoom rRoom : roomRealmResults()) {
                if (rRoom == null || !rRoom.getKey().equals(rChatMessage.getFromKey())) {
                    continue;
                }
                // Tries the raw body first, then the lowercased body, then the English lowercased
                // body, stopping at the first one that contains the term.
                int currentIndexOfSearch = indexOfSearchQuery(rChatMessage.getBody());
                if (currentIndexOfSearch == -1) {
                    currentIndexOfSearch = indexOfSearchQuery(rChatMessage.getBodyLowerCase());
                }
                if (currentIndexOfSearch == -1) {
                    currentIndexOfSearch = indexOfSearchQuery(rChatMessage.getBodyLowerCaseEng());
                }

                holder.tv_user_name.setText(rRoom.getName());
                holder.tvPhoneNumber.setVisibility(View.VISIBLE);
                holder.tvPhoneNumber.setText(rChatMessage.getBody());
                isFound = true;
                break;
            }
            // With no matching room, the message is treated as direct. If the current user is the
            // receiver, the other party is the sender found by fromKey. Otherwise the other party
            // is the receiver found by receiverKey. If no user matches, the row keeps whatever
            // text it had before.
            if (!isFound) {
                if (userMeRealmResults().getKey().equals(rChatMessage.getReceiverKey())) {
                    for (RUser rUser : userRealmResults()) {
                        if (rUser.getKey().equals(rChatMessage.getFromKey())) {
                            int currentIndexOfSearch = indexOfSearchQuery(rChatMessage.getBody());
                            if (currentIndexOfSearch == -1) {
                                currentIndexOfSearch = indexOfSearchQuery(rChatMessage.getBodyLowerCase());
                            }
                            if (currentIndexOfSearch == -1) {
                                currentIndexOfSearch = indexOfSearchQuery(rChatMessage.getBodyLowerCaseEng());
                            }

                            holder.tv_user_name.setText(rUser.getName());
                            holder.tvPhoneNumber.setVisibility(View.VISIBLE);
                            holder.tvPhoneNumber.setText(rChatMessage.getBody());
                            break;
                        }
                    }
                } else {
                    for (RUser rUser : userRealmResults()) {
                        if (rUser.getKey().equals(rChatMessage.getReceiverKey())) {
                            int currentIndexOfSearch = indexOfSearchQuery(rChatMessage.getBody());
                            if (currentIndexOfSearch == -1) {
                                currentIndexOfSearch = indexOfSearchQuery(rChatMessage.getBodyLowerCase());
                            }
                            if (currentIndexOfSearch == -1) {
                                currentIndexOfSearch = indexOfSearchQuery(rChatMessage.getBodyLowerCaseEng());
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
        // The listener captures this bind's section and row, and it reads the row's data again
        // when the tap happens, not at bind time.
        row_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();

                // KEY_TYPE true marks a group room, and an "archived" status adds
                // KEY_ARCHIVE_GROUP.
                if (section == 0) {

                    ROpeningChatRoom room = roomsKiteOpening.get(row);

                    if (room != null) {
                        args.putString("KEY_ROOM", room.realmGet$rRoom().getKey());
                        args.putBoolean("KEY_TYPE", true);
                        args.putString("KEY_TITLE", room.realmGet$rRoom().getName());
                        if (room.realmGet$rRoom().getStatus().equals("archived")) {
                            args.putBoolean("KEY_ARCHIVE_GROUP", true);
                        }

                        if (isSearch && activity instanceof CenterActivity) {
                            ((CenterActivity) activity).closeSearchView();
                        }
                    } else {
                        // A missing room only prints a stack trace. ChatNewActivity is still
                        // started below with args that carry no room keys.
                        new Exception("Room is null!").printStackTrace();
                    }
                }

                // Resolves the chat the same way as the search branch of the bind. A matching room
                // gives KEY_TYPE true, and a direct chat with a user gives KEY_TYPE false.
                if (section == 1) {

                    boolean isFound = false;
                    RChatMessage rChatMessage = searchMessage.get(row);
                    for (RRoom rRoom : roomRealmResults()) {
                        if (!rRoom.getKey().equals(rChatMessage.getFromKey())) {
                            continue;
                        }
                        LogHtk.d(LogHtk.RecentAdapter, rRoom.getName());
                        args.putString("KEY_ROOM", rRoom.getKey());
                        args.putBoolean("KEY_TYPE", true);
                        args.putString("KEY_TITLE", rRoom.getName());
                        if (rRoom.getStatus().equals("archived")) {
                            args.putBoolean("KEY_ARCHIVE_GROUP", true);
                        }
                        isFound = true;
                        break;
                    }

                    if (!isFound) {
                        if (userMeRealmResults().getKey().equals(rChatMessage.getReceiverKey())) {
                            for (RUser rUser : userRealmResults()) {
                                if (rUser.getKey().equals(rChatMessage.getFromKey())) {
                                    args.putString("KEY_ROOM", rUser.getKey());
                                    args.putBoolean("KEY_TYPE", false);
                                    args.putString("KEY_TITLE", rUser.getName());
                                    break;
                                }
                            }
                        } else {
                            for (RUser rUser : userRealmResults()) {
                                if (rUser.getKey().equals(rChatMessage.getReceiverKey())) {
                                    args.putString("KEY_ROOM", rUser.getKey());
                                    args.putBoolean("KEY_TYPE", false);
                                    args.putString("KEY_TITLE", rUser.getName());
                                    break;
                                }
                            }
                        }
                    }
                    // Search extras carry the term and the message id along with the chat keys.
                    args.putBoolean("KEY_SEARCH", true);
                    args.putString("KEY_SEARCH_TEXT", mSearchTerm);
                    args.putString("KEY_SEARCH_ID", rChatMessage.getId());
                }
                // Runs for both sections, whatever the lookups found.
                AndroidHelper.gotoActivity(activity, ChatNewActivity.class, args);
            }
        });
        // Only section 0 shows the room dialog, but returning true consumes long presses in every
        // section, so no normal click follows.
        row_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                LogHtk.i(LogHtk.RecentFragment, "Long click ");
                if (section == 0) {
                    // Posts the dialog to the UI thread, and the room is read again when the
                    // runnable runs.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ROpeningChatRoom room = roomsKiteOpening.get(row);
                            DialogHelper.recentDialog(activity, room.realmGet$rRoom().getName(), room
                                    .realmGet$rRoom().getKey());
                        }
                    });
                }

                return true;
            }
        });
        return row_view;
    }

    /**
     * Case-insensitive search in the default locale. With term "team", "Sales Team" gives 6. An
     * empty or null term gives -1 without reading displayName.
     */
    public int indexOfSearchQuery(String displayName) {
        if (!TextUtils.isEmpty(mSearchTerm)) {
            return displayName.toLowerCase(Locale.getDefault()).indexOf(mSearchTerm.toLowerCase(Locale.getDefault()));
        }
        return -1;
    }

    /**
     * Counts of 100 or more show "99+", while 5 shows "5". The date text turns green when there
     * are unread messages and grey when there are none, and the badge is hidden at 0 or below.
     */
    private void highlightUnreadRow(Holder holder, int numberOfUnread) {
        if (numberOfUnread > 0) {
            if (numberOfUnread >= 100) {
                holder.unreadCount.setText("99+");
            } else {
                holder.unreadCount.setText(String.valueOf(numberOfUnread));
            }
            holder.unreadCount.setVisibility(View.VISIBLE);

            holder.textViewDate.setTextColor(ContextCompat.getColor(context, R.color.green_circle_unread));
        } else {
            holder.unreadCount.setVisibility(View.GONE);
            holder.textViewDate.setTextColor(ContextCompat.getColor(context, R.color.gray_666));
        }
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.parent_view, null);
        }
        if (section < groupNames.size()) {
            String groupTitle = groupNames.get(section);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            if (tv_title != null) {
                tv_title.setText(groupTitle);
            }
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ab));
        }
        return v;
    }

    @Override
    public Object getRowItem(int section, int row) {
        return null;
    }

    /**
     * Does not trigger a redraw, so set the term before setMessageSearch, whose
     * notifyDataSetChanged redraws rows with it.
     */
    public void setmSearchTerm(String mSearchTerm) {
        this.mSearchTerm = mSearchTerm;
    }

    public boolean isSearch() {
        return isSearch;
    }

    /**
     * Read only by the row click handler in section 0.
     */
    public void setSearch(boolean search) {
        isSearch = search;
    }

    /**
     * For users with a non-empty status, picks an icon whose enum name contains the status text,
     * with drawables resolved by name at runtime. An unmatched status keeps the previous image.
     * Otherwise the status picks a public or lock icon.
     */
    private void showXmppStatus(ImageView view, String status, boolean isUser) {
        view.setVisibility(View.VISIBLE);
        if (isUser && status != null && status.length() > 0) {
            if (RUser.XMPPStatus.coffline.toString().contains(status)) {
                int id = context.getResources().getIdentifier("xmppstatus_offline", "drawable", context.getPackageName());
                view.setImageResource(id);
            } else if (RUser.XMPPStatus.aonline.toString().contains(status)) {
                int id = context.getResources().getIdentifier("xmppstatus_online", "drawable", context.getPackageName());
                view.setImageResource(id);
            } else if (RUser.XMPPStatus.baway.toString().contains(status)) {
                int id = context.getResources().getIdentifier("xmppstatus_away", "drawable", context.getPackageName());
                view.setImageResource(id);
            } else if (RUser.XMPPStatus.bdnd.toString().contains(status)) {
                int id = context.getResources().getIdentifier("xmppstatus_dnd", "drawable", context.getPackageName());
                view.setImageResource(id);
            }
        } else {
            assert status != null;
            if (ROOM_PUBLIC.contains(status)) {
                int id = context.getResources().getIdentifier("ic_public_grey_400_18dp", "drawable", context.getPackageName());
                view.setImageResource(id);
            } else {
                int id = context.getResources().getIdentifier("ic_lock_grey_400_18dp", "drawable", context.getPackageName());
                view.setImageResource(id);
            }
        }
    }

    /**
     * Sends a take request with body {key: messageID, supporter: {key, name}} taken from the
     * stored current user. On success the kite chat opens with AcceptKiteRequest true.
     */
    private void takeRequest(final String messageID, final Activity currentActivity, Holder holder) {
        RUserMe me = mRealm.where(RUserMe.class).findFirst();

        HashMap<String, Object> body = new HashMap<>();
        body.put("key", messageID);
        HashMap<String, String> supporter = new HashMap<>();
        supporter.put("key", me.getKey());
        supporter.put("name", me.getName());
        body.put("supporter", supporter);
        DorlenexService
                .getInstance()
                .getRequestAPI()
                .takeRequestSupport(messageID, body, new HttpRequestReceiver<GRoomKite>() {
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
                        // A "Conflict" error is shown as a toast saying another device took the
                        // request. Other errors are only logged.
                        if (error.equals("Conflict")) {
                            AndroidHelper.showToast("Other device has taken a request!", currentActivity);
                        }
                    }
                });
    }

    /**
     * Sends a join request whose body uses the same current-user map for both coSupporter and
     * assigner, keyed by msgId.
     */
    private void joinRoomKite(final String msgId, Holder holder) {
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
        DorlenexService
                .getInstance()
                .getRequestAPI()
                .assignCoSupporter(msgId, body, new HttpRequestReceiver<GRoomKite>() {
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
                        // On success the kite chat is started from the adapter's activity with
                        // AcceptKiteRequest false.
                        final Intent intent = new Intent(activity, ChatKiteRoomActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
    }

    /**
     * Wires the expand button only when it is enabled and the room exists. Only the key string is
     * captured, because the async transaction runs on another thread with its own Realm, where the
     * managed RRoom cannot be used.
     */
    private void showOrHideKiteRoomsListener(final Holder groupHolder, final RRoom rRoom) {
        if (groupHolder.llShowOrHideKiteRoom.isEnabled() && rRoom != null) {
            final String roomKey = rRoom.getKey();
            groupHolder.llShowOrHideKiteRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogHtk.i(LogHtk.GroupAdapter, "Click Show or Hide Kite Room");
                    mRealm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // The room is looked up again inside the transaction's own Realm by
                            // the captured key.
                            RRoom mRoom = realm.where(RRoom.class).equalTo("key", roomKey).findFirst();
                            // isShown is true only while the nested list is visible on screen, so
                            // an expanded room is saved as collapsed and a collapsed one as
                            // expanded.
                            mRoom.setShowKiteRooms(!groupHolder.lvKiteRoom.isShown());
                        }
                    });
                }
            });
        }
    }

    /**
     * Reopens the adapter's own instance after closeRealm, so the query helpers and row lookups
     * work again.
     */
    public void openRealm() {
        if (mRealm == null || mRealm.isClosed()) {
            mRealm = Realm.getDefaultInstance();
        }
    }

    /**
     * Closes only an open instance, so calling it twice is harmless. Until openRealm runs again,
     * queries on mRealm throw.
     */
    public void closeRealm() {
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    /**
     * Cached child views of a row, plus the nested kite adapter, which each room bind replaces.
     */
    public class Holder {
        public ImageView imgAvatar;
        public RelativeLayout relativeavatar;
        public TextView tv_user_name;
        public TextView tvSender;
        public EmojiconTextView tvPhoneNumber;
        public RelativeTimeTextView textViewDate;
        public ImageView imageViewTypeMessage;
        public ImageView imgXMPPStatus;
        public TextView unreadCount;
        public Button llShowOrHideKiteRoom;
        public NonScrollListView lvKiteRoom;
        public KiteRoomAdapter kiteRoomAdapter;
    }
}
