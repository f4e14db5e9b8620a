/*
 * Keeps each screen's connection banner, cached user and room data, XMPP presence and login state
 * in step with network and lifecycle changes. On resume it subscribes to an internet-reachability
 * stream. Each result decides whether to show a waiting banner, reload users and rooms, or only
 * reconnect XMPP. It also registers for service events that finish that work, and on pause both
 * are torn down. Progress is coordinated through the DataHolder loading flag, the
 * shared-preference keys IS_LOADED_DATABASE, LAST_LOADED_DATABASE and CURRENT_VERSION_CODE, and
 * static flags shared by all subclasses, while stop and resume transitions send away, dnd or
 * available presence and sign-out wipes account state, the local Realm and the task.
 */
package dorlenex.htk.com.antbuddynhg.modules;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROpeningChatRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.data.local.DataHolder;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoginActivity;
import dorlenex.htk.com.antbuddynhg.phonecontact.ContactManager;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.blankj.utilcode.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;
import com.google.gson.JsonObject;
import com.sollario.client.SollaRioCall;
import com.sollario.client.SollaRioClient;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses must implement the three abstract accessors, since each banner update here passes
 * their results to AndroidHelper.updateNetworkState.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Created lazily by setupRealmOne or refreshUserAndRoom and reused for later loads by this
     * activity.
     */
    private RObjectManagerOne realmManager;
    /**
     * Only set through setStrNetWorkState; handed to loginXMPP when the LOAD_USER_ME event
     * arrives.
     */
    private String strNetWorkState;
    /**
     * The static flags are shared by every activity instance, so a value set by one screen is seen
     * by the next one to resume or stop.
     */
    public static boolean isCenterActivityVisible = false;
    public static boolean isScrInFg = false;
    public static boolean isChangeScrFg = false;
    public static boolean isSWITCH_OR_LOGOUT = false;
    /**
     * Starts true so the first foreground resume sends presence; onPause clears it and
     * applicationdidenterbackground sets it again. Example: pause sets false, a stop in background
     * sets true, and the next resume sees true, sends presence and sets it false.
     */
    public static boolean isSreenOn = true;
    /**
     * Set while this app opens another screen on purpose, so applicationdidenterbackground does
     * not announce away for that stop.
     */
    public static boolean iamOpeningOtherActivity = false;
    /**
     * Held so onPause can end the reachability polling started in onResume.
     */
    private Subscription internetConnectivitySubscription;
    private int versionCode;
    /**
     * Latest reachability result, read by refreshUserAndRoom to choose between reloading and
     * showing the waiting banner.
     */
    public static boolean isConnectInternet;

    /**
     * The views returned here may be null; loadUserAndRoom checks the layout for null before
     * hiding it.
     */
    public abstract ConnectionStatusView getTextViewNetworkState();

    public abstract RelativeLayout relativeLayoutNetworkState();

    public abstract Activity currentActivity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks every subclass to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        // Polls a host on port 80 on an io thread and delivers each reachability result on the
        // main thread, where the views can be touched; a new subscription is made on every resume.
        internetConnectivitySubscription = ReactiveNetwork.observeInternetConnectivity(2000, "google.com.vn", 80, 10000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isConnectedToInternet -> {
                    isConnectInternet = isConnectedToInternet;

                    // Every result, online or offline, marks the SIP account unregistered when the
                    // service exists.
                    if (DorlenexService.getInstance() != null) {
                        DorlenexService.getInstance().setSipAccountRegistered(false);
                    }

                    // Going offline clears the loading flag, so the next online result starts the
                    // load decision from scratch.
                    if (!isConnectedToInternet) {
                        DataHolder.getInstance().setLoadingData(false);
                        AndroidHelper.updateNetworkState(currentActivity(),
                                relativeLayoutNetworkState(), getTextViewNetworkState(), "WAITING_FOR_NETWORK");
                    } else {

                        // case this is new time login.
                        // we need to check if loaded or not.
                        if (!DataHolder.getInstance().isLoadingData()) {
                            // Only reached when no load is in progress. Example: data loaded eight
                            // days ago gives 691200000 ms, above 604800000 (seven days), so both
                            // keys are reset and a full reload follows; a zero timestamp left by
                            // sign-out always counts as stale.
                            long lastTimeLoadedData = ABSharedPreference.getLong("LAST_LOADED_DATABASE");

                            // we need to reload user and room database if you don't reload database for more 7 days.
                            if (new Date().getTime() - lastTimeLoadedData > 604800000L) {
                                ABSharedPreference.save("IS_LOADED_DATABASE", false);
                                ABSharedPreference.save("NUMBER_USERS_LOADED", 0);
                            }

                            // Clears the banner text before deciding which path to take.
                            updateUiLoading();

                            // The loading flag is set before the load starts so later reachability
                            // results take the already-loading branch instead of starting a second
                            // load.
                            if (!ABSharedPreference.getBoolean("IS_LOADED_DATABASE")) {
                                DataHolder.getInstance().setLoadingData(true);
                                loadUserAndRoom();
                            } else {

                                // case this is reconnect to XMPP
                                XMPPConnection xmpp = DorlenexService.getInstance() != null
                                        ? DorlenexService.getInstance().getManagerXmppConnection().getXmppConnection() : null;
                                // Data is already loaded, so work is only needed when XMPP is
                                // down: a full reload after an app update, or otherwise just the
                                // own user record.
                                if (ABSharedPreference.getBoolean("IS_LOADED_DATABASE")
                                        && DorlenexService.getInstance() != null
                                        && (xmpp == null || !xmpp.isConnected())) {
                                    DataHolder.getInstance().setLoadingData(true);
                                    updateUiLoading();

                                    //check to see version app of user changed.
                                    int currentVersionCode = ABSharedPreference.getInt("CURRENT_VERSION_CODE");

                                    // A failed lookup leaves versionCode at 0, which forces a full
                                    // reload unless the stored code is also 0.
                                    PackageInfo pInfo = null;
                                    try {
                                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    versionCode = (pInfo != null) ? pInfo.versionCode : 0;

                                    // Example: stored 12 and installed 13 reloads users and rooms;
                                    // both 13 only reloads the own user through the service.
                                    if (currentVersionCode != versionCode) {
                                        // User changed new version, so we need to reload user and room from DORLENEX server
                                        loadUserAndRoom();

                                    } else {
                                        // case this is reconnect to XMPP.
                                        // if Service is initi, we need to reload user me for check new role's user.
                                        DorlenexService.getInstance().reloadUserMe();
                                    }

                                }

                            }
                        } else {
                            // A load is already marked in progress: if the data still isn't loaded
                            // it is started again, otherwise the leftover flag is cleared.
                            if (!ABSharedPreference.getBoolean("IS_LOADED_DATABASE")) {
                                DataHolder.getInstance().setLoadingData(true);
                                loadUserAndRoom();
                            } else {
                                if (DataHolder.getInstance().isLoadingData()) {
                                    DataHolder.getInstance().setLoadingData(false);
                                }
                            }
                        }
                    }
                });

        super.onResume();

        // Foreground presence is sent only when isSreenOn shows a return from background; clearing
        // it stops repeat sends on later resumes.
        if (AppUtils.isAppForeground(this) && isSreenOn) {
            applicationWillEnterForeground();
            isSreenOn = false;
        }

        // Registering here and unregistering in onPause means both subscriber methods get events
        // only while this activity is resumed, though sticky events already posted are delivered
        // as soon as it registers.
        EventBus.getDefault().register(this);
    }

    /**
     * Zeroes the unread count of every opening chat room in one Realm transaction, then closes the
     * instance it opened.
     */
    private void removeUnreadAllRoom() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(transactionRealm -> {
            RealmResults<ROpeningChatRoom> openingChatRoomRealmResults = transactionRealm.where(ROpeningChatRoom.class).findAll();
            for (ROpeningChatRoom room : openingChatRoomRealmResults) {
                room.setNumberOfUnreadMessages(0);
            }
        });

        realm.close();
    }

    /**
     * Passes an empty state to the banner helper while a load decision is pending.
     */
    protected void updateUiLoading() {
        AndroidHelper.updateNetworkState(currentActivity(), relativeLayoutNetworkState(), getTextViewNetworkState(), "");
    }

    /**
     * With XMPP already connected the load counts as done: the banner is hidden and the loading
     * flag cleared. Otherwise an empty stored token sends the user to login and finishes the task,
     * and the Realm load below starts in either case. Without the service only an error is logged,
     * leaving the loading flag as the caller set it.
     */
    private void loadUserAndRoom() {
        if (DorlenexService.getInstance() != null) {
            XMPPConnection xmpp = DorlenexService.getInstance().getManagerXmppConnection().getXmppConnection();
            if (xmpp != null && xmpp.isConnected()) {
                // case the XMPP had logged in success user me.
                if (relativeLayoutNetworkState() != null) {
                    relativeLayoutNetworkState().setVisibility(View.GONE);
                }

                if (DataHolder.getInstance().isLoadingData()) {
                    DataHolder.getInstance().setLoadingData(false);
                }
            } else {
                if (ABSharedPreference.get("KEY_TOKEN").equals("")) {
                    AndroidHelper.gotoActivity(this, LoginActivity.class, true);
                    ActivityCompat.finishAffinity(this);
                }
                setupRealmOne();
            }
        } else {
            LogHtk.e(LogHtk.CenterActivity, "Service is null!");
        }
    }

    /**
     * Forces a fresh load of the own user, users and rooms to refresh the roster. It does nothing
     * while a load is running, and offline it only shows the waiting banner.
     */
    protected void refreshUserAndRoom() {
        if (!DataHolder.getInstance().isLoadingData()) {
            if (isConnectInternet) {
                DataHolder.getInstance().setLoadingData(true);
                if (realmManager == null) realmManager = new RObjectManagerOne();

                // reload user and room database for refresh the roster
                ABSharedPreference.save("IS_LOADED_DATABASE", false);
                // IS_LOADED_DATABASE was cleared just above, so onEvent's LOAD_USER_AND_ROOM
                // branch is what marks the data loaded again.
                AndroidHelper.updateNetworkState(currentActivity(), relativeLayoutNetworkState(), getTextViewNetworkState(), "CONNECTING");
                // An IllegalStateException ends the refresh quietly; the finally block still
                // closes the manager's Realm on both paths.
                try {
                    realmManager.loading_UserMe_Users_Rooms();
                } catch (IllegalStateException ex) {
                    return;
                } finally {
                    realmManager.closeRealm();
                }
            } else {
                AndroidHelper.updateNetworkState(currentActivity(), relativeLayoutNetworkState(), getTextViewNetworkState(), "WAITING_FOR_NETWORK");
            }
        }
    }

    /**
     * Unlike refreshUserAndRoom, leaves the manager's Realm open after starting the load.
     */
    private void setupRealmOne() {
        if (realmManager == null) realmManager = new RObjectManagerOne();
        AndroidHelper.updateNetworkState(currentActivity(), relativeLayoutNetworkState(), getTextViewNetworkState(), "CONNECTING");
        realmManager.loading_UserMe_Users_Rooms();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // the whole app has left the foreground
        if (!AppUtils.isAppForeground(this)) {
            // Checked after super.onStop, so a move between this app's own screens, with another
            // of its activities already in front, is not treated as going to background.
            applicationdidenterbackground();
        }

        LogHtk.e(LogHtk.BaseActivity, this + " onStop");
    }

    /**
     * Skips null or already-ended subscriptions, so calling it before any subscribe or twice does
     * nothing extra.
     */
    private void safelyUnsubscribe(Subscription... subscriptions) {
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        safelyUnsubscribe(
                internetConnectivitySubscription
        );
        // Cleared so that only a later background stop can re-arm the foreground presence.
        isSreenOn = false;
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DorlenexService.MessageEvent event) {
        // LOAD_USER_ME starts the XMPP login and SIP setup with this screen's banner views and
        // stored state text.
        if (event.strEvent.equals("LOAD_USER_ME")) {
            DorlenexService.getInstance().loginXMPP(currentActivity(), relativeLayoutNetworkState(),
                    getTextViewNetworkState(), strNetWorkState);
            DorlenexService.getInstance().initSip();
            ABSipManager.getInstance().setOnSipStatus(this);
        } else if (event.strEvent.equals("LOAD_USER_AND_ROOM")) {
            // IMPORTANT
            // SAVE INTO SHAREDPREFERENCE IF LOADED DATABASE USER / ROOM DONE
            ABSharedPreference.save("LAST_LOADED_DATABASE", new Date().getTime());
            // Stamps the load time and, below, the installed version so onResume can later detect
            // a week-old load or an app update.
            ABSharedPreference.save("IS_LOADED_DATABASE", true);

            // save current version app to shared preference
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // When the package lookup fails, the stored version is left unchanged.
            if (pInfo != null) ABSharedPreference.save("CURRENT_VERSION_CODE", pInfo.versionCode);

            // Ends the loading state and shows CONNECTED once users and rooms are stored.
            DataHolder.getInstance().setLoadingData(false);
            AndroidHelper.updateNetworkState(currentActivity(), relativeLayoutNetworkState(),
                    getTextViewNetworkState(), "CONNECTED");
        } else if (ABSharedPreference.getBoolean("IS_LOADED_DATABASE") && event.strEvent.equals("LOGIN_XMPP")) {
            // LOGIN_XMPP ends the loading state only when data is already loaded; during a first
            // load the banner waits for LOAD_USER_AND_ROOM instead.
            DataHolder.getInstance().setLoadingData(false);
            AndroidHelper.updateNetworkState(currentActivity(), relativeLayoutNetworkState(),
                    getTextViewNetworkState(), "CONNECTED");
        }
    }

    protected void logout() {
        signOutWhenAdminOrOwnerSuspend();
    }

    /**
     * Sticky delivery lets an unauthorized result posted while no activity was registered still
     * reach the next one to resume; removing it after handling stops it from signing out again on
     * later registrations.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void event(DorlenexService.MessageEvent event) {
        if (event.strEvent.equals("LOAD_USER_ME_UNAUTHORIZED")) {
            signOutWhenAdminOrOwnerSuspend();
            EventBus.getDefault().removeStickyEvent(DorlenexService.MessageEvent.class);
        }
    }

    private void signOutWhenAdminOrOwnerSuspend() {
        // An active call is announced as left before the XMPP state it is sent over is reset
        // below.
        if (ABSipManager.getInstance().isCalling()) {
            DorlenexService.getInstance().sendMessageLeavingConferenceCall(ABSipManager.getInstance().getKEYROOM());
            ABSipManager.getInstance().setCalling(false);
        }

        // Runs asynchronously; its callbacks clear the stored token and reset the API service
        // whether the server call succeeds or fails.
        deleteGCMTokenDevice();
        ABSharedPreference.resetAccountInSharedPreferences();
        ABSharedPreference.resetXMPP();
        DorlenexService.getInstance().resetXMPP();


        hangupCalling();
        DorlenexService.getInstance().stopSip();

        // this parameter is true
        isSWITCH_OR_LOGOUT = true;

        // IMPORTANT
        // CLEAR flag and number row of user database
        ABSharedPreference.save("LAST_LOADED_DATABASE", (long) 0);
        // Zeroing LAST_LOADED_DATABASE makes the next login count as stale in onResume, so users
        // and rooms load from scratch.
        ABSharedPreference.save("IS_LOADED_DATABASE", false);
        ABSharedPreference.save("NUMBER_USERS_LOADED", 0);

        // we need force load contact again when Sign out and Sign in
        ContactManager.isContactLoaded = false;

        AndroidHelper.gotoActivity(this, LoginActivity.class, true);
        AndroidHelper.cancelNotifications(this);

        // Every Realm object is deleted in one transaction, so no records from this account are
        // left for the next login.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(transactionRealm -> {
            transactionRealm.deleteAll();
        });

        realm.close();
        // Finishes this activity and those below it in the task with the same affinity.
        ActivityCompat.finishAffinity(this);
    }

    /**
     * Clears the call kind before hanging up; a RemoteException from the SIP client is only
     * printed.
     */
    private void hangupCalling() {
        try {
            SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
            if (currentCall != null) {
                ABSipManager.getInstance().setKindOfCall(null);
                SollaRioClient.getInstance().hangUp(currentCall);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no stored token the API service is reset at once and nothing is sent to the server.
     */
    private void deleteGCMTokenDevice() {
        String gcmDeviceToken = ABSharedPreference.get("KEY_GCM_DEVICETOKEN");
        if (gcmDeviceToken != null && gcmDeviceToken.length() > 0) {
            APIManager.DELETEGcmDeviceTokenFromABServer(gcmDeviceToken, new HttpRequestReceiver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    LogHtk.i(LogHtk.SettingActivity, "DELETE GCM DeviceToken success/ " + response.toString());
                    ABSharedPreference.save("KEY_GCM_DEVICETOKEN", "");
                    DorlenexApplication.getInstance().resetApiService();
                }

                @Override
                public void onError(String error) {
                    LogHtk.e(LogHtk.SettingActivity, "DELETE GCM DeviceToken FAIL: " + error);
                    ABSharedPreference.save("KEY_GCM_DEVICETOKEN", "");
                    DorlenexApplication.getInstance().resetApiService();
                }
            });
        } else {
            DorlenexApplication.getInstance().resetApiService();
            LogHtk.e(LogHtk.SettingActivity, "gcmDeviceToken is null or empty!");
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on CenterActivity and any subclass of it; other screens keep the default
        // behaviour.
        if (!(this instanceof CenterActivity))
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases Glide's in-memory image cache whenever any subclass is destroyed.
        Glide.get(this).clearMemory();
    }

    /**
     * Skipped during a switch or logout. An own status of "bdnd" keeps do-not-disturb; otherwise
     * every user is first marked offline and then available is sent.
     */
    private void applicationWillEnterForeground() {
        if (DorlenexService.getInstance() != null && !isSWITCH_OR_LOGOUT) {
            Realm realm = Realm.getDefaultInstance();
            RUserMe rUserMe = realm.where(RUserMe.class).findFirst();
            if (rUserMe != null) {
                RUser rUser = realm.where(RUser.class).equalTo("key", rUserMe.getKey()).findFirst();
                if (rUser != null && rUser.getXmppStatus().equals("bdnd")) {
                    DorlenexService.getInstance().sendAvailablePresence(Presence.Mode.dnd);
                } else {
                    // mark every user offline before announcing availability
                    cleareAllResoucePresence();
                    DorlenexService.getInstance().sendAvailablePresence(Presence.Mode.available);
                }
            }

            realm.close();
        }

    }

    /**
     * Sets every stored user whose status isn't offline, the own record included, to offline in a
     * single transaction.
     */
    private void cleareAllResoucePresence() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(transactionRealm -> {
            RealmResults<RUser> rUserRealmResults =
                    transactionRealm.where(RUser.class).notEqualTo("xmppStatus",
                            RUser.XMPPStatus.coffline.toString()).findAll();

            for (RUser rUser : rUserRealmResults) {
                rUser.setXmppStatus(RUser.XMPPStatus.coffline.toString());
            }
        });

        realm.close();
    }

    /**
     * Sends away, or dnd when the own status is "bdnd", unless another screen is being opened on
     * purpose or a switch or logout is under way. Only in that case is isSreenOn re-armed for the
     * next foreground resume.
     */
    public void applicationdidenterbackground() {
        //if hiden/press back on activity : BaseActivity && that activity is not SWITCH or LOGOUT
        if (!iamOpeningOtherActivity && DorlenexService.getInstance() != null && !isSWITCH_OR_LOGOUT) {
            Realm realm = Realm.getDefaultInstance();
            RUserMe rUserMe = realm.where(RUserMe.class).findFirst();
            if (rUserMe != null) {
                RUser rUser = realm.where(RUser.class).equalTo("key", rUserMe.getKey()).findFirst();
                if (rUser != null && rUser.getXmppStatus().equals("bdnd")) {
                    DorlenexService.getInstance().sendAvailablePresence(Presence.Mode.dnd);
                } else {
                    DorlenexService.getInstance().sendAvailablePresence(Presence.Mode.away);
                }
            }

            isSreenOn = true;

            realm.close();
        }

        // stop the service when the launcher is on top.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the top task; when the class name of its top activity contains "Launcher",
        // the home screen is showing and DorlenexService is stopped.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if (cn.getClassName().contains("Launcher")) {
            stopService(new Intent(DorlenexApplication.getInstance().getApplicationContext(), DorlenexService.class));
        }
    }

    /**
     * Leaves isSreenOn and isConnectInternet as they are.
     */
    public static void resetFlags() {
        isCenterActivityVisible = false;
        isScrInFg = false;
        isChangeScrFg = false;
        isSWITCH_OR_LOGOUT = false;

        iamOpeningOtherActivity = false;
    }

    /**
     * Always returns true, while closedOtherActivity always returns false.
     */
    public static boolean openingOtherActivity() {
        iamOpeningOtherActivity = true;
        return iamOpeningOtherActivity;
    }

    public static boolean closedOtherActivity() {
        iamOpeningOtherActivity = false;
        return iamOpeningOtherActivity;
    }

    public String getStrNetWorkState() {
        return strNetWorkState;
    }

    public void setStrNetWorkState(String strNetWorkState) {
        this.strNetWorkState = strNetWorkState;
    }
}
