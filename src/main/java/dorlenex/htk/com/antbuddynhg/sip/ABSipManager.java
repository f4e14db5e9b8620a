/*
 * Keeps one shared manager for the app's SIP calls, wrapping the SollaRioClient singleton and
 * holding the state of the single call in progress. Screens call setOnSipStatus with themselves,
 * which registers one listener with the client; its callbacks update the current call, the call
 * timer and the flags, then act on the registering screen by its type. Outgoing calls are set up
 * by callers through setKindOfCall, setIsMakingCall, setKEYROOM and createNewTimer before
 * makeCall, so that answer, failure and hang-up callbacks can start or cancel the timer and decide
 * on a missed-call message. All fields are plain, unsynchronized state shared between those
 * callers and the client's callbacks.
 */
package dorlenex.htk.com.antbuddynhg.sip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.os.Vibrator;
import android.view.View;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallOutSipToSipActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.ConferenceCallActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.InCallActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.InCallWhenAppNotOpenActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.PersonalSettingsActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.SettingActivity;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.TimeCalling;

import com.sollario.client.SollaRioCall;
import com.sollario.client.SollaRioCallListener;
import com.sollario.client.SollaRioClient;
import com.sollario.client.TelAccountManagement;
import com.sollario.exception.CanNotMakeCallException;

import io.realm.Realm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily created singleton; every listener callback reads and writes state through getInstance, so
 * after resetTheInstance a listener built earlier mixes its own captured fields with those of the
 * new instance.
 */
public class ABSipManager {

    /**
     * Holds the single instance, created on first getInstance and cleared only by
     * resetTheInstance.
     */
    private static ABSipManager abSipManager;

    /**
     * Direction of the active call; didReceiveCall sets SipToSip_CallIn, and
     * SipToSip_ConferenceCall suppresses the missed-call message and audio reset at hang-up.
     */
    public enum KindOfCall {
        SipToSip_DialOut,
        SipToSip_CallIn,
        SipToSip_ConferenceCall
    }

    /**
     * Outcome of the last call; callFailed sets TIMEOUT and callWasHungup maps SIP status 486 or
     * 487 here, while other codes leave the previous value in place.
     */
    public enum ABStatusCall {
        HANGUP,
        TIMEOUT,
        HANGUP_BY_MYSELF    //Canceled a dial out call
    }

    /**
     * Public and written directly by callWasEarly, which skips setCurrentCall, so that path
     * neither cancels nor keeps the timer in step.
     */
    public SollaRioCall currentCall;

    /**
     * Call-duration timer, created by createNewTimer, started in callWasAnswered and cancelled
     * when the current call is set to null.
     */
    private TimeCalling timeCalling;

    /**
     * Last listener built by setOnSipStatus; onSipStatus registers a listener with the client
     * without updating this field.
     */
    private SollaRioCallListener sollaRioCallListener;

    private KindOfCall kindOfCall;

    private ABStatusCall statusCall;

    private static final String TAG = ABSipManager.class.getSimpleName();

    /**
     * True while this side is dialing out; cleared by didReceiveCall, callWasAnswered, callFailed
     * and reset, and checked with isDial to decide whether a missed-call message is sent.
     */
    private boolean isIamMakingCall = false;
    private boolean isKiteCall = false;

    /**
     * Must be non-null and non-empty for sendMessageWhenMissCall to send anything.
     */
    private String KEYROOM;
    private boolean isGROUP;
    private String TITLE;

    /**
     * Screen most recently passed to setOnSipStatus; the listener itself uses the captured
     * activity parameter, not this field.
     */
    private Activity mActivity;

    /**
     * Set through setDial; while true, failure and hang-up skip the missed-call message. Both
     * callFailed and callWasHungup clear it afterwards.
     */
    private boolean isDial;

    private boolean isCalling;

    /**
     * Mirrors the mute state pushed to the client; the end-of-call callbacks turn it off and
     * unmute the call before clearing it.
     */
    private boolean isMicOff;

    /**
     * Mirrors the speaker state; the end-of-call callbacks switch it off on the call and through
     * the client before clearing the call.
     */
    private boolean isSpeaker;

    public boolean isSpeaker() {
        return isSpeaker;
    }

    public void setSpeaker(boolean speaker) { isSpeaker = speaker; }

    public boolean isMicOff() {
        return isMicOff;
    }

    public void setMicOff(boolean micOff) {
        isMicOff = micOff;
    }

    public boolean isCalling() {
        return isCalling;
    }

    public void setCalling(boolean calling) {
        isCalling = calling;
    }

    public boolean getIsDial() {
        return isDial;
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances; the null check and
     * creation run under the class lock.
     */
    public static synchronized ABSipManager getInstance() {

        if (abSipManager == null)
        {
            LogHtk.e(LogHtk.XMPP_TAG, "New object ABSip");
            abSipManager = new ABSipManager();
        }
        return abSipManager;
    }

    /**
     * This drops only the reference. Listeners already given to SollaRioClient still hold the old
     * manager's state.
     */
    public static synchronized void resetTheInstance() { abSipManager = null; }

    private ABSipManager() {
    }

    public void setKindOfCall(KindOfCall kindOfCall) { this.kindOfCall = kindOfCall; }

    public KindOfCall getKindOfCall() { return this.kindOfCall; }

    public SollaRioCall getCurrentCall() { return currentCall; }

    /**
     * Setting null also cancels and drops the timer, which is how every call end stops counting; a
     * non-null call leaves any timer untouched.
     */
    public void setCurrentCall(SollaRioCall currentCall) {

        if (currentCall==null && this.timeCalling!=null) {
            this.timeCalling.cancel();
            this.timeCalling = null;
        }

        this.currentCall = currentCall;
    }

    public void init(Context context, SollaRioCallListener listener) {

    }

    public boolean isSipConnected() {
        return SollaRioClient.getInstance().isConnected();
    }

    /**
     * Hands the prepared call to the client; RemoteException and CanNotMakeCallException reach the
     * caller unhandled.
     */
    public void makeCall(SollaRioCall call) throws RemoteException, CanNotMakeCallException {
        SollaRioClient.getInstance().callWithDestination(call);
    }

    public void startSipService(Context context) {
        LogHtk.i(LogHtk.ABSip, "----------------StartSipService----------------- ");

        // Marks mobile data as usable for SIP before the service starts.
        SollaRioClient.getInstance().set3GAvailable(context, true);
        SollaRioClient.getInstance().startSipService(context);
    }

    /**
     * Registers the given listener directly, replacing any listener set through setOnSipStatus.
     */
    public void onSipStatus(SollaRioCallListener sollaRioCallListener) {
        SollaRioClient.getInstance().setSollaRioCallListener(sollaRioCallListener);
    }

    /**
     * Pushes empty credentials to the client and clears call state, including the timer reference
     * (without cancelling it); isGROUP, TITLE, isKiteCall and mActivity keep their values.
     */
    public void reset() {

        LogHtk.i(LogHtk.ABSipManager, "------> reset sip data!");

        SollaRioClient.getInstance().configSipInformation("","","","",
                "203.0.113.40","");

        sollaRioCallListener = null;
        kindOfCall = null;
        currentCall = null;
        timeCalling = null;
        statusCall = null;
        isIamMakingCall = false;
        KEYROOM = null;
        isDial = false;
        isSpeaker = false;
        isMicOff = false;
        isCalling = false;
    }

    /**
     * Each call replaces the client's listener, so only the screen passed most recently receives
     * callbacks; a screen that should react must call this again when it comes to the front.
     */
    public void setOnSipStatus(final Activity activity) {


        LogHtk.i(LogHtk.ABSipManager, "-------" + activity.getClass() + "---------SetOnSipStatus----------------- ");

        this.mActivity = activity;

        sollaRioCallListener = new SollaRioCallListener() {

            @Override
            public void connected() {
                // Only tells the rest of the app, through EventBus, that the SIP connection is up.
                DorlenexService.MessageEvent myEvent = new DorlenexService.MessageEvent();
                myEvent.strEvent = "SIP_CONNECTED";

                EventBus.getDefault().post(myEvent);
            }


            @Override
            public void sendDTMF(int status) {
                LogHtk.i(LogHtk.ABSipManager, "======> sendDTMF");
            }


            @Override
            public void clientDidDisconnect() {
                LogHtk.i(LogHtk.ABSipManager, "======> clientDidDisconnect");
                // Stops the timer but keeps its reference, so getTimeCalling still returns the
                // cancelled timer.
                if (timeCalling != null)
                    timeCalling.cancel();
            }


            @Override
            public void onCalling(SollaRioCall call) {
                LogHtk.i(LogHtk.ABSipManager, "======> onCalling");
                LogHtk.i(LogHtk.ABSipManager, "CallID     : " + call.getCallId());
                LogHtk.i(LogHtk.ABSipManager, "StatusCode : " + call.getStatusCode());

                // Stores the outgoing call while it rings, so later callbacks and hang-up can find
                // it.
                ABSipManager.getInstance().setCurrentCall(call);
            }


            @Override
            public void didFailWithError(String s) {
                LogHtk.e(LogHtk.ABSipManager, "======> didFailWithError");

                // Audio settings are reset on the stored call before it is cleared, because
                // afterwards there is no call object left to address.
                SollaRioCall call = ABSipManager.getInstance().getCurrentCall();

                if (ABSipManager.getInstance().isSpeaker()) {
                    ABSipManager.getInstance().setSpeaker(false);
                    if (call != null) {
                        call.setSpeaker(false);

                        try {
                            SollaRioClient.getInstance().setSpeakerOn(call);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (ABSipManager.getInstance().isMicOff()) {
                    ABSipManager.getInstance().setMicOff(false);
                    if (call != null) {
                        call.setMuted(false);

                        try {
                            SollaRioClient.getInstance().setMuted(call);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Clearing the call also cancels and drops the timer through setCurrentCall, so
                // the timer check below usually finds null.
                ABSipManager.getInstance().setCurrentCall(null);

                if (timeCalling != null)
                    timeCalling.cancel();

                // Reaction depends on the registered screen: list screens hide their
                // return-to-call button, settings screens only log, and call screens close.
                if (activity instanceof CenterActivity) {

                    LogHtk.e(LogHtk.ABSipManager, "- DidFailWithError listener at CenterActivity!");

                    AndroidHelper.setVisibleWithView(activity, ((CenterActivity) activity).getBtnTapToReturnToCall(), View.GONE);
                }
                else if (activity instanceof ChatNewActivity) {

                    LogHtk.e(LogHtk.ABSipManager, "- DidFailWithError listener at ChatNewActivity!");

                    AndroidHelper.setVisibleWithView(activity, ((ChatNewActivity) activity).getBtnTapToReturnToCall(), View.GONE);
                }
                else if (activity instanceof SettingActivity ||
                        activity instanceof PersonalSettingsActivity){

                    LogHtk.e(LogHtk.ABSipManager, "- DidFailWithError listener at SettingActivity!");

                }
                else if (activity instanceof InCallActivity) {
                    LogHtk.e(LogHtk.ABSipManager, "- DidFailWithError listener at InCallActivity!");

                    // Repeats the clearing above; here the timer is already null, so both steps
                    // change nothing.
                    ABSipManager.getInstance().setCurrentCall(null);

                    if (timeCalling!=null)
                        timeCalling.cancel();

                    activity.finish();
                }
                else if (activity instanceof InCallWhenAppNotOpenActivity) {

                        LogHtk.e(LogHtk.ABSipManager, "- DidFailWithError listener at InCallWhenAppNotOpenActivity!");

                        ABSipManager.getInstance().setCurrentCall(null);

                        if (timeCalling!=null)
                            timeCalling.cancel();

                        activity.finish();

                }
                else {
                    // These two checks are separate ifs, not an else chain; a screen that is
                    // neither is left as it is.
                    if (activity instanceof CallOutSipToSipActivity) {

                        LogHtk.e(LogHtk.ABSipManager, "- DidFailWithError listener at CallOutSipToSipActivity!");

                        ABSipManager.getInstance().setCurrentCall(null);
                        activity.finish();
                    }

                    if (activity instanceof ConferenceCallActivity) {

                        LogHtk.e(LogHtk.ABSipManager, "- DidFailWithError listener at ConferenceCallActivity!");

                        ABSipManager.getInstance().setCurrentCall(null);
                        activity.finish();
                    }
                }
            }


            @Override
            public void didReceiveCall(SollaRioCall call) {
                LogHtk.i(LogHtk.ABSipManager, "======> didReceiveCall");
                LogHtk.i(LogHtk.ABSipManager, "CallID     : " + call.getCallId());
                LogHtk.i(LogHtk.ABSipManager, "StatusCode : " + call.getStatusCode());

                // Marks the call as incoming and clears the dialing flag, so a later hang-up of
                // this call never sends a missed-call message.
                kindOfCall = KindOfCall.SipToSip_CallIn;
                isIamMakingCall = false;

                //Check status bdnd or not
                Realm realm = Realm.getDefaultInstance();

                RUserMe rUserMe = realm.where(RUserMe.class).findFirst();

                if (rUserMe!=null) {
                    RUser rUser = realm.where(RUser.class).equalTo("key", rUserMe.getKey()).findFirst();

                    // When the stored xmppStatus equals "bdnd" the call is hung up at once and no
                    // screen is shown or changed.
                    if (rUser != null && rUser.getXmppStatus().equals("bdnd")) {
                        try {
                            SollaRioClient.getInstance().hangUp(call);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        // The Realm instance is closed on both paths; returning here skips the
                        // close below.
                        realm.close();
                        return;
                    }
                }

                realm.close();

                // Each list or settings screen stores the call and brings InCallActivity forward,
                // and also shows its return-to-call button.
                if (activity instanceof CenterActivity) {

                    LogHtk.i(LogHtk.ABSipManager, "- didReceiveCall listener at CenterActivity!");

                    AndroidHelper.setVisibleWithView(activity, ((CenterActivity) activity).getBtnTapToReturnToCall(), View.VISIBLE);

                    ABSipManager.getInstance().setCurrentCall(call);
                    gotoInCallActivity(activity);
                }
                else if (activity instanceof ChatNewActivity) {

                    LogHtk.i(LogHtk.ABSipManager, "- didReceiveCall listener at ChatNewActivity!");

                    AndroidHelper.setVisibleWithView(activity, ((ChatNewActivity) activity).getBtnTapToReturnToCall(), View.VISIBLE);

                    ABSipManager.getInstance().setCurrentCall(call);
                    gotoInCallActivity(activity);
                }
                else if (activity instanceof SettingActivity) {

                    LogHtk.i(LogHtk.ABSipManager, "- didReceiveCall listener at SettingActivity!");

                    // On settings screens the activity is started before the button is shown, the
                    // reverse of the order used for the list screens.
                    ABSipManager.getInstance().setCurrentCall(call);
                    gotoInCallActivity(activity);

                    AndroidHelper.setVisibleWithView(activity, ((SettingActivity) activity).getBtnTapToReturnToCall(), View.VISIBLE);
                }
                else if (activity instanceof PersonalSettingsActivity) {

                    LogHtk.i(LogHtk.ABSipManager, "- didReceiveCall listener at SettingActivity!");

                    ABSipManager.getInstance().setCurrentCall(call);
                    gotoInCallActivity(activity);

                    AndroidHelper.setVisibleWithView(activity, ((PersonalSettingsActivity) activity).getBtnTapToReturnToCall(), View.VISIBLE);
                }
                else if (activity instanceof CallOutSipToSipActivity) {

                    LogHtk.i(LogHtk.ABSipManager, "- didReceiveCall listener at CallOutSipToSipActivity!");

                    ABSipManager.getInstance().setCurrentCall(call);
                    gotoInCallActivity(activity);

                }
                else if (activity instanceof InCallActivity) {

                    LogHtk.i(LogHtk.ABSipManager, "- didReceiveCall listener at CallOutSipToSipActivity!");

                    ABSipManager.getInstance().setCurrentCall(call);
                    // Uses CLEAR_TOP, so when InCallActivity is itself registered the existing
                    // instance is brought forward instead of stacking another.
                    gotoInCallActivity(activity);

                }
                else if (activity instanceof ConferenceCallActivity) {

                    LogHtk.i(LogHtk.ABSipManager, "- didReceiveCall listener at ConferenceCallActivity!");

                    ABSipManager.getInstance().setCurrentCall(call);
                    // The conference screen goes through AndroidHelper.gotoActivity rather than
                    // gotoInCallActivity, so the intent flags used there are not applied.
                    AndroidHelper.gotoActivity(activity, InCallActivity.class);

                }
            }


            @Override
            public void callWasAnswered(SollaRioCall call) {
                LogHtk.i(LogHtk.ABSipManager, "======> callWasAnswered");
                LogHtk.i(LogHtk.ABSipManager, "CallID     : " + call.getCallId());
                LogHtk.i(LogHtk.ABSipManager, "StatusCode : " + call.getStatusCode());

                // Stores the answered call and clears the dialing flag, so a later hang-up sends
                // no missed-call message.
                ABSipManager.getInstance().setCurrentCall(call);
                isIamMakingCall = false;

                // The timer starts only if createNewTimer ran before the call; the short 100 ms
                // vibration is tied to the same condition.
                if (timeCalling!=null) {
                    timeCalling.beginTimer();

                    Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(100);
                }

                // The hang-up button becomes clickable only once the call is answered.
                if (activity instanceof InCallActivity) {
                    LogHtk.i(LogHtk.ABSipManager, "- callWasAnswered listener at InCallActivity!");

                    ((InCallActivity) activity).getImgHangup().setClickable(true);
                }
                else if(activity instanceof InCallWhenAppNotOpenActivity) {
                    LogHtk.i(LogHtk.ABSipManager, "- callWasAnswered listener at InCallWhenAppNotOpenActivity!");

                    ((InCallWhenAppNotOpenActivity) activity).getImgHangup().setClickable(true);
                }


            }


            @Override
            public void callFailed(SollaRioCall call) {
                LogHtk.e(LogHtk.ABSipManager, "======> callFailed");

                // Reads the stored call, not the callback's argument, to reset speaker and mute.
                SollaRioCall _call = ABSipManager.getInstance().getCurrentCall();

                if (ABSipManager.getInstance().isSpeaker()) {
                    ABSipManager.getInstance().setSpeaker(false);
                    _call.setSpeaker(false);

                    try {
                        SollaRioClient.getInstance().setSpeakerOn(_call);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                if (ABSipManager.getInstance().isMicOff()) {
                    ABSipManager.getInstance().setMicOff(false);
                    _call.setMuted(false);

                    try {
                        SollaRioClient.getInstance().setMuted(_call);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                ABSipManager.getInstance().setCurrentCall(null);

                // Any failure is recorded as TIMEOUT, whatever the cause reported by the client.
                statusCall = ABStatusCall.TIMEOUT;

                // Example: after setIsMakingCall(true), setDial(false) and kind SipToSip_DialOut,
                // a failed call sends the missed-call message; with kind SipToSip_ConferenceCall
                // or isDial true it does not.
                if (isIamMakingCall && !isDial && getKindOfCall() != KindOfCall.SipToSip_ConferenceCall) {
                    sendMessageWhenMissCall();
                }

                // Flags are cleared only after the check above, so the message decision sees the
                // values from the dial-out.
                isDial = false;
                isIamMakingCall = false;

                if (activity instanceof CenterActivity) {

                    LogHtk.e(LogHtk.ABSipManager, "- CallFailed listener at CenterActivity!");

                    AndroidHelper.setVisibleWithView(activity, ((CenterActivity) activity).getBtnTapToReturnToCall(), View.GONE);
                }
                else if (activity instanceof ChatNewActivity) {

                    LogHtk.e(LogHtk.ABSipManager, "- CallFailed listener at ChatNewActivity!");

                    AndroidHelper.setVisibleWithView(activity, ((ChatNewActivity) activity).getBtnTapToReturnToCall(), View.GONE);
                }
                else if (activity instanceof SettingActivity ||
                        activity instanceof PersonalSettingsActivity){

                    LogHtk.e(LogHtk.ABSipManager, "- CallFailed listener at SettingActivity!");

                }
                else if (activity instanceof InCallActivity) {

                    LogHtk.e(LogHtk.ABSipManager, "- CallFailed listener at InCallActivity!");

                    if (timeCalling != null)
                        timeCalling.cancel();

                    activity.finish();
                }
                else if (activity instanceof InCallWhenAppNotOpenActivity) {

                    LogHtk.e(LogHtk.ABSipManager, "- CallFailed listener at InCallWhenAppNotOpenActivity!");

                        if (timeCalling != null)
                            timeCalling.cancel();

                        activity.finish();

                }
                else {
                    // Same independent checks as in didFailWithError; CallOutSipToSipActivity
                    // closes without logging.
                    if (activity instanceof CallOutSipToSipActivity) {
                        activity.finish();
                    }

                    if (activity instanceof ConferenceCallActivity) {

                        LogHtk.e(LogHtk.ABSipManager, "- CallFailed listener at ConferenceCallActivity!");

                        activity.finish();
                    }
                }

            }


            @Override
            public void callWasHungup(SollaRioCall call) {
                DateFormat df = new SimpleDateFormat("HH:mm:ss  dd.MM.yyyy");
                df.format(Calendar.getInstance().getTime());

                // Ignores a hang-up for a different call while one is stored; when no call is
                // stored, every hang-up event is handled.
                if (currentCall != null && currentCall.getCallId() != call.getCallId())
                    return;

                isKiteCall =false;

                // Falls back to the ended call so the audio reset below always has a call object.
                SollaRioCall _call = ABSipManager.getInstance().getCurrentCall();
                if (_call == null)
                    _call = call;

                if (ABSipManager.getInstance().isSpeaker()) {
                    ABSipManager.getInstance().setSpeaker(false);
                    _call.setSpeaker(false);

                    try {
                        SollaRioClient.getInstance().setSpeakerOn(_call);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                if (ABSipManager.getInstance().isMicOff()) {
                    ABSipManager.getInstance().setMicOff(false);
                    _call.setMuted(false);

                    try {
                        SollaRioClient.getInstance().setMuted(_call);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // Clears the stored call and, through setCurrentCall, cancels and drops the timer.
                ABSipManager.getInstance().setCurrentCall(null);

                final int STATUS_487 = 487;
                final int STATUS_486 = 486;

                // SIP status 487 (Request Terminated) is recorded as HANGUP_BY_MYSELF and 486
                // (Busy Here) as HANGUP; any other code leaves statusCall unchanged.
                if (call.getStatusCode() == STATUS_487) { //Hangup by myself while dialing to other

                    statusCall = ABStatusCall.HANGUP_BY_MYSELF;
                }

                if (call.getStatusCode() == STATUS_486) {

                    statusCall = ABStatusCall.HANGUP;
                }

                // Example: a dial-out with isIamMakingCall true, isDial false and kind
                // SipToSip_DialOut that is hung up sends the missed-call message.
                if (isIamMakingCall && !isDial && getKindOfCall() != KindOfCall.SipToSip_ConferenceCall) {
                    LogHtk.i(LogHtk.ABSipManager, "Send message when miss call!");
                    sendMessageWhenMissCall();
                }

                // Reads this manager's own fields; when this manager is still the singleton, the
                // block above has already cleared them, so this acts only for a manager replaced
                // by resetTheInstance.
                if (!isDial && getKindOfCall() != KindOfCall.SipToSip_ConferenceCall) {
                    if (isSpeaker) {
                        isSpeaker = false;
                        call.setSpeaker(false);

                        try {
                            SollaRioClient.getInstance().setSpeakerOn(call);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    if (isMicOff) {
                        isMicOff = false;
                        call.setMuted(false);

                        try {
                            SollaRioClient.getInstance().setMuted(call);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Cleared only after both checks above have read it.
                isDial = false;

                LogHtk.e(LogHtk.XMPP_TAG, "You set false here");

                if (activity instanceof CenterActivity) {

                    LogHtk.i(LogHtk.ABSipManager, "- Hungup listener at CenterActivity!");

                    AndroidHelper.setVisibleWithView(activity, ((CenterActivity) activity).getBtnTapToReturnToCall(), View.GONE);
                }
                else if (activity instanceof ChatNewActivity) {

                    LogHtk.i(LogHtk.ABSipManager, "- Hungup listener at ChatNewActivity!");

                    AndroidHelper.setVisibleWithView(activity, ((ChatNewActivity) activity).getBtnTapToReturnToCall(), View.GONE);
                }
                else if (activity instanceof SettingActivity ||
                        activity instanceof PersonalSettingsActivity){

                    LogHtk.i(LogHtk.ABSipManager, "- Hungup listener at SettingActivity!");

                }
                else if (activity instanceof InCallActivity) {

                    // Call screens close and clear kindOfCall so the next call starts without a
                    // direction.
                    if (timeCalling!=null)
                        timeCalling.cancel();

                    kindOfCall = null;
                    activity.finish();
                }
                else if (activity instanceof InCallWhenAppNotOpenActivity) {

                    // Registers the service's listener again before this screen closes, so calls
                    // keep arriving after it is gone.
                    DorlenexService.getInstance().registerSipListener();

                    if (timeCalling!=null)
                        timeCalling.cancel();

                    kindOfCall = null;
                    activity.finish();
                }
                else if (activity instanceof CallOutSipToSipActivity) {
                    kindOfCall = null;
                    activity.finish();
                }
                else if (activity instanceof ConferenceCallActivity) {
                    kindOfCall = null;
                    activity.finish();
                }
            }


            @Override
            public void callWasEarly(SollaRioCall call) {
                LogHtk.i(LogHtk.ABSipManager, "======> callWasEarly");
                // Writes the field directly rather than through setCurrentCall, so no timer is
                // cancelled here.
                currentCall = call;

                LogHtk.i(LogHtk.ABSipManager, "CallID     : " + call.getCallId());
                LogHtk.i(LogHtk.ABSipManager, "StatusCode : " + call.getStatusCode());
            }


        };

        // The registration step; until it runs, none of the callbacks above are attached to the
        // client.
        SollaRioClient.getInstance().setSollaRioCallListener(sollaRioCallListener);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing InCallActivity and reuses
     * it, so repeated incoming calls do not stack call screens.
     */
    private void gotoInCallActivity(Activity activity) {

        Intent myIntent = new Intent(activity.getApplicationContext(), InCallActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(myIntent);
    }


    public void deleteSipAccount(Context context) {

        TelAccountManagement.deleteAccount(context);
    }

    /**
     * Passes the SIP credentials straight to the client; reset uses the same client call with
     * empty values.
     */
    public void configSipInformation(String userName,
                                     String sipUser,
                                     String sipPass,
                                     String sipServer,
                                     String sipProxy,
                                     String contactParams)
    {
        LogHtk.i(LogHtk.ABSipManager, "----------------ConfigSipInformation----------------- ");

        SollaRioClient.getInstance().configSipInformation(userName, sipUser, sipPass,
                sipServer, sipProxy, contactParams);

    }

    public void stopSip() {
        SollaRioClient.getInstance().stopSip();
    }

    public void stopSipService() {
        SollaRioClient.getInstance().stopSipService();
    }

    /**
     * Synchronized on the manager, but createNewTimer and setCurrentCall write the field without
     * the lock.
     */
    public synchronized TimeCalling getTimeCalling() { return this.timeCalling; }

    /**
     * Cancels any earlier timer before replacing it, so at most one timer is counting; callers
     * must call this before the call is answered for callWasAnswered to start it.
     */
    public TimeCalling createNewTimer() {

        if (timeCalling != null) {
            timeCalling.cancel();
        }

        timeCalling = new TimeCalling();

        return timeCalling;
    }

    public ABStatusCall getStatusCall() {
        return statusCall;
    }

    public void setStatusCall(ABStatusCall statusCall) { this.statusCall = statusCall; }

    /**
     * Callers set this to true before dialing out so that a failure or hang-up can send a
     * missed-call message.
     */
    public void setIsMakingCall(boolean isMakingCall) { isIamMakingCall = isMakingCall; }

    public boolean isIamMakingCall() { return isIamMakingCall; }

    public String getKEYROOM() {
        return KEYROOM;
    }

    public void setKEYROOM(String KEYROOM) { this.KEYROOM = KEYROOM; }

    public boolean isGROUP() {
        return isGROUP;
    }

    public void setGROUP(boolean GROUP) {
        isGROUP = GROUP;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    /**
     * While true, failure and hang-up skip the missed-call message; the callbacks reset it to
     * false afterwards.
     */
    public void setDial(boolean isDial) { this.isDial = isDial; }

    /**
     * Returns the screen last passed to setOnSipStatus, or null if none was ever registered.
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Sends only when a signed-in user record exists and KEYROOM is non-empty, using that user's
     * username and the fixed text "Missing call"; the Realm instance is closed at the end unless
     * it is already closed.
     */
    private void sendMessageWhenMissCall() {

        Realm realm = Realm.getDefaultInstance();

        RUserMe rUserMe = realm.where(RUserMe.class).findFirst();

        if (rUserMe != null && KEYROOM != null && KEYROOM.length() > 0) {

            LogHtk.i(LogHtk.ABSipManager, "Send miss message!");

            ChatNewActivity.sendMissCallMessage(rUserMe.getUsername(), "Missing call");

        }


        if (!realm.isClosed())
            realm.close();
    }

}
