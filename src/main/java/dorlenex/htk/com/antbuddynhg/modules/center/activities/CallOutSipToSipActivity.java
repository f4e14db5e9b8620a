/*
 * Shows the in-call screen for an outgoing SIP-to-SIP call that ABSipManager is tracking, and
 * relays the user's hold, speaker, mute, hang-up and transfer actions to SollaRioClient. onCreate
 * builds the views, creates a wake lock and registers the activity with the shared ABSipManager
 * singleton. onResume reads the manager's current call, resolves the remote party's display name
 * and avatar from Realm or a remote contact search, and attaches itself to the call timer, whose
 * ticks drive the elapsed-time label. Speaker and mute flags live in ABSipManager, so every toggle
 * reads and writes them there, and the buttons mirror them. Transfer builds a filtered Realm user
 * list for a dialog, or opens a dial pad flagged for transfer.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RContact;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.adapters.UserTransferCallAdapter;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.ABContact;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.TimeCalling;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.client.SollaRioCall;
import com.sollario.client.SollaRioClient;
import com.sollario.exception.CanNotMakeCallException;

import de.hdodenhof.circleimageview.CircleImageView;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class CallOutSipToSipActivity extends BaseActivity
        implements TimeCalling.TimerCallingListener, UserTransferCallAdapter.OnClickListener, View.OnClickListener {

    private static final String TAG = CallOutSipToSipActivity.class.getSimpleName();
    private TextView tvNameYourCaller, tvTimer, tvPhone;
    private FloatingActionButton imgHangup;
    /**
     * Snapshot of the manager's current call, refreshed on every onResume; setSpeaker,
     * setMicOnOrOff and hangup apply audio changes through this reference.
     */
    private SollaRioCall call;
    private CircleImageView imageAvatarUserInCall;
    private ImageView imageBackgroundUserInCall;

    private ImageButton mButtonHold;
    private ImageButton mButtonSpeaker;
    private ImageButton mButtonMicOff;
    private ImageButton mButtonChat;
    private ImageButton mButtonMore;
    private LinearLayout llMore;
    private LinearLayout llHold;
    private Realm mRealm;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock ;
    /**
     * Wake lock level handed to newWakeLock; it keeps this starting value unless the reflective
     * lookup in onCreate succeeds.
     */
    private int wakeLockType = 32;
    /**
     * User part of the remote SIP address, such as "alice" or a phone number; it is the key for
     * contact lookups and is excluded from the transfer list.
     */
    private String nameYourCaller ;
    /**
     * Unmanaged list rebuilt from Realm results each time the transfer list is built or filtered,
     * then handed to the adapter.
     */
    private RealmList rUsers;
    private  UserTransferCallAdapter adapter;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private SearchView.OnQueryTextListener queryTextListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Proximity wake lock type looked up by reflection; keeps the default on failure.
            wakeLockType = PowerManager.class.getClass().getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Throwable ignored) {
        }

        // The Realm instance is opened before any view work because onResume and the transfer list
        // query it; it is closed only in onDestroy.
        mRealm = Realm.getDefaultInstance();
        powerManager = (PowerManager) CallOutSipToSipActivity.this.getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; onResume acquires it and onDestroy releases it, so it
        // stays held while the activity is paused.
        wakeLock = powerManager.newWakeLock(wakeLockType, getLocalClassName());

        // The layout must be set before initViews, because findViewById returns nothing until the
        // content view exists.
        setContentView(R.layout.activity_callout_siptosip);
        initViews();
        viewsListener();

        // Marks the manager's call as a SIP-to-SIP dial-out and hands it this activity, so later
        // status handling in the manager knows which screen and call kind are active.
        ABSipManager.getInstance().setKindOfCall(ABSipManager.KindOfCall.SipToSip_DialOut);
        ABSipManager.getInstance().setOnSipStatus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The isHeld check keeps repeated resumes from acquiring the lock a second time, since it
        // is never released in onPause.
        if (!wakeLock.isHeld())
        { wakeLock.acquire(); }

        // Reopens Realm when an earlier instance was closed; a null field is left alone, so this
        // does not undo closeRealm.
        if(mRealm != null)
            if(mRealm.isClosed())
                mRealm = Realm.getDefaultInstance();

        LogHtk.d(LogHtk.CallOutSipToSipActivity, " onResume  " );

        call = ABSipManager.getInstance().getCurrentCall();
        if (call != null && call.getTo() != null ) {
            String getTo = call.getTo();
            try {
                // The To header can arrive percent-encoded, for example %3Csip%3A; decoding
                // restores the literal "<sip:" that the split below looks for. If decoding fails
                // the raw value is used.
                getTo = URLDecoder.decode(getTo, "UTF-8");
                LogHtk.i(LogHtk.CallOutSipToSipActivity,"--decodedString: " + getTo);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Takes the text after the first "<sip:", for example "Alice <sip:alice@pbx>" gives
            // "alice@pbx>", and then keeps the part before "@", giving "alice". A second "<sip:"
            // in the remainder means the address was nested, so the text after it is used instead.
            // The address must contain "<sip:", or index 1 does not exist.
            nameYourCaller = getTo.split("<sip:",2)[1];
            if (nameYourCaller.contains("<sip:")) {
                LogHtk.d(LogHtk.CallOutSipToSipActivity , nameYourCaller);;
                String[] temp = nameYourCaller.split("<sip:");
                nameYourCaller = temp[1].split("@")[0];
            } else {
                nameYourCaller = nameYourCaller.split("@")[0];
            }
            // When the manager's dial flag is false the remote party is treated as an app user and
            // looked up by username; otherwise it is a phone contact looked up by number.
            if (ABSipManager.getInstance().getIsDial() == false) {
                RUser rUser = mRealm.where(RUser.class).equalTo("username", nameYourCaller).findFirst();
                call.showLog(LogHtk.CallOutSipToSipActivity);
                if (rUser != null) {
                    tvNameYourCaller.setText(rUser.getName());
                    // Records the matched user's key as the room key with the group flag cleared,
                    // so the manager ties this call to a one-to-one conversation.
                    ABSipManager.getInstance().setKEYROOM(rUser.getKey());
                    ABSipManager.getInstance().setGROUP(false);


                    if (rUser.getPhone() != null && !rUser.getPhone().equals("") && !ABSipManager.getInstance().getIsDial()) {
                        tvPhone.setVisibility(View.VISIBLE);
                        tvPhone.setText(rUser.getPhone());
                    } else {
                        tvPhone.setVisibility(View.GONE);
                    }
                    // The same avatar URL fills both the round avatar and the full-screen
                    // background; these two requests set no placeholder.
                    Glide.with(this).load(rUser.getAvatar())
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageAvatarUserInCall);

                    Glide.with(this).load(rUser.getAvatar())
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageBackgroundUserInCall);

                }
            } else {
                // Matches the number as dialed or in its +84 form, so a contact saved as
                // "+84901234567" is still found when "0901234567" was dialed.
                ABContact rUser = mRealm.where(ABContact.class).equalTo("phone", nameYourCaller).or()
                        .equalTo("phone", replacePhoneNumber(nameYourCaller)).findFirst();

                if (rUser != null) {
                    call.showLog(LogHtk.CallOutSipToSipActivity);
                    tvNameYourCaller.setText(rUser.getName());
                    if (rUser.getPhone() != null && !rUser.getPhone().equals("") && ABSipManager.getInstance().getIsDial()) {
                        tvPhone.setVisibility(View.VISIBLE);
                        tvPhone.setText(rUser.getPhone());
                    } else {
                        tvPhone.setVisibility(View.GONE);
                    }
                    Glide.with(this).load(rUser.getPhoto())
                            .placeholder(R.drawable.ic_avatar_defaul)
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageAvatarUserInCall);

                    Glide.with(this).load(rUser.getPhoto())
                            .placeholder(R.drawable.ic_user)
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageBackgroundUserInCall);

                } else {
                    // No local contact matched, so the organisation domain from preferences and a
                    // secret key from resources are sent to the remote contact search.
                    String orgName = ABSharedPreference.get("KEY_DOMAIN");
                    APIManager.searchContactViaBeeiq(orgName, getString(R.string.search_contact_beeiq_secrect_key), nameYourCaller, new HttpRequestReceiver<RContact>() {
                        @Override
                        public void onSuccess(RContact rContact) {
                            if (rContact != null) {
                                // A fresh default Realm instance is assigned to the field before
                                // writing, and the found contact is stored as an ABContact keyed
                                // by the remote id, so the next call to this number is resolved
                                // locally.
                                mRealm = Realm.getDefaultInstance();
                                mRealm.beginTransaction();

                                ABContact rUser = new ABContact();
                                // The stored name is "name lastname", while the label below shows
                                // "lastname name".
                                rUser.setName(rContact.getName() + " " + rContact.getLastname());
                                rUser.setPhone(nameYourCaller);
                                rUser.setId(rContact.get_id());
                                mRealm.copyToRealmOrUpdate(rUser);

                                mRealm.commitTransaction();

                                tvNameYourCaller.setText(rContact.getLastname() + " " + rContact.getName());
                                tvPhone.setVisibility(View.VISIBLE);
                                tvPhone.setText(nameYourCaller);


                            } else {
                                tvNameYourCaller.setText(nameYourCaller);
                                tvPhone.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(String s) {
                            tvNameYourCaller.setText(nameYourCaller);
                            if (ABSipManager.getInstance().getIsDial()) {
                                tvPhone.setVisibility(View.VISIBLE);
                                tvPhone.setText(nameYourCaller);
                            } else {
                                tvPhone.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Loading an empty path leaves the placeholder drawables visible while the
                    // remote search runs.
                    Glide.with(this).load("")
                            .placeholder(R.drawable.ic_avatar_defaul)
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageAvatarUserInCall);

                    Glide.with(this).load("")
                            .placeholder(R.drawable.ic_user)
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageBackgroundUserInCall);
                }

            }
        }

        // Reuses the manager's running timer so the elapsed time continues across activity
        // recreation; a new timer is created only when the manager has none.
        TimeCalling timer = ABSipManager.getInstance().getTimeCalling();
        if(timer != null) {
            LogHtk.i(LogHtk.CallOutSipToSipActivity, "Set timer calling listener. (onCurrentTime())");
            timer.setTimerCallingListener(this);
        } else {
            ABSipManager.getInstance().createNewTimer().setTimerCallingListener(this);
            LogHtk.i(LogHtk.CallOutSipToSipActivity, "Create new Timer and set timer calling listener!");
        }
        // Button states are refreshed last, after the call and timer are attached.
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
     * Reads the flags from the shared manager rather than local fields, so a recreated activity
     * shows the speaker and mute states the call already has.
     */
    private void updateUI() {
        mButtonSpeaker.setSelected(ABSipManager.getInstance().isSpeaker());
        mButtonMicOff.setSelected(ABSipManager.getInstance().isMicOff());
    }

    // Replaces a leading "0" with the "+84" country prefix.
    private String replacePhoneNumber(String phoneNumber) {
        // Reads the first character; an empty string makes substring throw. replaceFirst with
        // pattern "0" changes only the first zero, which here is the leading one: "0901234567"
        // becomes "+84901234567", while "84901234567" is returned unchanged.
        String tempPhoneNumber = phoneNumber.substring(0, 1);
        LogHtk.d(LogHtk.CallOutSipToSipActivity, tempPhoneNumber);
        return "0".equals(tempPhoneNumber) ? phoneNumber.replaceFirst(tempPhoneNumber, "+84") : phoneNumber;
    }

    @Override
    public void onCurrentTime(final int minutes, final int seconds) {
        LogHtk.i(LogHtk.CallOutSipToSipActivity ,"onCurrentTime/minutes: " + minutes + ", seconds: " + seconds );
        // Timer callbacks are posted to the UI thread before the views are touched, as Android
        // requires for view updates.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pads both fields to two digits: 3 minutes and 7 seconds give "03:07", and 12
                // minutes and 45 seconds give "12:45".
                String t = String.format(Locale.US,"%02d:%02d", minutes,seconds);
                tvTimer.setText(t);
                // The hold and more rows stay hidden until the first timer tick shows them.
                llHold.setVisibility(View.VISIBLE);
                llMore.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LogHtk.d(LogHtk.CallOutSipToSipActivity, " onSaveInstanceState  " );
    }

    @Override
    protected void onDestroy() {

        // Realm is closed and the field nulled before super.onDestroy; the wake lock is released
        // only if still held, which keeps release from being called on an unheld lock.
        closeRealm();
        if (wakeLock.isHeld()) wakeLock.release();
        super.onDestroy();

    }

    private void initViews() {
        tvNameYourCaller = (TextView) findViewById(R.id.tvNameYourCaller);
        tvTimer = (TextView) findViewById(R.id.tvTimer);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        imgHangup = (FloatingActionButton) findViewById(R.id.imgHangup);
        imageAvatarUserInCall = (CircleImageView) findViewById(R.id.image_avatar_user_in_call);
        imageBackgroundUserInCall = (ImageView) findViewById(R.id.image_background_user_avatar_in_call);

        llHold = (LinearLayout) findViewById(R.id.llHold);
        llMore = (LinearLayout) findViewById(R.id.llMore);

        mButtonHold = (ImageButton) findViewById(R.id.button_hold);
        mButtonSpeaker = (ImageButton) findViewById(R.id.button_speaker);
        mButtonChat = (ImageButton) findViewById(R.id.button_chat);
        mButtonMicOff = (ImageButton) findViewById(R.id.button_mic_off);
        mButtonMore = (ImageButton) findViewById(R.id.button_more);

        mButtonHold.setOnClickListener(this);
        mButtonSpeaker.setOnClickListener(this);
        mButtonChat.setOnClickListener(this);
        mButtonMicOff.setOnClickListener(this);
        // The more button shares no code with the other buttons: it opens a popup whose items lead
        // to the plain dial pad or the transfer dialog. Any other menu id returns false, leaving
        // it unhandled.
        mButtonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(CallOutSipToSipActivity.this, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.call_action_dialpad:
                                showDialPad(); break;
                            case R.id.call_action_transfer:
                                showDialog();
                                break;
                            default: return false;
                        }
                        return true;
                    }
                });
               popupMenu.inflate(R.menu.menu_call_action);
               popupMenu.show();
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);


    }


    private void viewsListener() {
        imgHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangup();
            }
        });

    }

    /**
     * Before ending the call it cancels the manager's timer and turns speaker and mute back off in
     * both the manager and the call, so the shared flags do not carry over into the next call. The
     * calling flag is cleared too, and only then is hangUp sent. With no current call, nothing is
     * reset and nothing is sent.
     */
    public void hangup() {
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
                    // The speaker and mute resets go through the call snapshot taken in onResume,
                    // while hangUp below uses the call just fetched from the manager.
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogHtk.d(LogHtk.CallOutSipToSipActivity , " onStop  " );
    }

    private void closeRealm() {
        if (mRealm != null) {
            mRealm.close();
            mRealm = null;
        }
    }

    @Override
    public void onClick(View v) {
        int item = v.getId();
        switch (item) {
            case R.id.button_hold:
                holdOn();
                break;
            case R.id.button_speaker:
                setSpeaker();
                break;
            case R.id.button_chat:
                // The chat button only closes this screen; it does not hang up.
                finish();
                break;
            case R.id.button_mic_off:
                setMicOnOrOff();
                break;
            default:

        }
    }

    /**
     * Every step negates the flag as it was on entry, and the flag itself is flipped last. With
     * the flag false, the button is selected, the call is set to speaker on, and then the flag
     * becomes true. Flipping it first would send the opposite value to the call. The button
     * changes before the remote request, but the flag changes only after the request succeeds.
     */
    private void setSpeaker() {
        mButtonSpeaker.setSelected(!ABSipManager.getInstance().isSpeaker());
        try {
            call.setSpeaker(!ABSipManager.getInstance().isSpeaker());
            SollaRioClient.getInstance().setSpeakerOn(call);
            ABSipManager.getInstance().setSpeaker(ABSipManager.getInstance().isSpeaker() ? false : true);
        } catch (RemoteException e) {
            LogHtk.e(LogHtk.ConferenceCallActivity, e.toString());
        }
    }

    /**
     * Follows the same order as setSpeaker: the button and call are set to the negated mute flag,
     * the client applies it, and the shared flag flips only after that succeeds.
     */
    private void setMicOnOrOff() {
        mButtonMicOff.setSelected(!ABSipManager.getInstance().isMicOff());
        try {
            call.setMuted(!ABSipManager.getInstance().isMicOff());
            SollaRioClient.getInstance().setMuted(call);
            ABSipManager.getInstance().setMicOff(ABSipManager.getInstance().isMicOff() ? false : true);
        } catch (RemoteException e) {
            LogHtk.e(LogHtk.ConferenceCallActivity, e.toString());
        }
    }
    /**
     * Toggles hold from the call's own remote-held flag. A held call is resumed with reinvite and
     * the button shows the pause icon; otherwise hold is sent and the play icon shown. The flag is
     * updated after each request so the next press takes the other branch.
     */
    public void holdOn() {
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall == null) {
                LogHtk.e(TAG, "CurrentCall is null!");
            } else {

                if (currentCall.isRemoteHeld()) {
                    SollaRioClient.getInstance().reinvite(currentCall, true);
                    currentCall.setRemoteHeld(false);
                    mButtonHold.setImageResource(R.drawable.ic_pause_white_24dp);
                } else {

                    SollaRioClient.getInstance().hold(currentCall);
                    currentCall.setRemoteHeld(true);
                    mButtonHold.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            LogHtk.e(TAG, "ERROR HOLD!");
        }
    }

    /**
     * Always resumes, using the same reinvite, flag update and icon as the resume branch of
     * holdOn.
     */
    public void unHoldOn() {

        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall == null) {
                LogHtk.e(LogHtk.ConferenceCallActivity, "CurrentCall is null!");
            } else {
                SollaRioClient.getInstance().reinvite(currentCall, true);
                currentCall.setRemoteHeld(false);
                mButtonHold.setImageResource(R.drawable.ic_pause_white_24dp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            LogHtk.e(LogHtk.CallOutSipToSipActivity, "ERROR UN HOLD!");
        }

    }

    public void showDialPad() {
        // Opened without arguments, so the dial pad runs in plain mode, unlike the transfer dial
        // pad built in showDialog.
        CallsFragment callsFragment = new CallsFragment();
        callsFragment.show(getSupportFragmentManager(), "DialPad");
    }
    /**
     * Wraps the target address in a new SollaRioCall and asks the client to transfer the call with
     * id idCall to it. The request is sent only while the manager has a current call. A
     * CanNotMakeCallException is printed and not reported to the user.
     */
    public void transferCall(String to, int idCall){
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall != null) {
                SollaRioCall call = new SollaRioCall(to);
                SollaRioClient.getInstance().transferCall(call, idCall);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            LogHtk.e(TAG, "ERROR HOLD!");
        } catch (CanNotMakeCallException e) {
            e.printStackTrace();
        }
    }

    public void setupAdapterTransferCall(){
        rUsers = new RealmList<>();
        // A RUserMe row must exist, since its key is read to exclude the local user. The list
        // holds active users other than yourself and the current remote party, sorted by username,
        // and is copied into an unmanaged RealmList for the adapter.
        RUserMe currUser = mRealm.where(RUserMe.class).findFirst();
        rUsers.addAll(mRealm.where(RUser.class).equalTo("active", true)
                .notEqualTo("key", currUser.getKey())
                .notEqualTo("username", nameYourCaller)
                .findAll()
                .sort("username"));

        adapter = new UserTransferCallAdapter(this, rUsers);
        adapter.setOnlickListener(this);
    }

    private void showDialog() {

        // The list is rebuilt on every open so it reflects current Realm data. When it is empty, a
        // toast is shown and no dialog appears.
        setupAdapterTransferCall();

        if(rUsers.size() == 0) {
            Toast.makeText(this, "Can't transfer call", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.dialog_transfer_call_to_member, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewUsers);
        searchView = (SearchView) view.findViewById(R.id.search_view);
        FloatingActionButton btnDialpad = (FloatingActionButton) view.findViewById(R.id.fab_open_dialpad);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Filtering runs on every text change; submit returns true and does nothing more, so
        // pressing enter only consumes the event.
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
        // This dial pad gets isTransfer set and the current call id, so a number typed there is
        // used as a transfer target rather than a new call.
        btnDialpad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallsFragment callsFragment = new CallsFragment();
                Bundle b = new Bundle();
                b.putBoolean("isTransfer",true);
                b.putInt("callId",ABSipManager.getInstance().getCurrentCall().getCallId());
                callsFragment.setArguments(b);
                callsFragment.show(getSupportFragmentManager(),"DialPad");
            }
        });
        alertDialog.show();
    }

    @Override
    public void onClick(RUser rUser) {
        transferCall(rUser.getUsername(), ABSipManager.getInstance().getCurrentCall().getCallId());
    }

    /**
     * Re-queries on each keystroke and swaps the adapter's list in place. The active, self and
     * caller filters are written on both sides of or(), so users matching the text by username or
     * by display name are included, sorted by username.
     */
    private void showSearchUser(String textSearch) {
        rUsers = new RealmList<>();
        RUserMe currUser = mRealm.where(RUserMe.class).findFirst();
        rUsers.addAll(mRealm.where(RUser.class).equalTo("active", true)
                .notEqualTo("key", currUser.getKey())
                .notEqualTo("username", nameYourCaller)
                .contains("username",textSearch).or().equalTo("active", true)
                .notEqualTo("key", currUser.getKey())
                .notEqualTo("username", nameYourCaller)
                .contains("name",textSearch)
                .findAll()
                .sort("username"));
        adapter.setUsers(rUsers);
    }
}
