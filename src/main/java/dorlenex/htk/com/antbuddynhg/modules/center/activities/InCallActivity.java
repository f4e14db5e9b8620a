/*
 * Runs the screen for an incoming SIP call. onResume takes the current call from the ABSipManager
 * singleton and pulls the user part out of its From header. It then fills in the caller's name and
 * avatar from Realm users, then saved contacts, then a remote lookup; names starting with "Kite_"
 * get a fixed label instead. The answer and busy buttons first check the USE_SIP and RECORD_AUDIO
 * permissions through Dexter before calling answer() or hangup(). Speaker, mute and calling flags
 * live in the singleton and are pushed to SollaRioClient, and a transfer dialog lists active local
 * users for handing the call on. A proximity wake lock is taken in onResume and freed in
 * onDestroy, while the Realm opened in onResume is closed in onStop.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RContact;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.adapters.UserTransferCallAdapter;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.ABContact;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.Gravatar;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.TimeCalling;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.sollario.client.SollaRioCall;
import com.sollario.client.SollaRioClient;
import com.sollario.exception.CanNotMakeCallException;
import com.sollario.utils.PreferencesProviderWrapper;

import de.hdodenhof.circleimageview.CircleImageView;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as three listeners at once: timer ticks from TimeCalling, a user picked in the transfer
 * list, and clicks on the hold, speaker, chat and mic buttons.
 */
public class InCallActivity extends BaseActivity implements TimeCalling.TimerCallingListener , UserTransferCallAdapter.OnClickListener,View.OnClickListener{
    /**
     * Holds the first five characters of the caller's user part, and is filled only when that part
     * is longer than five characters. For "Kite_101" it becomes "Kite_", which onResume and
     * answer() compare against.
     */
    private String isKiteCall = "";
    private SollaRioCall call;
    private PreferencesProviderWrapper prefsWrapper;
    private TextView tvTimer, tvPhone,tvExt ,  tvNameYourCaller;
    private LinearLayout llDialPad, llHold, llMore;
    private FloatingActionButton imgAnswer, imgBusy, imgHangup;
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    private ImageButton mButtonHold, mButtonDialpad, mButtonSpeaker, mButtonChat, mButtonMicOff, mButtonMore;

    private RealmList<RUser> rUsers;
    private UserTransferCallAdapter adapter;
    private String nameYourCaller;
    private SearchView searchView;
    private SearchView.OnQueryTextListener queryTextListener;
    private Realm mRealm;
    private CircleImageView imageAvatarUserInCall;
    private ImageView imageBackgroundUserInCall;
    private Object callMutex = new Object();
    /**
     * Wake lock level passed to newWakeLock; it starts at 0x20 (32), the same value onCreate falls
     * back to when the lookup by name fails.
     */
    private int field = 0x00000020;
    /**
     * User part of the caller's SIP address; answer() matches it against a room's kiteCall.ext to
     * find the room to notify.
     */
    private String kiteCallExt = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Reads the wake lock level constant by name through reflection; any Throwable leaves
            // 32 in place.
            field = PowerManager.class.getClass().getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Throwable ignored) {
            field = 32;
        }
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is only created here and tagged with the local class name; onResume acquires it
        // and onDestroy releases it.
        wakeLock = powerManager.newWakeLock(field, getLocalClassName());
        // Lets the incoming call turn the screen on and show above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_call);
        initViews();
        viewsListener();
        // Tells the shared SIP manager that the active call is an incoming SIP-to-SIP call and
        // makes this activity its status listener.
        ABSipManager.getInstance().setKindOfCall(ABSipManager.KindOfCall.SipToSip_CallIn);
        ABSipManager.getInstance().setOnSipStatus(this);
        prefsWrapper = new PreferencesProviderWrapper(getApplicationContext());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isHeld check stops a second acquire on each resume, because the lock is released
        // only in onDestroy.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        LogHtk.d(LogHtk.InCallActivity, " onResume");
        // The call is read again on every resume, so the screen follows whatever call the
        // singleton holds now.
        call = ABSipManager.getInstance().getCurrentCall();
        if (call != null) {
            // Captures the text between "<sip:" and the first "@". For example, a From of "Bob"
            // <sip:bob@host> gives "bob". With no match, nameYourCaller stays empty.
            Pattern p = Pattern.compile(".*<sip:(.*?)@.*");
            Matcher m = p.matcher(call.getFrom());
            nameYourCaller = "";
            if (m.matches()) {
                nameYourCaller = m.group(1);
                kiteCallExt = m.group(1);
            }
            LogHtk.i(LogHtk.InCallActivity,"--hostXMPP: " + call.getFrom());

            LogHtk.i(LogHtk.InCallActivity,"--nameYourCaller: " + nameYourCaller);

            // A name of exactly five characters such as "Kite_" is not longer than five, so the
            // prefix is not taken.
            if (nameYourCaller.length() > 5) {
                isKiteCall = nameYourCaller.substring(0, 5);
            }
            if (!"Kite_".equals(isKiteCall)) {
                // This Realm stays open for the transfer dialog queries and is closed by
                // closeRealm in onStop.
                mRealm = Realm.getDefaultInstance() ;
                // Caller lookup runs in this order: app user by username, then saved contact by
                // phone, then the remote search.
                RUser rUser = mRealm.where(RUser.class).equalTo("username", nameYourCaller).findFirst();
               call.showLog(LogHtk.InCallActivity);
                if (rUser != null) {
                    tvNameYourCaller.setText(rUser.getName());
                    if (rUser.getPhone() != null && !rUser.getPhone().equals("")) {
                        tvPhone.setVisibility(View.VISIBLE);
                        tvPhone.setText(rUser.getPhone());
                    } else {
                        tvPhone.setVisibility(View.GONE);
                    }

                    // Only the first extension entry is shown.
                    if (rUser.getAnttel() != null && rUser.getAnttel().getExt().size() > 0) {
                        tvExt.setVisibility(View.VISIBLE);
                        tvExt.setText(rUser.getAnttel().getExt().get(0).realmGet$value());
                    } else {
                        tvExt.setVisibility(View.GONE);
                    }

                    // The same avatar URL goes into both the round avatar and the background
                    // image.
                    Glide.with(this)
                            .load(rUser.getAvatar())
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageAvatarUserInCall);

                    Glide.with(this)
                            .load(rUser.getAvatar())
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageBackgroundUserInCall);
                } else {
                    // The caller's user part is treated as a phone number and matched against
                    // saved contacts.
                    ABContact rUserContact = mRealm.where(ABContact.class).equalTo("phone", nameYourCaller).findFirst();
                    if (rUserContact != null) {
                        tvNameYourCaller.setText(rUserContact.getName());
                        if (rUserContact.getPhone() != null && !rUserContact.getPhone().equals("")) {
                            tvPhone.setVisibility(View.VISIBLE);
                            tvPhone.setText(rUserContact.getPhone());
                        } else {
                            tvPhone.setVisibility(View.GONE);
                        }

                        Glide.with(this)
                                .load(rUserContact.getPhoto())
                                .placeholder(R.drawable.ic_avatar_defaul)
                                .centerCrop()
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageAvatarUserInCall);

                        Glide.with(this)
                                .load(rUserContact.getPhoto())
                                .placeholder(R.drawable.ic_user)
                                .centerCrop()
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageBackgroundUserInCall);

                    } else {
                        // Remote search uses the organisation domain stored in preferences and a
                        // key from string resources. A hit is cached as an ABContact, so the next
                        // call from this number takes the contact branch above.
                        String sOrgName = ABSharedPreference.get("KEY_DOMAIN");
                        APIManager.searchContactViaBeeiq(sOrgName, getString(R.string.search_contact_beeiq_secrect_key), nameYourCaller, new HttpRequestReceiver<RContact>() {
                            @Override
                            public void onSuccess(RContact mData) {
                                if (mData != null) {
                                    // Replaces mRealm with a new instance; closeRealm later closes
                                    // whichever instance mRealm holds.
                                    mRealm = Realm.getDefaultInstance() ;
                                    mRealm.beginTransaction();
                                    ABContact abContact = new ABContact();
                                    // The cached name is "name lastname" while the label shows
                                    // "lastname name". For example, name "An" and lastname "Tran"
                                    // store "An Tran" and display "Tran An".
                                    abContact.setName(mData.getName() + " " + mData.getLastname());
                                    abContact.setPhone(nameYourCaller);
                                    abContact.setId(mData.get_id());
                                    // copyToRealmOrUpdate keys on the id, so a repeated lookup for
                                    // the same remote contact updates the row instead of adding
                                    // one.
                                    mRealm.copyToRealmOrUpdate(abContact);
                                    mRealm.commitTransaction();
                                    tvNameYourCaller.setText(mData.getLastname() + " " + mData.getName());
                                    tvPhone.setVisibility(View.VISIBLE);
                                    tvPhone.setText(nameYourCaller);
                                } else {
                                    tvPhone.setVisibility(View.GONE);
                                    tvNameYourCaller.setText(nameYourCaller);
                                }
                            }
                            @Override
                            public void onError(String errorMgs) {
                                tvNameYourCaller.setText(nameYourCaller);
                                tvPhone.setVisibility(View.GONE);

                            }
                        });

                        // While the remote search runs, both images show a Gravatar identicon
                        // built from the caller's user part.
                        Glide.with(this)
                                .load(Gravatar.gravatarUrl(nameYourCaller) + "?d=identicon")
                                .centerCrop()
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageAvatarUserInCall);

                        Glide.with(this)
                                .load(Gravatar.gravatarUrl(nameYourCaller) + "?d=identicon")
                                .centerCrop()
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageBackgroundUserInCall);
                    }
                }
            } else {
                // Kite calls open the Realm too, so the transfer dialog can query it.
                mRealm = Realm.getDefaultInstance() ;
                call.showLog(LogHtk.InCallActivity);
                LogHtk.d(LogHtk.InCallActivity,"Username in sip:-----  " + m.group(1));

                // Kite calls show a fixed label and hide the phone and extension rows.
                tvNameYourCaller.setText(getString(R.string.kite_call_name));
                tvPhone.setVisibility(View.GONE);
                tvExt.setVisibility(View.GONE);

                Glide.with(this)
                        .load(Gravatar.gravatarUrl(nameYourCaller) + "?d=identicon")
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageAvatarUserInCall);

                Glide.with(this)
                        .load(Gravatar.gravatarUrl(nameYourCaller) + "?d=identicon")
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageBackgroundUserInCall);
            }

        } else {
            finish();
        }


        // Status 200 means the call is already connected, as when the screen comes back after
        // answering. Only the hangup button is then left visible.
        if (call != null && call.getStatusCode() == 200) {
            LogHtk.i(LogHtk.InCallActivity, "---> On Calling");
            imgBusy.setVisibility(View.INVISIBLE);
            imgAnswer.setVisibility(View.INVISIBLE);
            imgHangup.setVisibility(View.VISIBLE);
        }

        // Reuses the running call timer if there is one, or else creates one, so that
        // onCurrentTime ticks reach this screen either way.
        TimeCalling timer = ABSipManager.getInstance().getTimeCalling();
        if (timer != null) {
            LogHtk.i(LogHtk.InCallActivity, "Set timer calling listener. (onCurrentTime())");
            timer.setTimerCallingListener(this);
        } else {
            ABSipManager.getInstance().createNewTimer().setTimerCallingListener(this);
            LogHtk.i(LogHtk.InCallActivity, "Create new Timer and set timer calling listener!");
        }

        // Brings the speaker and mic buttons in line with the flags kept in the singleton.
        updateUI();
    }

    /**
     * This screen supplies no network-state views and no activity to BaseActivity, so these three
     * overrides return null.
     */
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

    private void updateUI() {
        // The selected state mirrors the singleton flags, so the toggles keep their state when the
        // screen is rebuilt.
        mButtonSpeaker.setSelected(ABSipManager.getInstance().isSpeaker());
        mButtonMicOff.setSelected(ABSipManager.getInstance().isMicOff());
    }

    @Override
    public void onCurrentTime(final int minutes, final int seconds) {
        LogHtk.i(LogHtk.InCallActivity,"onCurrentTime/" + "minutes: " + minutes + ", " + "seconds: " + seconds);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pads both parts to two digits: 3 minutes and 7 seconds show as "03:07".
                // Locale.US keeps the digits ASCII.
                String t = String.format(Locale.US, "%02d:%02d", minutes, seconds);
                tvTimer.setText(t);
            }
        });

    }

    /**
     * Binds the views. Hold, speaker, chat and mic route to this activity's onClick, while the
     * more button opens a popup menu.
     */
    private void initViews() {

        tvTimer = (TextView) findViewById(R.id.tvTimer);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvExt = (TextView) findViewById(R.id.tvExt);
        llHold = (LinearLayout) findViewById(R.id.llHold);
        llMore = (LinearLayout) findViewById(R.id.llMore);
        imgAnswer = (FloatingActionButton) findViewById(R.id.imgAnswer);
        imgBusy = (FloatingActionButton) findViewById(R.id.imgBusy);
        imgHangup = (FloatingActionButton) findViewById(R.id.imgHangup);
        tvNameYourCaller = (TextView) findViewById(R.id.tvNameYourCaller);

        mButtonHold = (ImageButton) findViewById(R.id.button_hold);
        mButtonSpeaker = (ImageButton) findViewById(R.id.button_speaker);
        mButtonChat = (ImageButton) findViewById(R.id.button_chat);
        mButtonMicOff = (ImageButton) findViewById(R.id.button_mic_off);
        mButtonMore = (ImageButton) findViewById(R.id.button_more);

        mButtonHold.setOnClickListener(this);
        mButtonSpeaker.setOnClickListener(this);
        mButtonChat.setOnClickListener(this);
        mButtonMicOff.setOnClickListener(this);

        imageAvatarUserInCall = (CircleImageView) findViewById(R.id.image_avatar_user_in_call);
        imageBackgroundUserInCall = (ImageView) findViewById(R.id.image_background_user_avatar_in_call);

        mButtonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built again on each tap. Transfer opens the user dialog, dial pad
                // opens CallsFragment, and other items return false as unhandled.
                PopupMenu popupMenu = new PopupMenu(InCallActivity.this, v);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.call_action_transfer:
                                showDialog();
                                return true;
                            case R.id.call_action_dialpad:
                                showDialPad();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popupMenu.inflate(R.menu.menu_call_action);
                popupMenu.show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Release matches the acquire in onResume; the isHeld check skips release when the lock
        // was never taken.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
        LogHtk.i(LogHtk.InCallActivity," onDestroy ");
    }

    @Override
    protected void onStop() {
        // The Realm is closed on stop; onResume opens a new one on its lookup branches.
        closeRealm();
        super.onStop();
    }

    private void closeRealm() {
        // The null check and reset let this run more than once without closing the same instance
        // twice.
        if (mRealm != null) {
            mRealm.close();
            mRealm = null;
        }
    }

    private void viewsListener() {

        // Answer and busy both need USE_SIP and RECORD_AUDIO. The flag passed to
        // callPermissionListener chooses answer() (true) or hangup() (false) once both are
        // granted.
        imgAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.withActivity(InCallActivity.this)
                        .withPermissions(
                                Manifest.permission.USE_SIP,
                                Manifest.permission.RECORD_AUDIO)
                        .withListener(callPermissionListener(true)).check();
            }
        });

        imgBusy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.withActivity(InCallActivity.this)
                        .withPermissions(
                                Manifest.permission.USE_SIP,
                                Manifest.permission.RECORD_AUDIO)
                        .withListener(callPermissionListener(false)).check();
            }

        });

        imgHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangup();
            }
        });
        // Hangup starts hidden; answer() or a connected call found in onResume shows it.
        imgHangup.setVisibility(View.GONE);
    }

    private void beginTimer() {
        // Expects a timer to exist; onResume creates one when the singleton had none.
        ABSipManager.getInstance().getTimeCalling().beginTimer();
    }

    /**
     *  Hang up
     */
    public void hangup() {
        // Hides answer and cancels the timer. It then resets the speaker, mute and calling flags
        // on the singleton and on the call before asking the client to hang up. A RemoteException
        // is only logged.
        imgAnswer.setClickable(false);
        imgAnswer.setVisibility(View.INVISIBLE);
        LogHtk.i(LogHtk.CallOutSipToSipActivity,"----------> Hangup click!");
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall == null) {
                LogHtk.e(LogHtk.ConferenceCallActivity, "CurrentCall is null!");
                return;
            }
            // The timer is cancelled before hangup so that no more ticks update the label.
            if (ABSipManager.getInstance().getTimeCalling() != null) {
                ABSipManager.getInstance().getTimeCalling().cancel();
            }

            // Speaker and mute are switched back off so these flags do not carry over into the
            // next call.
            if (ABSipManager.getInstance().isSpeaker()) {
                ABSipManager.getInstance().setSpeaker(false);
                call.setSpeaker(false);
                SollaRioClient.getInstance().setSpeakerOn(call);
            }

            if (ABSipManager.getInstance().isMicOff()) {
                ABSipManager.getInstance().setMicOff(false);
                call.setMuted(false);
                SollaRioClient.getInstance().setMuted (call);
            }

            if (ABSipManager.getInstance().isCalling()) {
                ABSipManager.getInstance().setCalling(false);
            }

            // Hangs up the call held by the singleton at this moment.
            SollaRioClient.getInstance().hangUp(currentCall);
        } catch (RemoteException e) {
            e.printStackTrace();
            LogHtk.e(LogHtk.CallOutSipToSipActivity,"ERROR HANGUP!");
        }

    }

    public ImageView getImgHangup() {
        return imgHangup;
    }

    @Override
    public void onClick(View v) {
        // The chat button only closes this screen and leaves the call running.
        switch (v.getId()) {
            case R.id.button_hold:
                holdOn();
                break;
            case R.id.button_speaker:
                setSpeaker();
                break;
            case R.id.button_chat:
                finish();
                break;
            case R.id.button_mic_off:
                setMicOnOrOff();
                break;
            case R.id.image_hangup_conference_call:
                hangup();
                break;

        }
    }

    private void setSpeaker() {
        // Each negation reads the old speaker flag. The flag itself is flipped last, only after
        // setSpeakerOn returns, so a RemoteException leaves the flag unchanged.
        mButtonSpeaker.setSelected(!ABSipManager.getInstance().isSpeaker());
        try {
            call.setSpeaker(!ABSipManager.getInstance().isSpeaker());
            SollaRioClient.getInstance().setSpeakerOn(call);
            ABSipManager.getInstance().setSpeaker(!ABSipManager.getInstance().isSpeaker());
        } catch (RemoteException e) {
            LogHtk.e(LogHtk.ConferenceCallActivity,  e.toString());
        }
    }

    private void setMicOnOrOff() {
        // Same order as setSpeaker: the button and call get the negated mute flag first, and the
        // singleton flag flips only after setMuted returns.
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
     * Builds and sends a "Take kite call" chat message for the room on a background thread. It
     * opens its own Realm there because Realm instances are tied to the thread that opened them.
     * The message id is the user's key followed by AndroidHelper.renID().
     */
    private void sendMessageTakeKiteCall(final String roomKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Realm realm = Realm.getDefaultInstance();
                RUserMe userMe = realm.where(RUserMe.class).findFirst();
                // Needs an RUserMe row with a current organisation; the room key, org key and
                // group domain are joined with "_" and "@".
                String outgoingXmppId = roomKey + "_" + userMe.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                String subtype = "Take kite call";
                String body = getString(R.string.user_none) + " " + userMe.getName() + " " + getString(R.string.take_kite_call);
                RChatMessage mChat = new RChatMessage(roomKey, body, true, userMe, subtype);
                String id = userMe.getKey() + AndroidHelper.renID();
                mChat.setId(id);
                DorlenexService.getInstance().sendMessageToXMPPServer(mChat);
                realm.close();
            }
        }).start();
    }

    /**
     * Toggles hold from the call's isRemoteHeld flag. A held call is re-invited and shows the
     * pause icon; a live call is held and shows the play icon. The flag is set locally after the
     * client call.
     */
    public void holdOn(){
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall == null) {
                LogHtk.e(LogHtk.ConferenceCallActivity,  "CurrentCall is null!");
                return;
            }

            if (currentCall.isRemoteHeld()) {
                SollaRioClient.getInstance().reinvite(currentCall,true);
                currentCall.setRemoteHeld(false);
                mButtonHold.setImageResource(R.drawable.ic_pause_white_24dp);
            }else{
                SollaRioClient.getInstance().hold(currentCall);
                currentCall.setRemoteHeld(true);
                mButtonHold.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            LogHtk.e(LogHtk.CallOutSipToSipActivity,"ERROR HOLD!");
        }

    }

    /**
     * Always re-invites and clears the held flag, whatever state the call is in.
     */
    public void unHoldOn(){
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall == null) {
                LogHtk.e(LogHtk.ConferenceCallActivity,  "CurrentCall is null!");
                return;
            }

            SollaRioClient.getInstance().reinvite(currentCall,true);
            currentCall.setRemoteHeld(false);
            mButtonHold.setImageResource(R.drawable.ic_pause_white_24dp);
        } catch (RemoteException e) {
            e.printStackTrace();
            LogHtk.e(LogHtk.CallOutSipToSipActivity,"ERROR UN HOLD!");
        }

    }

    /**
     * Opens the dial pad with no arguments, unlike the transfer path in showDialog, which passes
     * isTransfer and callId.
     */
    public void showDialPad(){
        CallsFragment callsFragment = new CallsFragment();
        callsFragment.show(getSupportFragmentManager(),"DialPad");
    }

    /**
     * Does nothing when the singleton has no current call. Callers pass the current call's callId
     * as id.
     */
    public void transferCall(String called,int id){
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall != null) {
                // The target is wrapped in a new SollaRioCall, while id names the call being
                // transferred. Errors are only printed.
                SollaRioCall call = new SollaRioCall(called);
                SollaRioClient.getInstance().transferCall(call,id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (CanNotMakeCallException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the mRealm opened in onResume. It lists active users other than the signed-in user
     * (RUserMe must exist) and the caller, sorted by username.
     */
    public void setupAdapterTransferCall() {
        rUsers = new RealmList<>();
        final RUserMe rUserMe = mRealm.where(RUserMe.class).findFirst();
        rUsers.addAll(mRealm.where(RUser.class).equalTo("active", true).notEqualTo("key", rUserMe.getKey())
                .notEqualTo("username", nameYourCaller).findAll().sort("username"));

        adapter = new UserTransferCallAdapter(this, rUsers);
        adapter.setOnlickListener(this);

    }

    /**
     * Acts only when the granted list holds both USE_SIP and RECORD_AUDIO; if either is denied,
     * nothing happens. When a rationale is due, the request simply goes on without showing one.
     */
    private MultiplePermissionsListener callPermissionListener(final boolean isAnswer) {
        return new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                boolean bUserSip = false;
                boolean bRecordAudio = false;
                for (PermissionGrantedResponse grantedResponse : report.getGrantedPermissionResponses()) {
                    if (grantedResponse.getPermissionName().equals(Manifest.permission.USE_SIP)) {
                        bUserSip = true;
                    }

                    if (grantedResponse.getPermissionName().equals(Manifest.permission.RECORD_AUDIO)) {
                        bRecordAudio = true;
                    }
                }

                if (bUserSip && bRecordAudio) {
                    if (isAnswer) answer();
                    else hangup();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        };
    }


    /**
     * Switches the buttons to in-call mode (answer and busy hidden, hangup, hold and more shown)
     * before it checks for a current call. It starts the timer, then answers by callId.
     */
    private void answer() {
        imgHangup.setVisibility(View.VISIBLE);
        imgHangup.setClickable(false);
        imgAnswer.setVisibility(View.INVISIBLE);
        imgBusy.setClickable(false);
        imgBusy.setVisibility(View.INVISIBLE);
        llHold.setVisibility(View.VISIBLE);
        llMore.setVisibility(View.VISIBLE);
        SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
        try {
            if (currentCall == null) {
                LogHtk.e(LogHtk.InCallActivity,  "CurrentCall is null!");
                return;
            }
            beginTimer();
            SollaRioClient.getInstance().anwser(currentCall.getCallId());

            // kite call answered: notify the room
            if ("Kite_".equals(isKiteCall)) {
                // For a kite call, looks up the room whose kiteCall.ext equals the caller's user
                // part and notifies it. This short-lived Realm is closed here.
                Realm realm = Realm.getDefaultInstance();
                RRoom rRoom = realm.where(RRoom.class).equalTo("kiteCall.ext", kiteCallExt).findFirst();
                if (rRoom != null) {
                    sendMessageTakeKiteCall(rRoom.getKey());
                }
                realm.close();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            LogHtk.i(LogHtk.InCallActivity,"Errow answer !");
        }
    }

    /**
     * Rebuilds the candidate list each time the dialog opens, and shows a toast instead of the
     * dialog when nobody is left to transfer to.
     */
    private void showDialog() {

        setupAdapterTransferCall();
        if (rUsers.size() == 0) {
            Toast.makeText(this, "Can't transfer call", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_transfer_call_to_member, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewUsers);
        final FloatingActionButton btnDialpad = (FloatingActionButton) view.findViewById(R.id.fab_open_dialpad);
        searchView = (SearchView) view.findViewById(R.id.search_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(InCallActivity.this));
        // Every text change re-queries the list; submit does nothing more.
        queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                showSearchUser(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);

        recyclerView.setAdapter(adapter);

        dialog.setTitle(getString(R.string.transfer));
        dialog.setView(view);
        final AlertDialog alertDialog = dialog.create();

        // The dial pad opened from here gets isTransfer and the current callId, so the number
        // entered there is used for the transfer.
        btnDialpad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallsFragment callsFragment = new CallsFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isTransfer", true);
                bundle.putInt("callId", ABSipManager.getInstance().getCurrentCall().getCallId());
                callsFragment.setArguments(bundle);
                callsFragment.show(getSupportFragmentManager(),"DialPad");
            }
        });
        alertDialog.show();
    }

    @Override
    public void onClick(RUser rUser) {
        // Transfers the current call to the chosen user's username.
        transferCall(rUser.getUsername(),ABSipManager.getInstance().getCurrentCall().getCallId());
    }

    /**
     * The or() splits the query in two, so the active, self and caller filters are repeated on
     * each side. Users match when their username or their name contains the search text. The
     * result, sorted by username, replaces the adapter's list.
     */
    private void showSearchUser(String textSearch) {
        rUsers = new RealmList<>();
        final RUserMe rUserMe = mRealm.where(RUserMe.class).findFirst();
        rUsers.addAll(mRealm.where(RUser.class).equalTo("active", true).notEqualTo("key", rUserMe.getKey())
                .notEqualTo("username", nameYourCaller).contains("username", textSearch).or()
                .equalTo("active", true).notEqualTo("key", rUserMe.getKey())
                .notEqualTo("username", nameYourCaller).contains("name", textSearch).findAll().sort("username"));
        adapter.setUsers(rUsers);
    }

}
