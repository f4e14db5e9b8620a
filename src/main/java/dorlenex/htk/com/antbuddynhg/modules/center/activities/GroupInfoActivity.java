/*
 * Shows and manages one chat group whose room key arrives in the launching intent: its name,
 * creation date, message count, pinned message, participants, push and Kite toggles, and the
 * delete, archive and reactivate actions. onCreate opens a Realm instance, loads the room and the
 * current user, attaches change listeners, builds the views in initViews, wires clicks in
 * viewsListener, picks the participant source and then asks the server for fresh room info. Server
 * replies are written back into the same Realm, and the registered listeners push those writes
 * into the views. Group-wide changes are also announced to members through DorlenexService chat
 * messages. onStart refreshes the counts and the Kite switch, and onDestroy detaches the room and
 * room-list listeners and closes the Realm.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RModuleKite;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUsersInRoom;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.GCMRoomStatus;
import dorlenex.htk.com.antbuddynhg.model.Room;
import dorlenex.htk.com.antbuddynhg.model.RoomWithCreatedByIsString;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.chatroom.BookMarksActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.chatroom.FilesActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.chatroom.MentionsActivity;
import dorlenex.htk.com.antbuddynhg.objects.ArchivedOrReActiveOrDeleteRoom;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import iammert.com.library.ConnectionStatusView;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupInfoActivity extends BaseActivity {
    private static final String TAG = GroupInfoActivity.class.getSimpleName();
    /**
     * Extra key that carries the room key, both into this screen and out to
     * AddUsersToGroupActivity when participants are added.
     */
    public static final String KEY_ROOM_EXTRA = "room key";

    private boolean invitePressed;
    private Toolbar mToolbar;
    /**
     * Snapshot of the topic taken in onCreate and not refreshed afterwards.
     */
    private String roomTopic;
    /**
     * Name captured once in onCreate; roomsChangeListener compares each later name against this
     * original value, not against the current title.
     */
    private String roomName;
    /**
     * Read from the "KEY_ARCHIVE_GROUP" extra, defaulting to false; when true it hides editing,
     * deleting and participant changes and offers reactivation instead.
     */
    private boolean isArchiveGroup;

    // UI widget
    private FrameLayout areaBack;
    private EditText edtName;
    private EditText edtTopic;
    private ListView lvParticipant;
    private TextView tvParticipants;
    private TextView tvDateCreated;
    private ImageView imgEditName;
    private ImageView imgEditTopic;
    private ImageView imgGroupType;
    private Button btnMenu;
    private LinearLayout btnAddParticipant;
    private LinearLayout llMention;
    private LinearLayout llMentions;
    private LinearLayout llFile;
    private LinearLayout llFiles;
    private LinearLayout llBookmark;
    private LinearLayout llBookmarks;
    private LinearLayout llDeleteGroup;
    private LinearLayout llTotalMessage;
    private TextView tvTotalMessage;
    private LinearLayout llArchiveGroup;
    private LinearLayout llReactiveGroup;
    private LinearLayout llPinMessage;
    private View viewPin;
    private View viewLine;
    private View viewLineArchive;
    private SwitchCompat switchNotification;
    private SwitchCompat switchKite;
    private CardView cardKite;
    /**
     * Set in initViews from the current user's RUser role; it decides the Kite card, edit, delete,
     * archive and add-participant visibility.
     */
    private boolean isAdmin;
    private boolean isCreator;
    /**
     * True only while updateViews sets the Kite switch itself, so the switch listener does not
     * treat that as a user toggle and call the server.
     */
    private boolean updatingKiteSwitch;

    // Data
    private RRoom room;
    private String roomKey;
    /**
     * All stored rooms, watched so the toolbar title follows renames of this room.
     */
    private RealmResults<RRoom> rooms;
    /**
     * Assigned only for public rooms; it stays null for private ones, which the delete handler
     * checks before detaching its listener.
     */
    private RealmResults<RUser> users;
    /**
     * Default Realm instance opened in onCreate, reopened in onResume if found closed, and closed
     * in onDestroy; every managed object in this class is read through it.
     */
    Realm realm;
    private RUserMe userMe;

    private GroupUsersAdapter adapter;
    private RecyclerView recyclerViewUsers;
    /**
     * Network-state banner views handed to BaseActivity through the overridden getters below.
     */
    private RelativeLayout mRelaytiveNetworkState;
    private ConnectionStatusView mTextViewNetworkState;

    /**
     * Loading dialog built lazily by showDialogLoading, reused for every request and cancelled in
     * onDestroy if still showing.
     */
    private MaterialDialog dialog;
    private TextView txtLoopTitle;
    /**
     * Public flag captured in onCreate; the adapter and later checks read room.getIsPublic()
     * directly instead.
     */
    private boolean isPublic;

    /**
     * Attached to the public user query; the adapter is built with autoUpdate false, so this
     * listener redraws the whole list on every change.
     */
    private RealmChangeListener usersInRoomPublic = new RealmChangeListener() {
        @Override
        public void onChange(Object element) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Fires when fields of this room change, for example after updateRoomInfo writes new counts or
     * a pin message.
     */
    private RealmChangeListener<RRoom> roomChangeListener =  new RealmChangeListener<RRoom>() {
        @Override
        public void onChange(RRoom element) {
                // The managed object turns invalid once it is deleted from Realm, and reading its
                // fields would then fail.
                if (element.isValid()) {

                    tvTotalMessage.setText(String.valueOf(element.getCountMessages()));

                    // A non-empty pin reveals the pin row that initViews hides; an empty pin
                    // leaves the row in whatever state it already has.
                    if (!element.getPinMessage().equals("")) {
                        llPinMessage.setVisibility(View.VISIBLE);
                        viewPin.setVisibility(View.VISIBLE);
                        textPinMessage.setText(element.getPinMessage());
                    }
                }
        }
    };

    /**
     * Runs after any change to any stored room and scans them all for this room's key.
     */
    private RealmChangeListener<RealmResults<RRoom>> roomsChangeListener = new RealmChangeListener<RealmResults<RRoom>>() {
        @Override
        public void onChange(RealmResults<RRoom> element) {
            for (int i = 0; i < element.size(); i++) {
                // The title only changes when the stored name differs from the name seen at
                // onCreate. For example, opened as "Design" and renamed to "UI", the title becomes
                // "UI"; if it is renamed back to "Design", it equals roomName and the title stays
                // "UI".
                if (element.get(i).getKey().equals(roomKey) && !roomName.equals(element.get(i).getName())) {
                    mToolbar.setTitle(element.get(i).getName());
                }
            }
            LogHtk.i(LogHtk.GroupInfoActivity, "roomKey :" + element.toString());
        }
    };

    private EmojiconTextView textPinMessage;
    private RObjectManagerOne realmManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info_new);

        realm = Realm.getDefaultInstance();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // Get room key from the intent
        roomKey = getIntent().getStringExtra(KEY_ROOM_EXTRA);
        isArchiveGroup = getIntent().getBooleanExtra("KEY_ARCHIVE_GROUP", false);

        // Stores the key in shared preferences under "CHATROOM_ROOMKEY"; the Files, Mentions and
        // Bookmarks screens opened from this one are started without intent extras.
        ABSharedPreference.save("CHATROOM_ROOMKEY", roomKey);

        LogHtk.i(LogHtk.AB, "roomKey :" + roomKey);


        // Both queries return live, managed results; room is null if no stored room has this key,
        // and the next lines would then throw.
        rooms =realm.where(RRoom.class).findAll();
        room = realm.where(RRoom.class).equalTo("key", roomKey).findFirst();
        userMe = realm.where(RUserMe.class).findFirst();
        roomName= room.getName();
        roomTopic = room.getTopic();
        isPublic = room.getIsPublic();


        // Listeners are registered before any write, so updateRoomInfo's transaction later reaches
        // roomChangeListener.
        room.addChangeListener(roomChangeListener);
        rooms.addChangeListener(roomsChangeListener);

        // Set up toolbar
        mToolbar.setTitle(room.getName());
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initViews must run before viewsListener, because the listeners are attached to the views
        // it looks up.
        initViews();
        viewsListener();

        // A public room lists every stored user whose role is not "removed"; a private room lists
        // its own users relation. Either way the adapter does not auto-update, so a change
        // listener calls notifyDataSetChanged.
        if(room.getIsPublic()){
            users = realm.where(RUser.class).notEqualTo("role","removed").findAll();
            setupAdapter(users);
            users.addChangeListener(usersInRoomPublic);
        }else{
            // Querying the RealmList gives live RealmResults, so membership changes inside the
            // room trigger the listener below.
            final RealmResults<RUsersInRoom> usersInRooms = room.getUsers().where().findAll();
            setupAdapter(usersInRooms);
            usersInRooms.addChangeListener(new RealmChangeListener<RealmResults<RUsersInRoom>>() {
                @Override
                public void onChange(RealmResults<RUsersInRoom> element) {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // Asynchronous server refresh; its Realm write reaches the views through
        // roomChangeListener.
        updateRoomInfo(roomKey);

    }

    /**
     * EventBus delivers this on the main thread. When this room is archived, reactivated or
     * deleted, the screen leaves for CenterActivity; events for other rooms are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ArchivedOrReActiveOrDeleteRoom archivedOrReActiveRoom) {
        if (roomKey.equals(archivedOrReActiveRoom.roomKey)) {
            AndroidHelper.gotoActivity(GroupInfoActivity.this, CenterActivity.class, true, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replaces a closed instance so later queries and transactions have an open Realm.
        if(realm.isClosed()){
            realm = Realm.getDefaultInstance();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Fetches the room through the Retrofit service with the stored account token, then merges the
     * reply into the stored room inside one transaction. A null pin, or counts of 0, never
     * overwrite local data: with 42 messages stored and a reply of 0, the count stays 42. Failures
     * are ignored.
     */
    private void updateRoomInfo(final String roomKey) {

        Call<Room> call = DorlenexApplication.getInstance().getApiServiceWithURLSupportSubDomain().GETRoomInfo(ABSharedPreference.getAccountConfig().getToken(), roomKey);
        call.enqueue(new Callback<Room>() {
            @Override
            public void onResponse(Call<Room> call, final Response<Room> response) {

                // The callback can arrive after onDestroy has closed the Realm; a null body or a
                // closed Realm skips the write.
                if(response.body() != null && !realm.isClosed()){
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // The room is looked up again through the transaction's Realm
                            // parameter; if it was deleted in the meantime, nothing is written.
                            final RRoom rRoom = realm.where(RRoom.class).equalTo("key",roomKey).findFirst();
                            if(rRoom != null){

                                if(response.body().getPinMessage() != null){
                                    rRoom.setPinMessage(response.body().getPinMessage());
                                }
                                if(response.body().getCountMessages() != 0){
                                    rRoom.setCountMessages(response.body().getCountMessages());
                                }

                                if(response.body().getCountFiles() != 0){
                                    rRoom.setCountFiles(response.body().getCountFiles());
                                }


                            }
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<Room> call, Throwable t) {

            }
        });

    }

    @Override
    public RelativeLayout relativeLayoutNetworkState() {
        return mRelaytiveNetworkState;
    }

    @Override
    public ConnectionStatusView getTextViewNetworkState() {
        return mTextViewNetworkState;
    }

    @Override
    public Activity currentActivity() {
        return this;
    }

    /**
     * Runs on every return to the screen, for example after AddUsersToGroupActivity, so the counts
     * and Kite switch reflect the stored data.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateViews();
    }


    @Override
    protected void onDestroy() {
        // Cancelling a showing dialog before the window goes away keeps it from outliving the
        // activity.
        if(dialog != null && dialog.isShowing())
            dialog.cancel();

        // Listeners are removed before closing, since they belong to this Realm instance.
        if(realm != null){
            room.removeChangeListener(roomChangeListener);
            rooms.removeChangeListener(roomsChangeListener);
            realm.close();
        }
        super.onDestroy();
    }

    /**
     * Refreshes the participant count and the Kite card. The count comes from the room's users
     * relation even for public rooms, and each adapter bind later overwrites it with a
     * "Participant: n" label. The Kite card shows only to admins whose current org has a Kite
     * module.
     */
    private void updateViews() {
        tvParticipants.setText(String.valueOf(room.getUsers().size()));
        adapter.notifyDataSetChanged();
        //Module Kite
        RModuleKite kiteModuleKite = userMe.getCurrentOrg().getModuleKite();

        if (isAdmin && kiteModuleKite !=null) {
            cardKite.setVisibility(View.VISIBLE);
            switchKite.setEnabled(true);
            // Calling setChecked here fires the change listener attached in viewsListener, which
            // ignores changes made while updatingKiteSwitch is set.
            updatingKiteSwitch = true;
            // A non-empty stored Kite app id means Kite is on for this room, so the switch is
            // checked.
            if (!TextUtils.isEmpty(room.getKiteApp())) {
                switchKite.setChecked(true);
            } else {
                switchKite.setChecked(false);
            }
            updatingKiteSwitch = false;
        } else {
            cardKite.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up the views and applies the role and archive rules to them; it needs room and userMe
     * loaded and realm open.
     */
    private void initViews() {
        mRelaytiveNetworkState = (RelativeLayout) findViewById(R.id.relative_network_state);
        mTextViewNetworkState = (ConnectionStatusView) findViewById(R.id.text_view_network_state);
        txtLoopTitle = (TextView) findViewById(R.id.txtLoopTitle);
        cardKite = (CardView) findViewById(R.id.cardKite);
        btnAddParticipant = (LinearLayout) findViewById(R.id.btnAddParticipant);
        llFile = (LinearLayout) findViewById(R.id.llFile);
        llMention = (LinearLayout) findViewById(R.id.llMention);
        llBookmark = (LinearLayout) findViewById(R.id.llBookmark);

        llPinMessage = (LinearLayout) findViewById(R.id.llPinMessage);
        viewPin = findViewById(R.id.view_pin);
        // Stays hidden until roomChangeListener sees a non-empty pin.
        llPinMessage.setVisibility(View.GONE);
        textPinMessage = (EmojiconTextView) findViewById(R.id.text_view_message_pin);

        llDeleteGroup = (LinearLayout) findViewById(R.id.llDeleteGroup);
        llTotalMessage = (LinearLayout) findViewById(R.id.llTotalMessage);
        llArchiveGroup = (LinearLayout) findViewById(R.id.llArchiveGroup);
        llReactiveGroup = (LinearLayout) findViewById(R.id.llReActiveGroup);
        tvParticipants = (TextView) findViewById(R.id.tvParticipants);
        tvDateCreated = (TextView) findViewById(R.id.tvDateCreated);
        tvTotalMessage = (TextView) findViewById(R.id.tv_total_message);
        // Initial count; later values come from roomChangeListener.
        tvTotalMessage.setText(""+room.getCountMessages());
        viewLine = findViewById(R.id.view_bottom);
        viewLineArchive = findViewById(R.id.view_bottom_archive);
        switchNotification = (SwitchCompat) findViewById(R.id.switchNotification);
        switchKite = (SwitchCompat) findViewById(R.id.switchKite);
        imgEditName = (ImageView) findViewById(R.id.imgEditName);
        imgEditTopic = (ImageView) findViewById(R.id.imgEditTopic);
        imgGroupType = (ImageView) findViewById(R.id.imgGroupType);
        btnEditGroupInfo = (ImageButton) findViewById(R.id.btnEditGroupInfo);

        // The "Z" pattern letter parses numeric offsets such as +0000 but not a literal Z, so a
        // trailing Z is rewritten to +0000 before parsing. The output is a weekday, month, day,
        // year and 12-hour time in the default locale.
        SimpleDateFormat smfIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        SimpleDateFormat smfOut = new SimpleDateFormat("EEE, MMM d yyyy, hh:mm aaa", Locale.getDefault());

        // Apply date created
        try {
            Date date = smfIn.parse(room.getCreated().replaceAll("Z$", "+0000"));
            // Appends to the label text from the layout. A parse failure leaves the label
            // unchanged and also skips the archive hint and the hiding of the edit button below.
            tvDateCreated.append(": " + smfOut.format(date));
            if (isArchiveGroup) {
                tvDateCreated.append( " " + getString(R.string.archived_group_hint));
                btnEditGroupInfo.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        recyclerViewUsers = (RecyclerView) findViewById(R.id.rvParticipants);
        recyclerViewUsers.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewUsers.setNestedScrollingEnabled(false);

        // The role comes from the current user's RUser row, which must exist. isAdmin needs an
        // exact match with one of four strings; a role such as "member" gives false.
        String role = realm.where(RUser.class).equalTo("key", userMe.getKey()).findFirst().getRole();
        isCreator = userMe.getKey().equals(room.getCreatedBy().getKey());
        isAdmin = role.equals("manager") || role.equals("owner") || role.equals("member|manager") || role.equals("coadmin");

        // Only admins and the creator may add participants to an active private group
        if (room.getIsPublic() || (!isAdmin && !isCreator) || isArchiveGroup) {
            btnAddParticipant.setVisibility(View.GONE);
        }


        if(isArchiveGroup){
            disableViewAchiveGroup();
            switchKite.setEnabled(false);
        }

        // Editing is offered to admins and the creator only; in an archive group the date block
        // has already hidden it.
        if (!isAdmin && !isCreator) {
            btnEditGroupInfo.setVisibility(View.GONE);
        }

        // Show and handle delete Group
        if ((isCreator && !isArchiveGroup && !ABSipManager.getInstance().isCalling()) || (isAdmin && !isArchiveGroup && !ABSipManager.getInstance().isCalling())) {
            llDeleteGroup.setVisibility(View.VISIBLE);
            llArchiveGroup.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            viewLineArchive.setVisibility(View.VISIBLE);
            llDeleteGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // When isConnectInternet is false, the tap does nothing.
                    if(isConnectInternet){
                        AndroidHelper.alertDialogShowWithTheme(GroupInfoActivity.this,
                                getString(R.string.do_you_want_delete_group) + "\"" + room.getName() + "\"?",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Stops the public user list from refreshing before the
                                        // delete request goes out.
                                        if(users != null ){
                                            users.removeChangeListener(usersInRoomPublic);
                                        }
                                        deleteGroup();
                                    }
                                }
                                , null);
                    }

                }
            });
            llArchiveGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    putActiveOrArchiveGroup(room,"archived");
                }
            });
        }else if((isCreator && isArchiveGroup && !ABSipManager.getInstance().isCalling() ) || (isAdmin && isArchiveGroup && !ABSipManager.getInstance().isCalling()))
        {
            llReactiveGroup.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            llReactiveGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    putActiveOrArchiveGroup(room,"active");
                }
            });
        }


        // Show notification switch
        getGCMNotificationStatus();

    }

    /**
     * message is both the wording selector and the status sent to the server: "archived" gives the
     * archive prompt, and any other value, here "active", gives the reactivate prompt. Nothing
     * happens offline; cancelling only logs.
     */
    private void putActiveOrArchiveGroup(final RRoom rRoom, final String message) {
        if(isConnectInternet){
            StringBuilder appendMessageDialog = new StringBuilder();

            if (message.equals("archived")) {
                appendMessageDialog.append(getString(R.string.message_dialog_archive));
            } else {
                appendMessageDialog.append(getString(R.string.message_dialog_active));
            }
            appendMessageDialog.append(" " + getString(R.string.group) + " \"" + rRoom.getName() + "\" ?");
            AndroidHelper.alertDialogShowWithTheme(GroupInfoActivity.this, appendMessageDialog.toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    requestArchivedOrReActiveGroupApi(rRoom,message);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    LogHtk.i(LogHtk.DialogHelper, getString(R.string.cancel));
                }
            });
        }
    }

    /**
     * Shows the loading dialog and sends the new status. On success it dismisses the dialog, tells
     * the org's group address over XMPP if the network and service are available, then stores the
     * status on the local room; on error it only dismisses the dialog.
     */
    private void requestArchivedOrReActiveGroupApi(final RRoom rRoom, final String message) {
        showDialogLoading(true);
        APIManager.PUTArchivedGroup(rRoom.getKey(), message, new HttpRequestReceiver<String>() {
            @Override
            public void onSuccess(String object) {
                RUserMe userMe = realm.where(RUserMe.class).findFirst();
                // The group address is the current org key followed by "@" and the configured
                // group domain.
                String to = userMe.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;

                showDialogLoading(false);


                if (AndroidHelper.isInternetAvailable(GroupInfoActivity.this) && DorlenexService.getInstance() !=null) {
                    DorlenexService.getInstance().sendMessageArchiveOrReactiveRoom(message,to,userMe.getKey(),rRoom.getKey());
                }

                // Re-read from this activity's Realm by key, so the write uses an object managed
                // by the same instance that opens the transaction.
                RRoom room = realm.where(RRoom.class).equalTo("key",rRoom.getKey()).findFirst();

                realm.beginTransaction();
                room.setStatus(message);
                realm.copyToRealmOrUpdate(room);
                realm.commitTransaction();
            }

            @Override
            public void onError(String error) {
                showDialogLoading(false);
            }
        });
    }

    private ImageButton btnEditGroupInfo;

    /**
     * Builds the indeterminate progress dialog on first use; later calls only show or dismiss that
     * same instance.
     */
    private void showDialogLoading(boolean show) {
        if (dialog == null) {
            dialog = new MaterialDialog.Builder(this)
                    .theme(Theme.LIGHT)
                    .content(R.string.loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }

        if (show)
            dialog.show();
        else
            dialog.dismiss();
    }

    private void changeGroupType(final boolean isPublic) {

        // Prepare the request body
        final HashMap<String, Object> body = new HashMap<>(1);
        body.put("isPublic", isPublic);

        APIManager.PUTEditGroup(room.getKey(), body, new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {

                realm.beginTransaction();
                room.setIsPublic(isPublic);
                realm.commitTransaction();

                int icon;
                if (isPublic) {
                    btnAddParticipant.setVisibility(View.GONE);
                    icon = R.drawable.ic_global;
                    sendMessage(getString(R.string.group) + room.getName() + getString(R.string.have_change_private_to_public), "changetype-room");
                } else {
                    btnAddParticipant.setVisibility(View.VISIBLE);
                    icon = R.drawable.ic_lock;
                    sendMessage(getString(R.string.group) + room.getName() + getString(R.string.have_change_public_to_private), "changetype-room");

                }

                imgGroupType.setImageDrawable(ActivityCompat.getDrawable(GroupInfoActivity.this, icon));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Wires the navigation rows, the add-participant button, the Kite switch and the edit button;
     * initViews must have looked them up first.
     */
    private void viewsListener() {
        // The Files, Mentions and Bookmarks screens are started without extras.
        llFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHtk.i(LogHtk.GroupInfoActivity, "Click llFile");
                AndroidHelper.gotoActivity(GroupInfoActivity.this, FilesActivity.class);
            }
        });

        llMention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHtk.i(LogHtk.GroupInfoActivity, "Click llFile");
                AndroidHelper.gotoActivity(GroupInfoActivity.this, MentionsActivity.class);
            }
        });

        llBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHtk.i(LogHtk.GroupInfoActivity, "Click llFile");
                AndroidHelper.gotoActivity(GroupInfoActivity.this, BookMarksActivity.class);

            }
        });

        // Passes this room's key under KEY_ROOM_EXTRA so the next screen knows which group to add
        // to.
        btnAddParticipant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_ROOM_EXTRA, room.getKey());
                AndroidHelper.gotoActivity(GroupInfoActivity.this, AddUsersToGroupActivity.class, bundle);
            }
        });

        // Enable or disable kite module
        switchKite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Calls made while offline, or while updateViews is setting the switch, are
                // ignored.
                if(isConnectInternet && !updatingKiteSwitch){
                    if (checked) {
                        enableKiteGroup();

                    } else {
                        disableKiteGroup();

                    }
                }


            }
        });
        // Starts the editor with request code 1, which onActivityResult matches, and passes the
        // current key, name, topic and public flag.
        btnEditGroupInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_ROOM_EDIT_GROUP_ACTIVITY", roomKey);
                bundle.putString("ROOM_NAME_EDIT_GROUP_ACTIVITY", room.getName());
                bundle.putString("TOPIC_ROOM_EDIT_GROUP_ACTIVITY", room.getTopic());
                bundle.putBoolean("IS_PUBLIC", room.getIsPublic());
                Intent intent = new Intent(GroupInfoActivity.this, EditGroupInfoActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent,1);
            }
        });
    }


    /**
     * The listener is attached only after getGCMNotificationStatus has set the initial state, so
     * that setChecked call does not post back to the server. Each user toggle disables the switch
     * until setPushNotifications gets a reply.
     */
    private void enableNotificationSwitch() {
        switchNotification.setEnabled(true);
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                if(isConnectInternet){
                    setPushNotifications(checked);
                    switchNotification.setEnabled(false);
                }


            }

        });
    }



    /**
     * Freezes both switches and hides the delete row and its divider for an archived group.
     */
    private void disableViewAchiveGroup() {
        switchNotification.setClickable(false);
        switchKite.setClickable(false);
        llDeleteGroup.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);

    }

    /**
     * Announces the removal over XMPP before the delete request, so the notice goes out whatever
     * the request's outcome. Either result only shows a toast; this screen stays open.
     */
    private void deleteGroup() {
        DorlenexService.getInstance().sendMessageRemoveRoom(roomKey);

        APIManager.DELETEGroup(room.getKey(), new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                AndroidHelper.showToast(getString(R.string.group_deleted), GroupInfoActivity.this);

            }

            @Override
            public void onError(String error) {
                AndroidHelper.showToast(getString(R.string.canot_delete_group), GroupInfoActivity.this);
            }
        });
    }

    /**
     * Runs only when a device token is stored. The server returns the rooms with push turned off,
     * so the switch is checked unless this room's key is in that list. An error still enables the
     * switch, leaving its layout state.
     */
    private void getGCMNotificationStatus() {

        final String gcmDeviceToken = ABSharedPreference.get("KEY_GCM_DEVICETOKEN");
        if (gcmDeviceToken != null && gcmDeviceToken.length() > 0) {

            LogHtk.i(LogHtk.GroupInfoActivity, "GCM gcmtoken present");

            APIManager.getNotificationStatusFromABServer(gcmDeviceToken, new HttpRequestReceiver<GCMRoomStatus>() {
                @Override
                public void onSuccess(GCMRoomStatus object) {
                    LogHtk.i(LogHtk.GroupInfoActivity, "--> Get GCM/ list none push :" + object.getNonePushRooms());
                    LogHtk.i(LogHtk.GroupInfoActivity, "object: " + object.toString());

                    if (object.getNonePushRooms().contains(room.getKey())) {
                        switchNotification.setChecked(false);
                    } else {
                        switchNotification.setChecked(true);
                    }
                    enableNotificationSwitch();
                }

                @Override
                public void onError(String error) {
                    LogHtk.e(LogHtk.GroupInfoActivity, "Get GCM err:" + error);
                    enableNotificationSwitch();
                }
            });

        }

    }


    /**
     * Posts this room's key with "enable" or "disable" for the stored device token. Both callbacks
     * re-enable the switch that the toggle disabled; without a token no request is made.
     */
    private void setPushNotifications(boolean enable) {
        final String gcmDeviceToken = ABSharedPreference.get("KEY_GCM_DEVICETOKEN");
        if (gcmDeviceToken != null && gcmDeviceToken.length() > 0) {

            HashMap<String, Object> postData = new HashMap<>();
            postData.put("roomKey", room.getKey());
            postData.put("status", enable ? "enable" : "disable");

            LogHtk.i(LogHtk.GroupInfoActivity, "GCM post :" + postData.get("status"));
            LogHtk.i(LogHtk.GroupInfoActivity, "GCM post :" + room.getKey());
            LogHtk.i(LogHtk.GroupInfoActivity, "GCM gcmtoken present");

            APIManager.configPushNotificationOnABServer(gcmDeviceToken, postData, new HttpRequestReceiver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject object) {
                    LogHtk.i(LogHtk.GroupInfoActivity, "Enable GCM :" + object);
                    switchNotification.setEnabled(true);

                }

                @Override
                public void onError(String error) {
                    LogHtk.e(LogHtk.GroupInfoActivity, "Enable GCM err :" + error);
                    switchNotification.setEnabled(true);
                }
            });
        }
    }

    /**
     * Creates the adapter without auto-update; the listeners in onCreate drive the refreshes.
     * Above 100 rows the list gets a fixed height of 700 pixels and scrolls on its own; for
     * example 150 users gives a 700-pixel list. Otherwise nested scrolling stays off, as initViews
     * set it, and the list grows inside the page.
     */
    private void setupAdapter(OrderedRealmCollection<? extends RealmObject> result) {

        LogHtk.i(LogHtk.GroupInfoActivity, "users count :" + result.size());
        adapter = new GroupUsersAdapter(this, result, false);

        if(result.size() >100){
            recyclerViewUsers.getLayoutParams().height = 700;
            recyclerViewUsers.setNestedScrollingEnabled(true);
        }



        recyclerViewUsers.setAdapter(adapter);
    }


    private int getUserRole() {
        int role = 1;
        if (room != null) {
            String keyMe = userMe.getKey();
            for (RUsersInRoom userInRoom : room.getUsers()) {
                if (keyMe.equals(userInRoom.getUser())) {
                    role = userInRoom.getRole();
                    break;
                }
            }
        }

        return role;
    }


    /**
     * Caches the views of one row_user_in_room row so binding does not repeat findViewById.
     */
    private static class RoomUserViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgAvatar;
        public ImageView imgXMPPStatus;
        public TextView tv_user_name;
        public TextView tv_user_role;
        public Button btnRemoveUserInRow;

        public RoomUserViewHolder(View itemView) {
            super(itemView);

            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            imgXMPPStatus = (ImageView) itemView.findViewById(R.id.imgXMPPStatus);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_user_role = (TextView) itemView.findViewById(R.id.tvRole);
            btnRemoveUserInRow = (Button) itemView.findViewById(R.id.btnRemoveUser);
        }
    }

    /**
     * Send a chat message to XMPP server
     *
     * @param text_body message body
     */
    private void sendMessage(String text_body, String subType) {

        // Nothing is sent for empty text or when no current user is stored. The id joins the
        // sender key with AndroidHelper.renID(), and the subtype ("changetype-room", "remove" or
        // "welcome" in this class) tells receivers what kind of notice it is.
        if (!TextUtils.isEmpty(text_body) && userMe != null) {
            RChatMessage chatMessage = new RChatMessage(room.getKey(), text_body, true, userMe);
            String id = chatMessage.getFromKey() + AndroidHelper.renID();
            chatMessage.setId(id);
            chatMessage.setSubtype(subType);
            DorlenexService.getInstance().sendMessageToXMPPServer(chatMessage);
        }

    }

    /**
     * When the editor from btnEditGroupInfo returns RESULT_OK, the activity finishes and restarts
     * with its own intent and no animation, so every view is rebuilt from the updated stored room.
     * Other results leave the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == 1) {
                if(resultCode == Activity.RESULT_OK) {

                    Intent intent = getIntent();
                    finish();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);


                }

            }
        }catch (Exception e){

        }

    }

    /**
     * Binds either RUser items, for public rooms, or RUsersInRoom items, for private rooms, and
     * chooses by room.getIsPublic() at bind time. The collection passed to setupAdapter must
     * therefore match the room's current type, or the casts in onBindViewHolder fail.
     */
    class GroupUsersAdapter extends RealmRecyclerViewAdapter {

        private final Context context;

        public GroupUsersAdapter(@NonNull Context context, @Nullable OrderedRealmCollection<? extends RealmObject> data, boolean autoUpdate) {
            super(data, autoUpdate);
            this.context = context;

        }

        @Override
        public RoomUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_in_room, parent, false);
            return new RoomUserViewHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderIn, final int position) {

            // Each bind also rewrites the participant label with the adapter's item count.
            RoomUserViewHolder holder = (RoomUserViewHolder) holderIn;
            final RUser user;
            if(room.getIsPublic()){
                RUser userInRoom = (RUser) getItem(position);
                // The row's user is read again by key from this activity's Realm.
                user = realm.where(RUser.class).equalTo("key",userInRoom.getKey()).findFirst();

                LogHtk.i(LogHtk.GroupInfoActivity, "USer In Room  :" + user + userInRoom);

                // Rows without a key are left unbound.
                if (userInRoom == null || userInRoom.getKey() == null) {
                    LogHtk.i(LogHtk.GroupInfoActivity, "user null");
                    return;
                }
                tvParticipants.setText(getString(R.string.participant) +": "+getItemCount());

                holder.btnRemoveUserInRow.setVisibility(View.GONE);

            }else{
                // Recycled rows may carry a visible remove button from an earlier bind, so it is
                // hidden first.
                holder.btnRemoveUserInRow.setVisibility(View.GONE);
                RUsersInRoom userInRoom = (RUsersInRoom) getItem(position);
                // Only an active stored user is shown; an inactive or missing user leaves the row
                // unbound.
                user = realm.where(RUser.class).equalTo("key",userInRoom.getUser()).equalTo("active",true).findFirst();
                LogHtk.i(LogHtk.GroupInfoActivity , "TEst null...."+ userInRoom+user+userInRoom.getUser());
                if (user == null || userInRoom == null || userInRoom.getUser() == null) {
                    LogHtk.i(LogHtk.GroupInfoActivity, "user null");
                    return;
                }
                tvParticipants.setText(getString(R.string.participant) +": "+getItemCount());

                // The remove button is allowed when the current user's role contains "owner", or
                // contains "manager" and the target's role contains neither "owner" nor "manager".
                // It is never allowed for yourself, during a SIP call or in an archived group.
                // Example: me "member|manager" and target "coadmin" gives true; target "owner"
                // gives false.
                boolean clickRemove = false;

                if(userMe.getRole().contains("owner")){
                    clickRemove = true;
                }

                if (userMe.getRole().contains("manager")) {
                    if(!user.getRole().contains("owner") &&   !user.getRole().contains("manager")){
                        clickRemove = true;
                    }
                }

                if(user.getKey().equals(userMe.getKey()) || ABSipManager.getInstance().isCalling()) {
                    clickRemove = false;
                }

                if(isArchiveGroup){
                    clickRemove = false;
                }

                if (clickRemove) {
                    LogHtk.i(LogHtk.GroupInfoActivity, user.getName() + " Role " + user.getRole());
                    holder.btnRemoveUserInRow.setVisibility(View.VISIBLE);
                    holder.btnRemoveUserInRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isConnectInternet){
                                LogHtk.i(LogHtk.GroupInfoActivity, "user  click remove:" + user.getKey());
                                AndroidHelper.alertDialogShow(GroupInfoActivity.this,
                                        getString(R.string.remove) + " " + user.getUsername() + " " + getString(R.string.from_this_group),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Runs only after the confirmation dialog is
                                                // accepted.
                                                removeUser(user, position);
                                            }
                                        },
                                        null);
                            }

                        }
                    });
                }
            }

            // The label is hidden by default and shown for exact role matches only: "owner" shows
            // the owner text; "manager", "member|manager" or "coadmin" shows the admin text.
            holder.tv_user_role.setVisibility(View.GONE);
            if (user.getRole().equals("owner")) {
                holder.tv_user_role.setVisibility(View.VISIBLE);
                holder.tv_user_role.setText(getString(R.string.owner));
            }


            if (user.getRole().equals("manager") || user.getRole().equals("member|manager") ||user.getRole().equals("coadmin")) {
                holder.tv_user_role.setVisibility(View.VISIBLE);
                holder.tv_user_role.setText(getString(R.string.admin));
            }


            //Test show name
            LogHtk.i(LogHtk.GroupInfoActivity, user.getName());


            holder.tv_user_name.setText(user.getName());

            // Show avatar
        Glide.with(context)
                .load(user.getAvatar())
                .override(60, 60)
                .bitmapTransform(new CropCircleTransformation(context))
                .placeholder(R.drawable.ic_avatar_defaul)
                .error(R.drawable.ic_avatar_defaul)
                .into(holder.imgAvatar);


            // show status
            showXmppStatus(holder.imgXMPPStatus, user.getXmppStatus());

        }

        /**
         * On success it sends a "remove" notice whose body is the room key and user key joined by
         * "/", then redraws the list and recounts. The local Realm is not changed here, and errors
         * are ignored.
         */
        private void removeUser(final RUser user, final int position) {
            APIManager.DELETEUserFromGroup(room.getKey(), user.getKey(), new HttpRequestReceiver<Room>() {
                @Override
                public void onSuccess(Room object) {
                    // Send xmpp message about the removed user
                    sendMessage(room.getKey() + "/" + user.getKey(), "remove");

                    GroupUsersAdapter.this.notifyDataSetChanged();
                    tvParticipants.setText(getString(R.string.participant) + ": " + getItemCount());

                }

                @Override
                public void onError(String error) {

                }
            });
        }

        private void inviteUser(final RUser user) {
            APIManager.POSTAddUserToGroup(room.getKey(), user.getKey(), 1, new HttpRequestReceiver<RoomWithCreatedByIsString>() {
                @Override

                public void onSuccess(RoomWithCreatedByIsString gsonroom) {

                    List<Room.UserInRoom> usersInRoom = gsonroom.getUsers();

                    RealmList<RUsersInRoom> realmUsersInRoom = new RealmList<>();


                    if (usersInRoom != null && usersInRoom.size() > 0) {
                        realmManager.getRealm().beginTransaction();

                        for (Room.UserInRoom userRoom : usersInRoom) {
                            RUsersInRoom realUserInRoom = realmManager.getRealm().createObject(RUsersInRoom.class);
                            realUserInRoom.set_id(userRoom.get_id());
                            realUserInRoom.setRole(userRoom.getRole());
                            realUserInRoom.setUser(userRoom.getUser());
                            realmUsersInRoom.add(realUserInRoom);
                        }
                        room.setUsers(realmUsersInRoom);
                        realmManager.getRealm().commitTransaction();
                        GroupUsersAdapter.this.notifyDataSetChanged();
                        tvParticipants.setText(getString(R.string.participant) + ": " + getItemCount());

                        // Send notification to invited user
                        JsonObject notificationBody = new JsonObject();

                        notificationBody.addProperty("message", "You were invited to room");
                        notificationBody.addProperty("room", room.getName());
                        notificationBody.addProperty("roomKey", room.getKey());
                        notificationBody.addProperty("status", user.getXmppStatus());
                        notificationBody.addProperty("type", "invite-room");
                        notificationBody.addProperty("userKey", user.getKey());

                        APIManager.POSTOfflineNotiication(notificationBody);

                        sendMessage(user.getUsername() + getString(R.string.have_invited_to_group), "welcome");

                    } else {
                        LogHtk.e(LogHtk.Realm, "Warning! Users in Room is null or size = 0!");
                    }
                }

                @Override
                public void onError(String error) {
                }
            });
        }

        /**
         * Containment runs backwards: each enum name must contain the status string, so "away"
         * matches baway and "dnd" matches bdnd. Branches are checked in order: offline, online,
         * away, then dnd. The icon is resolved by drawable name. A null, empty or unmatched status
         * leaves the previous image in place while making the view visible.
         */
        private void showXmppStatus(ImageView imageView, String statusStr) {
            int id;
            imageView.setVisibility(View.VISIBLE);
            if (statusStr != null && statusStr.length() > 0) {
                if (RUser.XMPPStatus.coffline.toString().contains(statusStr)) {
                    id = getResources().getIdentifier("xmppstatus_offline", "drawable", getPackageName());
                    imageView.setImageResource(id);
                } else if (RUser.XMPPStatus.aonline.toString().contains(statusStr)) {
                    id = getResources().getIdentifier("xmppstatus_online", "drawable", getPackageName());
                    imageView.setImageResource(id);
                } else if (RUser.XMPPStatus.baway.toString().contains(statusStr)) {
                    id = getResources().getIdentifier("xmppstatus_away", "drawable", getPackageName());
                    imageView.setImageResource(id);
                } else if (RUser.XMPPStatus.bdnd.toString().contains(statusStr)) {
                    id = getResources().getIdentifier("xmppstatus_dnd", "drawable", getPackageName());
                    imageView.setImageResource(id);
                }
            }
        }
    }
    /**
     * Sends the room and org keys to enable Kite. When the reply has success true, the returned
     * app id is stored on the room only if the reply's org and room keys match the current ones.
     * The XMPP connection is enabled for this room with that id in either case. An error shows a
     * toast.
     */
    private void enableKiteGroup(){

        final HashMap<String, Object> bodyKite = new HashMap<>();
        bodyKite.put("abRoomKey", room.getKey());
        bodyKite.put("abOrgKey", userMe.getCurrentOrg().getKey());

        DorlenexService.getInstance().getRequestAPI().enableKiteGroup(bodyKite, new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                boolean isSuccess = jsonObject.get("success").getAsBoolean();
                if (isSuccess) {
                    JsonObject kiteJson = jsonObject.get("kite").getAsJsonObject();
                    String abRoomKey = kiteJson.get("abRoomKey").getAsString();
                    String abOrgKey = kiteJson.get("abOrgKey").getAsString();
                    String appId = kiteJson.get("appId").getAsString();

                    // Save appId to Realm
                    if (userMe.getCurrentOrg().getKey().equals(abOrgKey) && room.getKey().equals(abRoomKey)) {
                        realm.beginTransaction();
                        room.setKiteApp(appId);
                        realm.commitTransaction();
                    }
                    // Enable xmpp connection
                    DorlenexService.getInstance().getManagerXmppConnection().enableKiteGroup(roomKey, appId);
                }
            }

            @Override
            public void onError(String error) {
                AndroidHelper.showToast(getString(R.string.cannot_enable_kite_module), GroupInfoActivity.this);
            }
        });

    }

    /**
     * Needs a stored app id; without one it only logs. A successful reply for the current org and
     * room clears the id to an empty string, so the next updateViews leaves the switch unchecked.
     * Kite is then disabled on the XMPP connection; an error shows a toast.
     */
    private void disableKiteGroup(){

        if (!TextUtils.isEmpty(room.getKiteApp())) {
            final HashMap<String, Object> bodyKite = new HashMap<>();
            bodyKite.put("appId", room.getKiteApp());
            bodyKite.put("enable", false);

            DorlenexService.getInstance().getRequestAPI().disableKiteGroup(room.getKiteApp(), bodyKite, new HttpRequestReceiver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    LogHtk.i(LogHtk.GroupInfoActivity, "onSuccess: " + jsonObject.toString());
                    boolean isSuccess = jsonObject.get("success").getAsBoolean();
                    if (isSuccess) {
                        JsonObject kiteJson = jsonObject.get("kite").getAsJsonObject();
                        String abRoomKey = kiteJson.get("abRoomKey").getAsString();
                        String abOrgKey = kiteJson.get("abOrgKey").getAsString();
                        String orgKey = userMe.getCurrentOrg().getKey();
                        if (orgKey.equals(abOrgKey) && roomKey.equals(abRoomKey)) {
                            realm.beginTransaction();
                            room.setKiteApp("");
                            realm.commitTransaction();
                        }
                        // Disable kite on the xmpp connection
                        DorlenexService.getInstance().getManagerXmppConnection().disableKiteGroup(roomKey);
                    }

                }

                @Override
                public void onError(String error) {
                    AndroidHelper.showToast(getString(R.string.cannot_disable_kite_module), GroupInfoActivity.this);
                    LogHtk.i(LogHtk.GroupInfoActivity, "onError: " + error);
                }
            });

        }else{
            LogHtk.e(LogHtk.GroupInfoActivity, " Cannot disable kite group!");
        }
    }
}
