/*
 * Runs the conference-call screen for the room named in the current SIP call's target. onResume
 * decodes that target into mKeyRoom, rebuilds the RUserConference rows from the room's members,
 * and binds two live Realm queries, split by status string, to the list adapter. The Realm
 * instance is opened in onCreate or onResume and closed in onStop, so every query and listener is
 * rebuilt on the next resume. Mute, speaker, hold and hangup change both the current SollaRioCall
 * and the ABSipManager singleton, which keeps the speaker, mute, calling and timer state.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserConference;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUsersInRoom;
import dorlenex.htk.com.antbuddynhg.adapters.ConferenceCallAdapter;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.TimeCalling;
import dorlenex.htk.com.headerlistview.HeaderListView;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.sollario.client.SollaRioCall;
import com.sollario.client.SollaRioClient;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for an active SIP conference call. It lists room members split into "In call" and "Not in
 * call", shows the call timer, and drives hold, mute, speaker, dialpad, invite and hangup through
 * ABSipManager and SollaRioClient.
 */
public class ConferenceCallActivity extends BaseActivity implements TimeCalling.TimerCallingListener, View.OnClickListener {
    private FloatingActionButton mImageButtonHangup;
    private HeaderListView mRealmListUser;
    private RealmRecyclerView mRealmRecyclerViewUser;
    private TextView mTextViewTimer, mTextViewCallName;
    private LinearLayout llHold, llDialpad;
    private ImageButton mButtonHold, mButtonSpeaker, mButtonChat, mButtonMicOff, mButtonDialpad, mButtonInvite;
    /**
     * Live results for this room's members whose status string is "In call"; their change listener
     * also shows or hides the hold and dialpad rows.
     */
    private RealmResults<RUserConference> mUserInCall;
    private RealmResults<RUserConference> mUserNotInCall;
    private ConferenceCallAdapter mConferenceCallAdapter;

    /**
     * Static, so the room key survives into later instances; onResume sets it only when the
     * current call has a target, and the invite, join, leave and API calls all read it.
     */
    public static String mKeyRoom = null;
    public static final String KEY_ROOM_CONFERENCE_ACTIVITY = "KEY_ROOM_CONFERENCE_ACTIVITY";
    public static final String KEY_ME_CONFERENCE_ACTIVITY = "KEY_ME_CONFERENCE_ACTIVITY";
    private RRoom mRoom;
    private Realm mRealm;
    /**
     * Refreshed on every onResume from ABSipManager; mute, speaker and the flag resets in hangup
     * act on this field, not on a fresh lookup.
     */
    private SollaRioCall call;

    private static final int NUMBER_JOIN_GROUP = 2;
    private String mKeyMe;
    private Bundle mBundle;
    private RealmResults<RUserConference> mUserConference;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Wake-lock level passed to newWakeLock; onCreate overwrites it only if the reflective lookup
     * succeeds, otherwise this initial value is used.
     */
    private int field = 0x00000020;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Use PROXIMITY_SCREEN_OFF_WAKE_LOCK if it can be looked up
        try {
            field = PowerManager.class.getClass().getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Throwable ignored) {
        }

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Created here but acquired in onResume and released only in onDestroy, so it stays held
        // while the activity is stopped.
        wakeLock = powerManager.newWakeLock(field, getLocalClassName());

        setContentView(R.layout.activity_conference_call);

        // Opens the Realm before the views are bound; the loadRealm call in onResume then does
        // nothing unless onStop has closed it.
        loadRealm();

        initView();
        initListener();

        // The kind of call is set before this activity registers with the SIP manager.
        ABSipManager.getInstance().setKindOfCall(ABSipManager.KindOfCall.SipToSip_ConferenceCall);
        ABSipManager.getInstance().setOnSipStatus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the Realm that onStop closed; it must come before loadUserInRoomFromRealm, which
        // checks mRealm for null.
        loadRealm();
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        LogHtk.d(LogHtk.CallOutSipToSipActivity, " onResume  ");

        // Get current call and loadUser in call.
        call = ABSipManager.getInstance().getCurrentCall();
        if (call != null && call.getTo() != null) {
            String getTo = call.getTo();
            try {
                getTo = URLDecoder.decode(getTo, "UTF-8");
                LogHtk.i(LogHtk.CallOutSipToSipActivity, "--decodedString: " + getTo);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The pattern expects the decoded SIP target to look like "<sip:name@host>"; group 1
            // is the text before '@', which becomes the room key. The leading "<?sip:" matches
            // only the optional '<' and the "sip:" scheme, so the room key keeps all its letters.
            // For "<sip:abc@host>" the group is "abc".
            Pattern p = Pattern.compile("<?sip:([^\"][^@]+)@.*");
            Matcher m = p.matcher(getTo);
            String nameYourCaller = "";
            // The pattern needs at least two characters before '@', so a one-character name such
            // as "sip:a@host" fails to match and the room key becomes the empty string.
            if (m.matches()) {
                nameYourCaller = m.group(1);
            }
            LogHtk.i(LogHtk.CallOutSipToSipActivity, "--getTo: " + getTo);
            LogHtk.i(LogHtk.CallOutSipToSipActivity, "--hostXMPP: " + nameYourCaller);
            mKeyRoom = nameYourCaller;

            // mRealm is closed and set to null in onStop and reopened at the start of onResume, so
            // after a stop and resume without a recreate the user list is reloaded.
            if (mRealm != null) {
                loadUserInRoomFromRealm();
            }
        }

        LogHtk.i(LogHtk.ConferenceCallActivity, mKeyRoom);

        // Set timer calling listener
        TimeCalling timer = ABSipManager.getInstance().getTimeCalling();
        // Reuses the manager's running timer if there is one, so the shown time continues across
        // resumes; otherwise a new timer is created. Either way this activity replaces the
        // previous listener.
        if (timer != null) {
            LogHtk.i(LogHtk.ConferenceCallActivity, "Set timer calling listener. (onCurrentTime())");
            timer.setTimerCallingListener(this);
        } else {
            ABSipManager.getInstance().createNewTimer().setTimerCallingListener(this);
            LogHtk.i(LogHtk.ConferenceCallActivity, "Create new Timer and set timer calling listener!");
        }
        // Button selection is not saved with the activity, so it is reread from ABSipManager on
        // each resume.
        updateUI();
    }

    @Override
    public RelativeLayout relativeLayoutNetworkState() {
        return null;
    }

    @Override
    public ConnectionStatusView getTextViewNetworkState() {
        return null;
    }

    @Override
    public Activity currentActivity() {
        return null;
    }

    /**
     * Marks the speaker and mute buttons as selected when the manager says the speaker is on or
     * the mic is off.
     */
    private void updateUI() {
        mButtonSpeaker.setSelected(ABSipManager.getInstance().isSpeaker());
        mButtonMicOff.setSelected(ABSipManager.getInstance().isMicOff());
    }

    @Override
    protected void onStop() {
        // Closes the Realm before super.onStop; the RealmResults and listeners built on it are not
        // used again, because the next onResume rebuilds them on a new instance.
        closeRealm();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogHtk.i(LogHtk.ConferenceCallActivity, "onPause");
    }

    @Override
    public void onCurrentTime(final int minutes, final int seconds) {
        LogHtk.i(LogHtk.ConferenceCallActivity, "onCurrentTime/minutes: " + minutes + ", seconds: " + seconds);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pads both fields to two digits with ASCII digits, e.g. minutes 3 and seconds 7
                // give "03:07".
                String t = String.format(Locale.US, "%02d:%02d", minutes, seconds);
                mTextViewTimer.setText(t);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_hold:
                holdOn();
                break;
            case R.id.button_speaker:
                setSpeaker();
                break;
            case R.id.button_chat:
                // Only closes this screen; nothing here hangs up the call.
                finish();
                break;
            case R.id.button_mic_off:
                setMicOnOrOff();
                break;
            case R.id.button_invite:
                inviteToConferenCall();
                break;
            case R.id.image_hangup_conference_call:
                hangup();
                break;
            case R.id.button_dialpad:
                showDialPad();
                break;
            default:
                break;
        }
    }

    private void inviteToConferenCall() {
        // The toast is shown before the invite is sent on a background thread, so it appears
        // whatever the send's outcome.
        Toast.makeText(this, getString(R.string.msg_invite_success), Toast.LENGTH_SHORT).show();
        sendMessageInviteConferenceCall();
        // Disables the invite button for 60000 ms (60 s); the timer thread then posts the
        // re-enable back to the UI thread, since views may only be touched there.
        mButtonInvite.setEnabled(false);
        mButtonInvite.setSelected(true);
        Timer buttonTimer = new Timer();
        buttonTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mButtonInvite.setEnabled(true);
                        mButtonInvite.setSelected(false);
                    }
                });
            }
        }, 60000);
    }

    /**
     * Each negation reads the manager flag before it is flipped on the last line. E.g. with the
     * mic on, the button becomes selected, the call is set muted, and the flag becomes true. The
     * flag changes only if the client call returns without a RemoteException.
     */
    private void setMicOnOrOff() {
        mButtonMicOff.setSelected(!ABSipManager.getInstance().isMicOff());
        try {
            call.setMuted(!ABSipManager.getInstance().isMicOff());
            SollaRioClient.getInstance().setMuted(call);
            ABSipManager.getInstance().setMicOff(!ABSipManager.getInstance().isMicOff());
        } catch (RemoteException e) {
            LogHtk.e(LogHtk.ConferenceCallActivity, e.toString());
        }
    }

    /**
     * Same toggle pattern as setMicOnOrOff: the button and the call take the negated manager flag,
     * the client applies it, and the manager flag is flipped last.
     */
    private void setSpeaker() {
        mButtonSpeaker.setSelected(!ABSipManager.getInstance().isSpeaker());
        try {
            call.setSpeaker(!ABSipManager.getInstance().isSpeaker());
            SollaRioClient.getInstance().setSpeakerOn(call);
            ABSipManager.getInstance().setSpeaker(!ABSipManager.getInstance().isSpeaker());
        } catch (RemoteException e) {
            LogHtk.e(LogHtk.ConferenceCallActivity, e.toString());
        }
    }

    private void loadRealm() {
        // Idempotent; closeRealm nulls the field so that the next call opens a fresh default
        // instance.
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance();
        }
    }

    private void closeRealm() {
        if (mRealm != null) {
            mRealm.close();
            mRealm = null;
        }
    }

    /**
     * Returns the first RUserMe row read through an RObjectManagerOne's own Realm, or null if
     * there is none.
     */
    private RUserMe loadUserMe() {
        RObjectManagerOne rObjectManagerOne = new RObjectManagerOne();
        rObjectManagerOne.setUserme(rObjectManagerOne.getRealm()
                .where(RUserMe.class).findFirst());

        return rObjectManagerOne.getUserme();
    }

    /**
     * Binds the views and routes each control button's clicks to onClick; the hangup button is
     * wired separately in initListener.
     */
    private void initView() {
        mRealmListUser = (HeaderListView) findViewById(R.id.realm_list_view_user_conference_call);
        mImageButtonHangup = (FloatingActionButton) findViewById(R.id.image_hangup_conference_call);
        mTextViewTimer = (TextView) findViewById(R.id.text_timer_user_conference_call);
        mTextViewCallName = (TextView) findViewById(R.id.text_call_name_user_conference_call);
        llHold = (LinearLayout) findViewById(R.id.llHold);
        llDialpad = (LinearLayout) findViewById(R.id.llDialpad);
        mButtonHold = (ImageButton) findViewById(R.id.button_hold);
        mButtonSpeaker = (ImageButton) findViewById(R.id.button_speaker);
        mButtonChat = (ImageButton) findViewById(R.id.button_chat);
        mButtonMicOff = (ImageButton) findViewById(R.id.button_mic_off);
        mButtonDialpad = (ImageButton) findViewById(R.id.button_dialpad);
        mButtonInvite = (ImageButton) findViewById(R.id.button_invite);

        //Set onClick event
        mButtonHold.setOnClickListener(this);
        mButtonSpeaker.setOnClickListener(this);
        mButtonChat.setOnClickListener(this);
        mButtonMicOff.setOnClickListener(this);
        mButtonDialpad.setOnClickListener(this);
        mButtonInvite.setOnClickListener(this);
    }

    private void setupAdapter() {
        // The literals "In call" and "Not in call" must match exactly the strings
        // loadUserInRoomFromRealm writes, or rows fall out of both lists.
        mUserInCall = mRealm.where(RUserConference.class)
                .equalTo("roomKey", mKeyRoom)
                .equalTo("inCallOrOutCall", "In call")
                .findAll();
        mUserNotInCall = mRealm.where(RUserConference.class)
                .equalTo("roomKey", mKeyRoom)
                .equalTo("inCallOrOutCall", "Not in call")
                .findAll();

        mConferenceCallAdapter = new ConferenceCallAdapter(this, mRealm);
        mConferenceCallAdapter.setUserInCall(mUserInCall);
        mConferenceCallAdapter.setUserNotInCall(mUserNotInCall);
        mRealmListUser.setAdapter(mConferenceCallAdapter);

        mUserInCall.addChangeListener(new RealmChangeListener<RealmResults<RUserConference>>() {
            @Override
            public void onChange(RealmResults<RUserConference> element) {
                mConferenceCallAdapter.setUserInCall(element);
                // Hold and dialpad appear only with at least two members in the call; e.g. with
                // only the current user in the call (size 1) both rows are hidden. The listener
                // runs only on later changes, not for the initial results.
                if (element.size() >= 2) {
                    llHold.setVisibility(View.VISIBLE);
                    llDialpad.setVisibility(View.VISIBLE);
                } else {
                    llHold.setVisibility(View.GONE);
                    llDialpad.setVisibility(View.GONE);
                }
            }
        });
        mUserNotInCall.addChangeListener(new RealmChangeListener<RealmResults<RUserConference>>() {
            @Override
            public void onChange(RealmResults<RUserConference> element) {
                mConferenceCallAdapter.setUserNotInCall(element);
            }
        });
    }

    private void initListener() {
        mImageButtonHangup.setOnClickListener(this);
    }

    private void loadUserInRoomFromRealm() {
        //Load data in Room For name
        mRoom = mRealm.where(RRoom.class).equalTo("key", mKeyRoom).findFirst();
        if (mRoom == null) {
            return;
        }
        mTextViewCallName.setText(mRoom.getName());

        //Get data from Room then convert to RUserConference for show to the REALM LIST VIEW
        clearRUserConferenceTable();
        RUserMe rUserMe = loadUserMe();
        // A public room lists every active user; a private room lists only its member keys that
        // resolve to an active RUser.
        if (mRoom.getIsPublic()) {
            //Get All User Public
            RealmResults<RUser> rUserRealmResults = mRealm.where(RUser.class)
                    .equalTo("active", true)
                    .findAll();
            for (RUser rUser : rUserRealmResults) {
                RUserConference rUserConference = new RUserConference();
                LogHtk.d(LogHtk.ConferenceCallActivity, "User name ---------- " + rUser.getUsername());
                rUserConference.setUserKey(rUser.getKey());
                rUserConference.setUserName(rUser.getUsername());
                rUserConference.setName(rUser.getName());
                rUserConference.setUserAvatar(rUser.getAvatar());
                // Only the current user starts as "In call"; everyone else starts as "Not in
                // call".
                if (rUser.getKey().equals(rUserMe.getKey())) {
                    rUserConference.setInCallOrOutCall("In call");
                } else {
                    rUserConference.setInCallOrOutCall("Not in call");
                }
                rUserConference.setRoomKey(mKeyRoom);
                // Each user is written in its own transaction; copyToRealmOrUpdate replaces an
                // existing row that has the same primary key instead of adding a duplicate.
                mRealm.beginTransaction();
                mRealm.copyToRealmOrUpdate(rUserConference);
                mRealm.commitTransaction();
            }
        } else {
            //Get UserKey in Room conference call
            RealmList<RUsersInRoom> usersKeyInRoomRealmResults = mRoom.getUsers();

            if (usersKeyInRoomRealmResults.size() > 0) {
                for (RUsersInRoom rUsersInRoom : usersKeyInRoomRealmResults) {

                    //check and get User
                    RUser rUser = mRealm.where(RUser.class)
                            .equalTo("key", rUsersInRoom.getUser())
                            .equalTo("active", true)
                            .findFirst();
                    // Member keys with no active user are skipped, so the list can be shorter than
                    // the room's member list.
                    if (rUser != null) {
                        LogHtk.i(LogHtk.ConferenceCallActivity, rUser.toString());
                        RUserConference rUserConference = new RUserConference();
                        LogHtk.d(LogHtk.ConferenceCallActivity, "User name ---------- " + rUser.getUsername());
                        rUserConference.setUserKey(rUser.getKey());
                        rUserConference.setUserName(rUser.getUsername());
                        rUserConference.setName(rUser.getName());
                        rUserConference.setUserAvatar(rUser.getAvatar());

                        if (rUser.getKey().equals(rUserMe.getKey())) {
                            rUserConference.setInCallOrOutCall("In call");
                        } else {
                            rUserConference.setInCallOrOutCall("Not in call");
                        }
                        rUserConference.setRoomKey(mKeyRoom);

                        mRealm.beginTransaction();
                        mRealm.copyToRealmOrUpdate(rUserConference);
                        mRealm.commitTransaction();
                    }
                }
            }
        }

        //Load and add change listener
        mUserConference = mRealm.where(RUserConference.class)
                .equalTo("roomKey", mKeyRoom)
                .findAllSorted("inCallOrOutCall", Sort.ASCENDING);

        mUserConference.addChangeListener(new RealmChangeListener<RealmResults<RUserConference>>() {
            @Override
            public void onChange(RealmResults<RUserConference> element) {
                LogHtk.d(LogHtk.ConferenceCallActivity, element.size() + "Size listener");
            }
        });

        setupAdapter();


        // The server's list of users in the call is requested on every rebuild, while the joining
        // message below is sent only once per call.
        requestApiUpdateUserInCall();
        // The calling flag is set after the message is queued, and hangup clears it, so returning
        // to this screen during the same call does not announce the join again.
        if (!ABSipManager.getInstance().isCalling()) {
            sendMessageJoiningConferenceCall(mKeyRoom);
            ABSipManager.getInstance().setCalling(true);
        }
    }

    /**
     * Clear RUserConferenceTable in database.
     */
    private void clearRUserConferenceTable() {
        mRealm.beginTransaction();
        mRealm.delete(RUserConference.class);
        mRealm.commitTransaction();
    }

    private void sendMessageJoiningConferenceCall(final String roomKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread with its own Realm instance, because a Realm instance may
                // only be used on the thread that opened it; it is closed at the end of run.
                Realm realm = Realm.getDefaultInstance();
                RUserMe userMe = realm.where(RUserMe.class).findFirst();

                String to = roomKey + "_" + userMe.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                String subType = "Joining conference";
                String body = "@" + userMe.getUsername() + " " + getString(R.string.join_conference_call);
                RChatMessage messageJoiningConferenceCall = new RChatMessage(roomKey, body, true, userMe, subType);
                // The message id joins the user's key with the value from AndroidHelper.renID.
                String id = userMe.getKey() + AndroidHelper.renID();
                messageJoiningConferenceCall.setId(id);
                DorlenexService.getInstance().sendMessageToXMPPServer(messageJoiningConferenceCall);
                realm.close();
            }
        }).start();
    }

    private void sendMessageInviteConferenceCall() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Realm realm = Realm.getDefaultInstance();
                RUserMe userMe = realm.where(RUserMe.class).findFirst();

                // Reads the static mKeyRoom when the thread runs. The group address is room key,
                // '_', org key, '@' and domain, e.g. room "abc" with org "o1" gives "abc_o1@"
                // followed by the group domain.
                String to = mKeyRoom + "_" + userMe.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                DorlenexService.getInstance().sendInviteCallConferenceMessage(to, mKeyRoom, userMe.getKey());
                realm.close();
            }
        }).start();
    }

    private void requestApiUpdateUserInCall() {
        // Asks the request API for the users now in the call for the room in mKeyRoom.
        DorlenexService.getInstance().getRequestAPI().getUserInCallConference(mKeyRoom);
    }

    /**
     * Stops the timer, turns the speaker back off and unmutes when needed, clears the calling
     * flag, then hangs up and sends the leaving message. The resets go through the call field, but
     * the hangup uses the manager's current call. A RemoteException at any step skips the steps
     * after it.
     */
    public void hangup() {
        LogHtk.i(LogHtk.ConferenceCallActivity, "----------> Hangup click!");
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall == null) {
                LogHtk.e(LogHtk.ConferenceCallActivity, "CurrentCall is null!");
            } else {
                // The timer is cancelled before hanging up so no further time updates reach this
                // screen.
                if (ABSipManager.getInstance().getTimeCalling() != null) {
                    ABSipManager.getInstance().getTimeCalling().cancel();
                }
                if (ABSipManager.getInstance().isSpeaker()) {
                    ABSipManager.getInstance().setSpeaker(false);
                    call.setSpeaker(false);
                    SollaRioClient.getInstance().setSpeakerOn(call);
                }
                if (ABSipManager.getInstance().isMicOff()) {
                    ABSipManager.getInstance().setMicOff(false);
                    call.setMuted(false);
                    SollaRioClient.getInstance().setMuted(call);
                }
                if (ABSipManager.getInstance().isCalling()) {
                    ABSipManager.getInstance().setCalling(false);
                }
                SollaRioClient.getInstance().hangUp(currentCall);
                DorlenexService.getInstance().sendMessageLeavingConferenceCall(mKeyRoom);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            LogHtk.e(LogHtk.ConferenceCallActivity, "ERROR HANGUP!");
        }

    }

    /**
     * Toggles hold using the call's own held flag. A held call is resumed with a reinvite and
     * shows the pause icon; otherwise the call is held and shows the play icon. The flag is
     * updated only after the client call returns without a RemoteException.
     */
    public void holdOn() {
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall == null) {
                LogHtk.e(LogHtk.ConferenceCallActivity, "CurrentCall is null!");
            } else if (currentCall.isRemoteHeld()) {
                SollaRioClient.getInstance().reinvite(currentCall, true);
                currentCall.setRemoteHeld(false);
                mButtonHold.setImageResource(R.drawable.ic_pause_white_24dp);
            } else {
                SollaRioClient.getInstance().hold(currentCall);
                currentCall.setRemoteHeld(true);
                mButtonHold.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            LogHtk.e(LogHtk.CallOutSipToSipActivity, "ERROR HANGUP!");
        }
    }

    public void showDialPad() {
        // Each tap shows a new CallsFragment dialog under the tag "DialPad".
        CallsFragment callsFragment = new CallsFragment();
        callsFragment.show(getSupportFragmentManager(), "DialPad");
    }
}
