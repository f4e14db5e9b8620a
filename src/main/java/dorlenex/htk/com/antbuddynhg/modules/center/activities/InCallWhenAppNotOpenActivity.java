package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.Manifest;
import android.annotation.SuppressLint;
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
import dorlenex.htk.com.antbuddynhg.model.RealmString;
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

import de.hdodenhof.circleimageview.CircleImageView;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InCallWhenAppNotOpenActivity extends BaseActivity implements TimeCalling.TimerCallingListener,
        UserTransferCallAdapter.OnClickListener, View.OnClickListener {

    private TextView tvTimer, tvPhone, tvExt, tvNameYourCaller;
    private LinearLayout llHold, llMore;
    private CircleImageView imageAvatarUserInCall;
    private ImageView imageBackgroundUserInCall;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    // Proximity screen-off wake lock
    private int wakeLockFlags = 32;
    private Realm mRealm;
    private ImageView imgBusy;
    private ImageView imgAnswer;
    private ImageView imgHangup;
    private ImageButton mButtonMore, mButtonSpeaker, mButtonChat, mButtonMicOff, mButtonHold;
    private SollaRioCall call;
    private UserTransferCallAdapter adapter;
    private RealmList<RUser> rUsers;
    private String nameYourCaller, isKiteCall = "", kiteCallExt = "";
    private SearchView searchView;
    private SearchView.OnQueryTextListener queryTextListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Looks up the proximity wake-lock flag by reflection. If the lookup throws for any
            // reason, the preset value of 32 stays in place, so newWakeLock below always gets a
            // flag.
            wakeLockFlags = PowerManager.class.getClass().getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Throwable ignored) {
        }
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake lock is only created here. It is acquired in onResume and released in
        // onDestroy, and both of those check isHeld so that it is never acquired or released
        // twice.
        wakeLock = powerManager.newWakeLock(wakeLockFlags, getLocalClassName());
        // These flags let the incoming call screen turn the display on, keep it on, and appear
        // above the lock screen. This matters because the activity can open while the app is not
        // in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_incallwhenappnotopen);
        ABSipManager.getInstance().setKindOfCall(ABSipManager.KindOfCall.SipToSip_CallIn);
        initViews();
        viewsListener();
        // The SIP status listener is registered after the views are ready, so that callbacks
        // arriving from the manager can reach existing views.
        ABSipManager.getInstance().setOnSipStatus(this);
    }

    private void initViews() {
        tvTimer = findViewById(R.id.tvTimer);
        tvPhone = findViewById(R.id.tvPhone);
        tvExt = findViewById(R.id.tvExt);
        llHold = findViewById(R.id.llHold);
        llMore = findViewById(R.id.llMore);
        imgAnswer = findViewById(R.id.imgAnswer);
        imgBusy = findViewById(R.id.imgBusy);
        imgHangup = findViewById(R.id.imgHangup);
        tvNameYourCaller = findViewById(R.id.tvNameYourCaller);

        mButtonHold = findViewById(R.id.button_hold);
        mButtonSpeaker = findViewById(R.id.button_speaker);
        mButtonChat = findViewById(R.id.button_chat);
        mButtonMicOff = findViewById(R.id.button_mic_off);
        mButtonMore = findViewById(R.id.button_more);

        mButtonHold.setOnClickListener(this);
        mButtonSpeaker.setOnClickListener(this);
        mButtonChat.setOnClickListener(this);
        mButtonMicOff.setOnClickListener(this);

        imageAvatarUserInCall = findViewById(R.id.image_avatar_user_in_call);
        imageBackgroundUserInCall = findViewById(R.id.image_background_user_avatar_in_call);
    }

    private void viewsListener() {
        // Answering and rejecting both go through a runtime check for the SIP and microphone
        // permissions. The action runs only when both permissions are granted.
        imgAnswer.setOnClickListener(v -> Dexter.withActivity(InCallWhenAppNotOpenActivity.this)
                .withPermissions(Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO)
                .withListener(callPermissionListener(true))
                .check());
        imgBusy.setOnClickListener(v -> Dexter.withActivity(InCallWhenAppNotOpenActivity.this)
                .withPermissions(Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO)
                .withListener(callPermissionListener(false))
                .check());
        imgHangup.setOnClickListener(v -> hangup());
        imgHangup.setVisibility(View.GONE);
        mButtonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(InCallWhenAppNotOpenActivity.this, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        boolean result = false;
                        switch (menuItem.getItemId()) {
                            case R.id.call_action_dialpad:
                                showDialPad();
                                result = true;
                                break;
                            case R.id.call_action_transfer:
                                showDialog();
                                result = true;
                                break;
                            default:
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
     * Used both to reject a ringing call and to end an answered one. Before hanging up, it resets
     * the shared speaker, mute and calling state, so the next call does not inherit them.
     */
    private void hangup() {
        imgAnswer.setClickable(false);
        imgAnswer.setVisibility(View.INVISIBLE);
        LogHtk.i(LogHtk.CallOutSipToSipActivity, "----------> Hangup click!");
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall == null) {
                LogHtk.e(LogHtk.ConferenceCallActivity, "CurrentCall is null!");
            } else {
                if (ABSipManager.getInstance().getTimeCalling() != null) {
                    ABSipManager.getInstance().getTimeCalling().cancel();
                }

                if (ABSipManager.getInstance().isSpeaker()) {
                    ABSipManager.getInstance().setSpeaker(false);
                    // The flags are written to the field call, which onResume sets, while the
                    // hangup itself uses the current call looked up above.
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
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            LogHtk.e(LogHtk.CallOutSipToSipActivity, "ERROR HANGUP!");
        }
    }

    @Override
    public Activity currentActivity() {
        return null;
    }

    @Override
    public void onCurrentTime(int minutes, int seconds) {
        LogHtk.i(LogHtk.InCallWhenAppNotOpenActivity, "onCurrentTime/minutes: " + minutes + ", seconds: " + seconds);
        // The timer reports from a different thread, so the text view is updated on the UI thread.
        runOnUiThread(() -> {
            // Locale.US keeps ASCII digits whatever the device locale is. For example, 3 minutes
            // and 7 seconds displays as "03:07".
            @SuppressLint("DefaultLocale") String time = String.format(Locale.US,"%02d:%02d",minutes,seconds);
            tvTimer.setText(time);
        });
    }

    private void beginTimer() {
        TimeCalling timer = ABSipManager.getInstance().getTimeCalling();
        if (timer != null) {
            LogHtk.i(LogHtk.InCallWhenAppNotOpenActivity, "Set timer calling listener. (onCurrentTime())");
            timer.setTimerCallingListener(this);
        } else {
            ABSipManager.getInstance().createNewTimer().setTimerCallingListener(this);
            LogHtk.i(LogHtk.InCallWhenAppNotOpenActivity, "Create new Timer and set timer calling listener!");
        }
    }

    @Override
    public RelativeLayout relativeLayoutNetworkState() {
        return null;
    }

    @Override
    public ConnectionStatusView getTextViewNetworkState() {
        return null;
    }

    public ImageView getImgHangup() {
        return imgHangup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_hold:
                holdOn();
                break;
            case R.id.button_speaker:
                setSpeaker();
                break;
            case R.id.button_chat:
                // The chat button only closes this screen. The call itself keeps going.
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
            default:
                break;
        }
    }

    private void setSpeaker() {
        // The button state, the call and the shared flag are all set from the negation of the same
        // flag. The shared flag is flipped last, so the first two reads still see the old value.
        // If the call update throws, the button has already toggled but the flag has not.
        mButtonSpeaker.setSelected(!ABSipManager.getInstance().isSpeaker());
        try {
            call.setSpeaker(!ABSipManager.getInstance().isSpeaker());
            SollaRioClient.getInstance().setSpeakerOn(call);
            ABSipManager.getInstance().setSpeaker(!ABSipManager.getInstance().isSpeaker());
        } catch (RemoteException e) {
            LogHtk.e(LogHtk.ConferenceCallActivity, e.toString());
        }
    }

    private void setMicOnOrOff() {
        // The same ordering applies as for the speaker: the shared mute flag is flipped last,
        // after the button and the call.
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
     * Brings the speaker and mute buttons back in line with the shared SIP state. That state can
     * outlive this activity.
     */
    private void updateUI() {
        mButtonSpeaker.setSelected(ABSipManager.getInstance().isSpeaker());
        mButtonMicOff.setSelected(ABSipManager.getInstance().isMicOff());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHtk.d(LogHtk.InCallWhenAppNotOpenActivity, " onResume");
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        call = ABSipManager.getInstance().getCurrentCall();
        if (call != null) {
            // The caller id is taken from the SIP From header: the text between "<sip:" and the
            // first "@" after it. For example, "Bob" <sip:1001@host> gives 1001. If the header
            // does not match this shape, nameYourCaller stays empty and kiteCallExt keeps its
            // earlier value.
            Pattern p = Pattern.compile(".*<sip:(.*?)@.*");
            Matcher m = p.matcher(call.getFrom());
            nameYourCaller = "";
            if (m.matches()) {
                nameYourCaller = m.group(1);
                kiteCallExt = m.group(1);
            }
            LogHtk.i(LogHtk.InCallWhenAppNotOpenActivity, "--hostXMPP: " + nameYourCaller);
            // Only ids longer than five characters get a prefix. With an id of exactly five
            // characters, isKiteCall keeps its earlier value, which starts as "". Such an id is
            // never treated as a Kite call.
            if (nameYourCaller.length() > 5) {
                isKiteCall = nameYourCaller.substring(0, 5);
            }
            LogHtk.d(LogHtk.InCallWhenAppNotOpenActivity, "Kite call: " + isKiteCall);
            // The "Kite_" prefix sends this call to the Kite branch, which shows a fixed name and
            // no phone or extension. Every other call is looked up in order: first as an app user
            // by username, then as a saved contact by phone, then through a remote search.
            if (!"Kite_".equals(isKiteCall)) { // Call In
                mRealm = Realm.getDefaultInstance();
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

                    if (rUser.getAnttel() != null && rUser.getAnttel().getExt().size() > 0) {
                        tvExt.setVisibility(View.VISIBLE);
                        tvExt.setText(((RealmString) rUser.getAnttel().getExt().get(0)).realmGet$value());
                    } else {
                        tvExt.setVisibility(View.GONE);
                    }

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
                        String orgName = ABSharedPreference.get("KEY_DOMAIN");
                        // When the caller is neither an app user nor a saved contact, the number
                        // is searched remotely. A match is saved as a contact keyed by phone, so
                        // the next call from this number is found in the local Realm.
                        APIManager.searchContactViaBeeiq(orgName, getString(R.string.search_contact_beeiq_secrect_key), nameYourCaller, new HttpRequestReceiver<RContact>() {
                            @Override
                            public void onSuccess(RContact data) {
                                if (data != null) {
                                    mRealm = Realm.getDefaultInstance();
                                    mRealm.beginTransaction();
                                    ABContact abContact = new ABContact();
                                    // The stored contact name is first name then last name, but
                                    // the on-screen text puts the last name first.
                                    abContact.setName(data.getName() + " " + data.getLastname());
                                    abContact.setPhone(nameYourCaller);
                                    abContact.setId(data.get_id());
                                    mRealm.copyToRealmOrUpdate(abContact);
                                    mRealm.commitTransaction();

                                    tvNameYourCaller.setText(data.getLastname() + " " + data.getName());

                                    tvPhone.setVisibility(View.VISIBLE);
                                    tvPhone.setText(nameYourCaller);
                                } else {
                                    tvPhone.setVisibility(View.GONE);
                                    tvNameYourCaller.setText(nameYourCaller);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                tvNameYourCaller.setText(nameYourCaller);
                                tvPhone.setVisibility(View.GONE);
                            }
                        });
                        // The identicon avatar is loaded right away and does not wait for the
                        // remote search to finish.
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
                mRealm = Realm.getDefaultInstance();
                call.showLog(LogHtk.InCallActivity);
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
            // With no current call, there is nothing to show, so the screen closes. The timer and
            // UI steps below still run before onResume returns.
            finish();
        }

        if (null != call) {
            // A status code of 200 means the call is already connected. Reopening the screen
            // during a call then shows only the hangup control, not the answer and busy buttons.
            if (call.getStatusCode() == 200) {
                LogHtk.i(LogHtk.InCallActivity, "---> On Calling");
                imgBusy.setVisibility(View.INVISIBLE);
                imgAnswer.setVisibility(View.INVISIBLE);
                imgHangup.setVisibility(View.VISIBLE);
            }
        }

        // This reattaches the shared call timer to this activity, or creates a timer if none
        // exists. That way the duration display continues across a recreated screen. beginTimer
        // does the same thing when the call is answered.
        TimeCalling timer = ABSipManager.getInstance().getTimeCalling();
        if (timer != null) {
            LogHtk.i(LogHtk.InCallActivity, "Set timer calling listener. (onCurrentTime())");
            timer.setTimerCallingListener(this);
        } else {
            ABSipManager.getInstance().createNewTimer().setTimerCallingListener(this);
            LogHtk.i(LogHtk.InCallActivity, "Create new Timer and set timer calling listener!");
        }
        updateUI();
    }

    /**
     * Runs on a new thread, so it opens its own Realm and closes it when done. Realm instances
     * cannot be shared across threads.
     */
    private void sendMessageTakeKiteCall(String roomKey) {
        new Thread(() -> {
            Realm realm = Realm.getDefaultInstance();
            RUserMe userMe = realm.where(RUserMe.class).findFirst();
            // The room JID is built as roomKey_orgKey@group-domain. For example, room "r1" in org
            // "o1" gives r1_o1@ followed by the XMPP group domain.
            String roomID = roomKey + "_" + userMe.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
            String subType = "Take kite call";
            String takeKiteCallMessage = getString(R.string.user_none) + " " + userMe.getName() + " " + getString(R.string.take_kite_call);
            RChatMessage message = new RChatMessage(roomKey, takeKiteCallMessage, true, userMe, subType);
            // The message id is the user's key with a generated suffix appended.
            String id = userMe.getKey() + AndroidHelper.renID();
            message.setId(id);
            DorlenexService.getInstance().sendMessageToXMPPServer(message);
            realm.close();
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Going back also opens the center activity, so the app is left on its main screen instead
        // of closing.
        super.onBackPressed();
        AndroidHelper.gotoActivity(this, CenterActivity.class, true);
    }

    @Override
    protected void onDestroy() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    public void holdOn() {
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall == null) {
                LogHtk.e(LogHtk.ConferenceCallActivity, "CurrentCall is null!");
            } else {
                // This toggles hold. A held call is re-invited to resume it, and an active call is
                // put on hold. The local held flag and the icon are updated only after the client
                // call returns without throwing.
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
     * Transfers the call with the given id to the target. It does nothing when there is no current
     * call. The new SollaRioCall here only describes the transfer target.
     */
    public void transferCall(String to, int id) {
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall != null) {
                SollaRioCall call = new SollaRioCall(to);
                SollaRioClient.getInstance().transferCall(call, id);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (CanNotMakeCallException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs mRealm to be open. mRealm is opened in onResume for every current call, and onStop
     * closes it.
     */
    public void setupAdapterTransferCall() {
        rUsers = new RealmList<>();
        RUserMe me = mRealm.where(RUserMe.class).findFirst();
        // Active users other than the current user and the caller
        rUsers.addAll(mRealm.where(RUser.class)
                .equalTo("active", true)
                .notEqualTo("key", me.getKey())
                .notEqualTo("username", nameYourCaller)
                .findAll()
                .sort("username"));
        adapter = new UserTransferCallAdapter(this, rUsers);
        adapter.setOnlickListener(this);
    }

    private MultiplePermissionsListener callPermissionListener(boolean isAnswer) {
        return new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                boolean bUserSip = false, bRecordAudio = false;
                for (final PermissionGrantedResponse grantedPermission : report.getGrantedPermissionResponses()) {
                    if (grantedPermission.getPermissionName().equals(Manifest.permission.USE_SIP)) {
                        bUserSip = true;
                    }
                    if (grantedPermission.getPermissionName().equals(Manifest.permission.RECORD_AUDIO)) {
                        bRecordAudio = true;
                    }
                }
                // If both permissions are granted, the answer button answers and the busy button
                // hangs up. If either permission is missing, the click does nothing at all.
                if (bUserSip && bRecordAudio && isAnswer) {
                    answer();
                } else if (bUserSip && bRecordAudio) {
                    hangup();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues straight to the system prompt without showing any rationale to the
                // user.
                token.continuePermissionRequest();
            }
        };
    }

    /**
     * The views switch to the in-call layout before the call is actually answered. If there is no
     * current call or answering throws, the screen still shows the in-call controls.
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
                LogHtk.e(LogHtk.InCallActivity, "CurrentCall is null!");
            } else {
                // The timer is attached before answering, so the first tick already has a
                // listener.
                beginTimer();
                SollaRioClient.getInstance().anwser(currentCall.getCallId());
                // For a Kite call, the room whose Kite extension equals the caller id is found. A
                // "take kite call" message is posted to that room when one exists.
                if ("Kite_".equals(isKiteCall)) {
                    Realm realm = Realm.getDefaultInstance();
                    RRoom rRoom = realm.where(RRoom.class).equalTo("kiteCall.ext", kiteCallExt).findFirst();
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
        // When no other active user exists, a toast is shown instead of an empty transfer dialog.
        if (rUsers.size() == 0) {
            Toast.makeText(this, "Can't transfer call", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.dialog_transfer_call_to_member, null);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerViewUsers);
            searchView = view.findViewById(R.id.search_view);
            FloatingActionButton btnDialpad = view.findViewById(R.id.fab_open_dialpad);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    showSearchUser(s);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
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
                    // The dialpad opened from the transfer dialog gets the current call id and a
                    // transfer flag, so the number typed there transfers the call instead of
                    // dialing.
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

    private void showSearchUser(String textSearch) {
        rUsers = new RealmList<>();
        RUserMe me = mRealm.where(RUserMe.class).findFirst();
        // The or() repeats the active, self and caller filters on each side. This way a match on
        // either username or display name still leaves out inactive users, the current user and
        // the caller.
        rUsers.addAll(mRealm.where(RUser.class)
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
                .sort("username"));
        adapter.setUsers(rUsers);
    }

    @Override
    protected void onStop() {
        // Releases the Realm opened in onResume or in the search callback. It is checked first
        // because calls with no current call never open it.
        if (mRealm != null && !mRealm.isClosed())
            mRealm.close();
        super.onStop();
    }
}
