package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROrgWithoutOpenningChatRooms;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.adapters.UserTransferCallAdapter;
import dorlenex.htk.com.antbuddynhg.permission.SipPermision;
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
import com.sollario.client.SollaRioCallListener;
import com.sollario.client.SollaRioClient;
import com.sollario.client.TelAccountManagement;
import com.sollario.exception.CanNotMakeCallException;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen shown when an incoming SIP call arrives through a push while the app is not open. It
 * starts the SIP stack itself, waits for the call, shows the caller, and answers, rejects, holds,
 * mutes or transfers that call.
 */
public class IncomingCallFromPush extends AppCompatActivity implements TimeCalling.TimerCallingListener,
        UserTransferCallAdapter.OnClickListener, View.OnClickListener {

    private TextView tvTimer, tvPhone, tvExt;
    private TextView tvNameYourCaller;
    private PowerManager powerManager;

    private FloatingActionButton imgAnswer, imgBusy, imgHangup;
    private LinearLayout llHold, llMore;

    private SearchView searchView;
    private SearchView.OnQueryTextListener queryTextListener;
    private RealmList rUsers;
    private Realm mRealm;
    private UserTransferCallAdapter adapter;
    private SollaRioCall currentCall;
    private SollaRioCall call;
    private TimeCalling timeCalling;
    private ImageButton mButtonHold,
                        mButtonSpeaker,
                        mButtonChat,
                        mButtonMicOff,
                        mButtonMore;

    private CircleImageView imageAvatarUserInCall;
    private ImageView imageBackgroundUserInCall;

    private String isKiteCall = "";
    private String kiteCallExt = "";

    private PowerManager.WakeLock wakeLock;
    private int field = 0x00000020;

    private String nameYourCaller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SIP has to be configured before the layout is set, so the listener is in place before
        // any call is delivered.
        initSip();
        try {
            // Reflection reads the proximity wake lock flag when the platform exposes it. If the
            // lookup throws, the field keeps its initial value.
            field = PowerManager.class.getClass().getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Throwable ignored) {
        }
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // This wake lock is acquired in onResume and released in onDestroy, so it lives as long as
        // the screen.
        wakeLock = powerManager.newWakeLock(field, getLocalClassName());
        // These flags let the call screen appear over the lock screen and wake the display,
        // because the app may not be running when the push arrives.
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON
                | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_incallwhenappnotopen);

        // This marks the shared SIP state as an inbound SIP to SIP call before any call callback
        // fires.
        ABSipManager.getInstance().setKindOfCall(ABSipManager.KindOfCall.SipToSip_CallIn);

        initViews();
        viewsListener();
    }

    @Override
    public void onCurrentTime(final int minutes, final int seconds) {
        // Timer callbacks come from the timer, not the UI thread, so the text update is posted to
        // the main thread.
        LogHtk.i(LogHtk.InCallWhenAppNotOpenActivity, "onCurrentTime/" + "minutes: " + minutes + ", seconds: " + seconds);
        runOnUiThread(() -> {
            // This pads to two digits. For example, 3 minutes and 7 seconds becomes "03:07".
            // Locale.US keeps the digits ASCII whatever the device locale is.
            String t = String.format(Locale.US, "%02d:%02d", minutes, seconds);
            tvTimer.setText(t);
        });
    }

    /**
     * Configures and starts SIP only when there is a signed in user, the client is not yet
     * connected, and calling is not disabled. In every other case it returns without doing
     * anything.
     */
    public void initSip() {
        Realm realm = Realm.getDefaultInstance();
        RUserMe userMe = realm.where(RUserMe.class).findFirst();
        try {
            // An existing connection is reused as it is, so a second push does not register SIP
            // again.
            if (userMe != null && !SollaRioClient.getInstance().isConnected() && !ABSharedPreference.getBoolean("KEY_AB_IS_DISABLE_CALL")) {
                // An org without telephony settings has no SIP realm, so there is nothing to
                // register.
                if (userMe.getCurrentOrg() == null || userMe.getCurrentOrg().getAnttel() == null) {
                    return;
                }
                LogHtk.i(LogHtk.ABSip, "===============INCALLInit Sip=====================");
                String name = userMe.getName();
                String sipServer = userMe.getCurrentOrg().getAnttel().getRealm();
                ROrgWithoutOpenningChatRooms rOrgCurrent = userMe.findCurrentOrg(userMe.getCurrentOrg().getKey());
                // The first device of the current org supplies the credentials. With no devices
                // there is nothing to log in with, so it returns.
                if (rOrgCurrent == null || rOrgCurrent.getAnttel() == null || rOrgCurrent.getAnttel().getDevices() == null || rOrgCurrent.getAnttel().getDevices().size() <= 0) {
                    return;
                }
                String sipUser = rOrgCurrent.getAnttel().getDevices().get(0).getUsername();
                String sipPass = rOrgCurrent.getAnttel().getDevices().get(0).getPassword();
                // These contact parameters carry the app id and the messaging token, so the SIP
                // server can wake this device by push for later calls.
                String contactParams = ";app-id=" + getApplicationContext().getPackageName() + ";pn-type=google;pn-tok=" + ABSharedPreference.get(getString(R.string.firebase_cloud_messaging_token));
                SollaRioClient.getInstance().configSipInformation(name, sipUser, sipPass, sipServer, ABServerConfig.SIP_PROXY, contactParams);
                // The listener is registered before the service starts, so the first incoming call
                // is not missed.
                registerSipListener();
                LogHtk.i(LogHtk.ABSip, "---->INCALL 2 Init SIP ");
                SollaRioClient.getInstance().set3GAvailable(getApplicationContext(), true);
                SollaRioClient.getInstance().startSipService(getApplicationContext());
            } else {
                LogHtk.i(LogHtk.ABSip, "---->INCALLAlready Init SIP ");
            }
        } catch (Exception e) {
            // Setup errors are only logged. The screen stays open without a call, and updateUI
            // will finish it.
            LogHtk.e(LogHtk.SERVICE_TAG, e.toString());
        }
    }

    public void registerSipListener() {
        LogHtk.i(LogHtk.ABSip, "----------------INCALLRegisterSipListener----------------- ");
        SollaRioClient.getInstance().setSollaRioCallListener(new SollaRioCallListener() {
            @Override
            public void connected() {
                LogHtk.i(LogHtk.ABSip, "----------------INCALL-Connected----------------- ");
            }

            @Override
            public void clientDidDisconnect() {
                LogHtk.i(LogHtk.ABSip, "----------------INCALLclientDidDisconnect----------------- ");
            }

            @Override
            public void onCalling(SollaRioCall callSession) {
                LogHtk.i(LogHtk.ABSip, "INCALLSip onCalling");

            }

            @Override
            public void didFailWithError(String message) {
                LogHtk.i(LogHtk.ABSip, "INCALLSip didFailWithError/ " + message);
                // Clearing the current call means the buttons that check for null do nothing after
                // a failure.
                currentCall = null;
            }

            @Override
            public void didReceiveCall(SollaRioCall callSession) {
                LogHtk.i(LogHtk.ABSip, "INCALLSip didReceiveCall");

                // This callback runs outside the activity's realm, so it opens and closes its own
                // Realm instance.
                Realm realm = Realm.getDefaultInstance();
                RUserMe rUserMe = realm.where(RUserMe.class).findFirst();
                if (rUserMe!=null) {
                    RUser rUser = realm.where(RUser.class)
                            .equalTo("key", rUserMe.getKey())
                            .findFirst();

                    // Reject incoming calls while the user is in "do not disturb"
                    if (rUser!=null && rUser.getXmppStatus().equals("bdnd")) {
                        try {
                            SollaRioClient.getInstance().hangUp(callSession);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // The realm is closed on this early return as well, so the instance is not
                        // leaked.
                        realm.close();

                        return;
                    }
                }
                realm.close();
                // The call is stored before the UI update is posted, because updateUI reads
                // currentCall and finishes the screen when it is null.
                currentCall = callSession;
                call = callSession;
                ABSipManager.getInstance().setCurrentCall(callSession);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                });
            }

            @Override
            public void callWasAnswered(SollaRioCall callSession) {
                LogHtk.i(LogHtk.ABSip, "INCALLSip callWasAnswered");
                imgHangup.setClickable(true);
                if (timeCalling != null)
                    timeCalling.beginTimer();
            }

            @Override
            public void callFailed(SollaRioCall callSession) {
                LogHtk.i(LogHtk.ABSip, "INCALLSip callFailed");
                currentCall = null;
            }

            @Override
            public void callWasHungup(SollaRioCall callSession) {
                LogHtk.i(LogHtk.ABSip, "INCALLSip callWasHungup");
                currentCall = null;
                // When the remote side hangs up, the screen closes. onDestroy then stops SIP.
                IncomingCallFromPush.this.finish();
            }

            @Override
            public void callWasEarly(SollaRioCall callSession) {
                LogHtk.i(LogHtk.ABSip, "INCALLSip callWasEarly");
            }

            @Override
            public void sendDTMF(int code) {
                LogHtk.i(LogHtk.ABSip, "Sip sendDTMF");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHtk.d(LogHtk.InCallWhenAppNotOpenActivity, " onResume");

        // The check keeps onResume from acquiring the lock again, so one release in onDestroy is
        // enough.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Fills in the caller details from the SIP From header and syncs the timer, speaker and mute
     * state. With no current call it finishes the screen.
     */
    private void updateUI() {
        Log.e("test", "updateUI: " + currentCall);
        if (currentCall != null) {
            // This captures the user part of the SIP URI. For example, "Bob <sip:alice@host>"
            // gives "alice". If the header does not match, the name stays empty.
            Pattern p = Pattern.compile(".*<sip:(.*?)@.*");
            Matcher m = p.matcher(currentCall.getFrom());
            nameYourCaller = "";
            if (m.matches()) {
                nameYourCaller = m.group(1);
                kiteCallExt = m.group(1);
            }

            LogHtk.i(LogHtk.InCallWhenAppNotOpenActivity, "--hostXMPP: " + nameYourCaller);

            // Only names longer than five characters are checked for the five character prefix
            // that marks a kite call.
            if (nameYourCaller.length() > 5) {
                isKiteCall = nameYourCaller.substring(0, 5);
            }
            LogHtk.d(LogHtk.InCallWhenAppNotOpenActivity, "Kite call: " + isKiteCall);

            if (!"Kite_".equals(isKiteCall)) {
                // The realm opened here stays open for the transfer queries and is closed in
                // onStop.
                mRealm = Realm.getDefaultInstance();
                RUser rUser = mRealm.where(RUser.class).equalTo("username", nameYourCaller).findFirst();
                currentCall.showLog(LogHtk.InCallActivity);

                if (rUser != null) {
                    tvNameYourCaller.setText(rUser.getName());

                    if (rUser.getPhone() != null && !rUser.getPhone().equals("")) {
                        tvPhone.setVisibility(View.VISIBLE);
                        tvPhone.setText(rUser.getPhone());
                    } else {
                        tvPhone.setVisibility(View.GONE);
                    }

                    if (rUser.getAnttel() != null && rUser.getAnttel().getExt().size() > 0) {
                        tvExt.setVisibility(View.VISIBLE);
                        // Only the first extension is shown.
                        tvExt.setText(rUser.getAnttel().getExt().get(0).realmGet$value());
                    } else {
                        tvExt.setVisibility(View.GONE);
                    }

                    Glide
                            .with(this)
                            .load(rUser.getAvatar())
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageAvatarUserInCall);

                    Glide
                            .with(this)
                            .load(rUser.getAvatar())
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageBackgroundUserInCall);
                } else {
                    // The caller is not a known user, so the raw SIP user name is shown and an
                    // identicon is built from it.
                    tvNameYourCaller.setText(nameYourCaller);
                    tvPhone.setVisibility(View.GONE);
                    tvExt.setVisibility(View.GONE);

                    Glide
                            .with(this)
                            .load(Gravatar.gravatarUrl(nameYourCaller) + "?d=identicon")
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageAvatarUserInCall);

                    Glide
                            .with(this)
                            .load(Gravatar.gravatarUrl(nameYourCaller) + "?d=identicon")
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageBackgroundUserInCall);
                }
            } else {
                currentCall.showLog(LogHtk.InCallActivity);
                tvNameYourCaller.setText(getString(R.string.kite_call_name));
                tvPhone.setVisibility(View.GONE);
                tvExt.setVisibility(View.GONE);

                Glide
                        .with(this)
                        .load(Gravatar.gravatarUrl(nameYourCaller) + "?d=identicon")
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageAvatarUserInCall);

                Glide
                        .with(this)
                        .load(Gravatar.gravatarUrl(nameYourCaller) + "?d=identicon")
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageBackgroundUserInCall);
            }
        } else {
            finish();
        }

        // This branch applies only when call is a live answered call with status 200. Then only
        // the hangup button is shown.
        if (call != null && call.getStatusCode() == 200) {
            LogHtk.i(LogHtk.InCallActivity, "---> On Calling");
            imgBusy.setVisibility(View.INVISIBLE);
            imgAnswer.setVisibility(View.INVISIBLE);
            imgHangup.setVisibility(View.VISIBLE);
        }

        // The timer is shared through ABSipManager, so a timer that is already running keeps
        // counting on this screen.
        TimeCalling timer = ABSipManager.getInstance().getTimeCalling();

        if (timer != null) {
            LogHtk.i(LogHtk.InCallActivity, "Set timer calling listener. (onCurrentTime())");
            timer.setTimerCallingListener(this);
        } else {
            ABSipManager.getInstance().createNewTimer().setTimerCallingListener(this);
            LogHtk.i(LogHtk.InCallActivity, "Create new Timer and set timer calling listener!");
        }

        mButtonSpeaker.setSelected(
                ABSipManager.getInstance().isSpeaker());

        mButtonMicOff.setSelected(
                ABSipManager.getInstance().isMicOff());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        IncomingCallFromPush.this.finish();
    }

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
    }

    private void viewsListener() {
        // Answering and rejecting both need SIP and microphone permission first. The flag given to
        // the listener decides which action runs.
        imgAnswer.setOnClickListener(view -> {
            Dexter.withActivity(IncomingCallFromPush.this)
                    .withPermissions(
                            Manifest.permission.USE_SIP,
                            Manifest.permission.RECORD_AUDIO)
                    .withListener(callPermissionListener(true)).check();
        });

        imgBusy.setOnClickListener(view -> {
            Dexter.withActivity(IncomingCallFromPush.this)
                    .withPermissions(
                            Manifest.permission.USE_SIP,
                            Manifest.permission.RECORD_AUDIO)
                    .withListener(callPermissionListener(false)).check();
        });

        imgHangup.setOnClickListener(view -> {
            hangup();
        });
        // The hangup button stays hidden until the call is answered.
        imgHangup.setVisibility(View.GONE);

        mButtonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(IncomingCallFromPush.this, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        boolean result = true;
                        switch (menuItem.getItemId()) {
                            case R.id.call_action_dialpad:
                                showDialPad();
                                break;
                            case R.id.call_action_transfer:
                                showDialog();
                                break;
                            default:
                                result = false;
                                break;
                        }
                        return result;
                    }
                });
                popupMenu.inflate(R.menu.menu_call_action);
                popupMenu.show();
            }
        });
    }

    /**
     * Ends the current call. Before hanging up it stops the timer and turns speaker and mute off,
     * so the next call does not inherit them.
     */
    private void hangup() {
        // The answer button is disabled first, so a late tap cannot answer a call that is ending.
        imgAnswer.setClickable(false);
        imgAnswer.setVisibility(View.INVISIBLE);
        LogHtk.i(LogHtk.CallOutSipToSipActivity, "----------> Hangup click!");
        try {
            if (currentCall == null) {
                LogHtk.e(LogHtk.ConferenceCallActivity, "CurrentCall is null!");
            } else {
                if (ABSipManager.getInstance().getTimeCalling() != null) {
                    ABSipManager.getInstance().getTimeCalling().cancel();
                }
                if (timeCalling != null)
                    timeCalling.cancel();

                if (ABSipManager.getInstance().isSpeaker()) {
                    ABSipManager.getInstance().setSpeaker(false);
                    // Speaker and mute are reset on call, not currentCall.
                    call.setSpeaker(false);
                    SollaRioClient.getInstance().setSpeakerOn(call);
                }

                if (ABSipManager.getInstance().isMicOff()) {
                    ABSipManager.getInstance().setMicOff(false);
                    call.setMuted(false);
                    SollaRioClient.getInstance().setMuted(call);
                }

                if (ABSipManager.getInstance().isCalling())
                    ABSipManager.getInstance().setCalling(false);

                SollaRioClient.getInstance().hangUp(currentCall);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            LogHtk.e(LogHtk.CallOutSipToSipActivity, "ERROR HANGUP!");
        }
    }

    /**
     * Reuses this activity's timer when one exists. Otherwise it creates a new timer.
     */
    private void beginTimer() {
        TimeCalling timer = timeCalling;

        if (timer != null) {
            LogHtk.i(LogHtk.InCallWhenAppNotOpenActivity, "Set timer calling listener. (onCurrentTime())");
            timer.setTimerCallingListener(this);
        } else {
            createNewTimer().setTimerCallingListener(this);
            LogHtk.i(LogHtk.InCallWhenAppNotOpenActivity, "Create new Timer and set timer calling listener!");
        }
    }

    public ImageView getImgHangup() {
        return imgHangup;
    }

    /**
     * Any earlier timer is cancelled, so two timers never report at the same time.
     */
    public TimeCalling createNewTimer() {
        if (timeCalling != null) {
            timeCalling.cancel();
        }

        timeCalling = new TimeCalling();
        return timeCalling;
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
                // close this dialog/activity!!
                finish();
                break;
            case R.id.button_mic_off:
                setMicOnOrOff();
                break;
            case R.id.image_hangup_conference_call:
                hangup();
                break;
            case R.id.button_dialpad:
                showDialPad();
                break;
        }
    }

    /**
     * Toggles the speaker and keeps the button, the call and the shared manager flag consistent.
     * The flag is flipped last, because the lines before it read the old value.
     */
    private void setSpeaker() {
        SollaRioCall coparticipant = call;
        mButtonSpeaker.setSelected(!ABSipManager.getInstance().isSpeaker());

        try {
            coparticipant.setSpeaker(!ABSipManager.getInstance().isSpeaker());
            SollaRioClient.getInstance().setSpeakerOn(coparticipant);
            ABSipManager.getInstance().setSpeaker(!ABSipManager.getInstance().isSpeaker());

        } catch (RemoteException e1) {
            LogHtk.e(LogHtk.ConferenceCallActivity, e1.toString());
        }
    }

    /**
     * Same order as setSpeaker: the button and the call use the old flag value, and then the flag
     * is flipped.
     */
    private void setMicOnOrOff() {
        SollaRioCall coparticipant = call;
        mButtonMicOff.setSelected(!ABSipManager.getInstance().isMicOff());

        try {
            coparticipant.setMuted(!ABSipManager.getInstance().isMicOff());
            SollaRioClient.getInstance().setMuted(coparticipant);
            ABSipManager.getInstance().setMicOff(!ABSipManager.getInstance().isMicOff());
        } catch (RemoteException e1) {
            LogHtk.e(LogHtk.ConferenceCallActivity, e1.toString());
        }
    }

    /**
     * Posts an "answered" message to the kite call's room on a background thread, so the network
     * work stays off the UI thread.
     */
    private void sendMessageTakeKiteCall(String roomKey) {
        new Thread(() -> {
            String from;
            String subType;
            String body;

            Realm realm = Realm.getDefaultInstance();
            RUserMe userMe = realm.where(RUserMe.class).findFirst();

            // The group address is the room key, an underscore, the org key, then the group
            // domain.
            String toUser = roomKey + "_"
                    + userMe.getCurrentOrg().getKey()
                    + "@"
                    + ABServerConfig.XMPP_GROUP_DOMAIN;

            from = roomKey;
            subType = "Take kite call";
            body = getString(R.string.user_none) + " " + userMe.getName() + " " + getString(R.string.take_kite_call);

            RChatMessage messageTakeKiteCall = new RChatMessage(from, body, true, userMe, subType);
            // The message id is the user key followed by a generated suffix.
            String id = userMe.getKey() + AndroidHelper.renID();
            messageTakeKiteCall.setId(id);

            DorlenexService.getInstance().sendMessageToXMPPServer(messageTakeKiteCall);

            realm.close();
        }).start();
    }

    @Override
    protected void onDestroy() {
        // SIP is stopped when this screen is destroyed, because this activity started SIP itself.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (timeCalling != null)
            timeCalling.cancel();
        stopSip();
        super.onDestroy();
    }

    /**
     * Toggles hold. A held call is resumed with a reinvite, and any other call is put on hold. The
     * local held flag and the icon are updated to match.
     */
    public void holdOn() {
        try {
            if (currentCall == null) {
                LogHtk.e(LogHtk.ConferenceCallActivity, "CurrentCall is null!");
            } else {
                if (currentCall.isRemoteHeld()) {
                    LogHtk.e(LogHtk.ConferenceCallActivity, "TAG: ======> reinvite");
                    SollaRioClient.getInstance().reinvite(currentCall, true);
                    LogHtk.e(LogHtk.ConferenceCallActivity, "TAG: ======> Status Held1: " + currentCall.isRemoteHeld());
                    currentCall.setRemoteHeld(false);
                    mButtonHold.setImageResource(R.drawable.ic_pause_white_24dp);
                    LogHtk.e(LogHtk.ConferenceCallActivity, "TAG: ======> Status Held2: " + currentCall.isRemoteHeld());
                } else {
                    LogHtk.e(LogHtk.ConferenceCallActivity, "TAG: ======> on hold");
                    SollaRioClient.getInstance().hold(currentCall);
                    currentCall.setRemoteHeld(true);
                    mButtonHold.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                    LogHtk.e(LogHtk.ConferenceCallActivity, "TAG: ======> Status Held3: " + currentCall.isRemoteHeld());
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            LogHtk.e(LogHtk.CallOutSipToSipActivity, "ERROR HANGUP!");
        }
    }

    public void showDialPad() {
        CallsFragment callsFragment = new CallsFragment();
        callsFragment.show(getSupportFragmentManager(), "DialPad");
    }

    /**
     * Transfers only while there is a current call. The target is wrapped in a new call object for
     * the given call id.
     */
    public void transferCall(String user, int id) {
        try {
            if (currentCall != null) {
                SollaRioCall call = new SollaRioCall(user);
                SollaRioClient.getInstance().transferCall(call, id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (CanNotMakeCallException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the transfer list: active users other than me and other than the caller, sorted by
     * user name. It opens mRealm when updateUI did not open it or onStop closed it.
     */
    public void setupAdapterTransferCall() {
        if (mRealm == null || mRealm.isClosed())
            mRealm = Realm.getDefaultInstance();
        rUsers = new RealmList<>();

        RUserMe me = mRealm.where(RUserMe.class).findFirst();

        rUsers.addAll(
                mRealm.where(RUser.class)
                        .equalTo("active", true)
                        .notEqualTo("key", me.getKey())
                        .notEqualTo("username", nameYourCaller)
                        .findAll()
                        .sort("username")
        );

        adapter = new UserTransferCallAdapter(IncomingCallFromPush.this, rUsers);
        adapter.setOnlickListener(IncomingCallFromPush.this);
    }


    private MultiplePermissionsListener callPermissionListener(final boolean isAnswer) {
        return new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                boolean bUserSip = false;
                boolean bRecordAudio = false;

                // An action runs only if both permissions were granted. If either one is denied,
                // the tap does nothing.
                for (PermissionGrantedResponse grantedResponse : report.getGrantedPermissionResponses()) {
                    if (grantedResponse.getPermissionName().equals(Manifest.permission.USE_SIP)) {
                        bUserSip = true;
                    }
                    if (grantedResponse.getPermissionName().equals(Manifest.permission.RECORD_AUDIO)) {
                        bRecordAudio = true;
                    }
                }
                if (bUserSip && bRecordAudio && isAnswer) {
                    answer();
                } else if (bUserSip && bRecordAudio) {
                    hangup();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        };
    }

    /**
     * Switches the buttons to the in-call layout first, then answers. The hangup button becomes
     * visible, and clickable once the call is answered.
     */
    private void answer() {
        imgHangup.setVisibility(View.VISIBLE);
        imgHangup.setClickable(false);
        imgAnswer.setVisibility(View.INVISIBLE);
        imgBusy.setClickable(false);
        imgBusy.setVisibility(View.INVISIBLE);
        llHold.setVisibility(View.VISIBLE);
        llMore.setVisibility(View.VISIBLE);

        try {
            if (currentCall == null) {
                LogHtk.e(LogHtk.InCallActivity, "CurrentCall is null!");
            } else {
                beginTimer();
                SollaRioClient.getInstance().anwser(currentCall.getCallId());

                // For a kite call, the room whose kite extension matches the caller is told that
                // this user took the call.
                if ("Kite_".equals(isKiteCall)) {
                    final Realm realm = Realm.getDefaultInstance();
                    final RRoom rRoom = realm.where(RRoom.class).equalTo("kiteCall.ext", kiteCallExt).findFirst();
                    if (rRoom != null) {
                        sendMessageTakeKiteCall(rRoom.getKey());
                    }
                    realm.close();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            LogHtk.i(LogHtk.InCallActivity, "Errow answer !");
        }
    }

    private void showDialog() {
        setupAdapterTransferCall();
        // If nobody can receive the transfer, a toast is shown instead of an empty dialog.
        if (rUsers.size() == 0) {
            Toast.makeText(IncomingCallFromPush.this, "Can't transfer call", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(IncomingCallFromPush.this);
            View view = getLayoutInflater().inflate(R.layout.dialog_transfer_call_to_member, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewUsers);
            searchView = (SearchView) view.findViewById(R.id.search_view);
            FloatingActionButton btnDialpad = (FloatingActionButton) view.findViewById(R.id.fab_open_dialpad);

            recyclerView.setLayoutManager(new LinearLayoutManager(IncomingCallFromPush.this));
            recyclerView.setAdapter(adapter);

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

            dialog.setTitle(getString(R.string.transfer));
            dialog.setView(view);
            AlertDialog alertDialog = dialog.create();

            btnDialpad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CallsFragment callsFragment = new CallsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isTransfer", true);
                    // The dialpad transfer uses the call id from ABSipManager's current call, not
                    // from this screen's currentCall.
                    bundle.putInt("callId", ABSipManager.getInstance().getCurrentCall().getCallId());
                    callsFragment.setArguments(bundle);
                    callsFragment.show(getSupportFragmentManager(), "DialPad");
                }
            });

            alertDialog.show();
        }
    }

    @Override
    public void onClick(RUser rUser) {
        transferCall(rUser.getUsername(), ABSipManager.getInstance().getCurrentCall().getCallId());
    }

    /**
     * Filters the transfer list by user name or display name. Each side of the or repeats the
     * active, not-me and not-caller conditions, so the exclusions hold on both sides.
     */
    private void showSearchUser(final String textSearch) {
        if (mRealm == null || mRealm.isClosed())
            mRealm = Realm.getDefaultInstance();
        rUsers = new RealmList<>();
        RUserMe me = mRealm.where(RUserMe.class).findFirst();

        rUsers.addAll(
                mRealm.where(RUser.class)
                        .equalTo("active", true)
                        .notEqualTo("key", me.getKey())
                        .notEqualTo("username", nameYourCaller)
                        .contains("username", textSearch)
                        .or()
                        .equalTo("active", true)
                        .notEqualTo("key", me.getKey())
                        .notEqualTo("username", nameYourCaller)
                        .contains("name", textSearch)
                        .findAll()
                        .sort("username")
        );

        adapter.setUsers(rUsers);
    }

    @Override
    protected void onStop() {
        // The realm is closed here, and the transfer setup opens it again when needed.
        if (mRealm != null && !mRealm.isClosed())
            mRealm.close();
        mRealm = null;
        super.onStop();
    }

    /**
     * Deletes the SIP account, stops the service if the permissions allow it, and resets the
     * singletons, so the next push starts from a clean state.
     */
    public void stopSip() {
        LogHtk.i(LogHtk.ABSip, "----------INCALL> stopSip 1");
        TelAccountManagement.deleteAccount(getApplicationContext());
        SipPermision sipPermision = new SipPermision(getApplicationContext());
        if (sipPermision.isAllowRecordAudio() && sipPermision.isAllowUseSip()) {
            SollaRioClient.getInstance().stopSip();
            SollaRioClient.getInstance().stopSipService();
        }

        ABSipManager.resetTheInstance();
        SollaRioClient.instance = null;
    }

}
