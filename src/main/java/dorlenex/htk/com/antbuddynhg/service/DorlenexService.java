/*
 * Runs the app's long-lived background Android service: it keeps a static instance, a partial wake
 * lock and a worker thread, owns the XMPP connection wrapper and the SIP setup, and watches
 * cellular call state. Server data can arrive through a chain of user-me, users, rooms and then
 * kite rooms. Each step writes to Realm on its own thread before starting the next request.
 * Results go out as EventBus MessageEvents or as a loading-result broadcast. Most XMPP sends are
 * thin forwards that only print a stack trace when the connection is null. getInstance returns a
 * usable object only after onCreate has run.
 */
package dorlenex.htk.com.antbuddynhg.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.widget.RelativeLayout;

import dorlenex.htk.com.antbuddynhg.GsonObjects.GChatMassage;
import dorlenex.htk.com.antbuddynhg.GsonObjects.GFileDorleNex;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileDorleNex;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROpeningChatRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROrgWithoutOpenningChatRooms;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RKiteRoomMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.api.Request;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.FileDorleNex;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallOutSipToSipActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.InCallActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.InCallWhenAppNotOpenActivity;
import dorlenex.htk.com.antbuddynhg.permission.SipPermision;
import dorlenex.htk.com.antbuddynhg.phonecontact.ContactManager;
import dorlenex.htk.com.antbuddynhg.popup.CustomerRequestActivity;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.util.ABNotification;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.BroadcastConstant;
import dorlenex.htk.com.antbuddynhg.util.KiteConst;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.ToastHtk;

import com.sollario.client.SollaRioCall;
import com.sollario.client.SollaRioCallListener;
import com.sollario.client.SollaRioClient;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatState;

public class DorlenexService extends Service {
    private static final String TAG = DorlenexService.class.getSimpleName();
    /**
     * Static handle to the running service. onCreate sets it, onDestroy clears it, and getInstance
     * reads it. Between a start request and onCreate it stays null.
     */
    private static DorlenexService mDorlenexService;
    /**
     * Wrapper around the XMPP link. It is created in onCreate, recreated on demand by loginXMPP
     * and getManagerXmppConnection, and set to null by onDestroy and resetXMPP. Because of those
     * gaps, every forwarding method below checks it for null first.
     */
    private DorlenexXmppConnection mXmppConnection;
    /**
     * Background-priority looper thread started in onCreate. onDestroy quits it only on API 18 and
     * above, where quitSafely exists.
     */
    private HandlerThread mWorkerThread;
    private TelephonyManager mTelephonyManager;
    /**
     * Last cellular call state seen by CallStateListener, seeded from TelephonyManager in
     * onCreate. Only the OFFHOOK and IDLE branches update it, so during ringing it still holds the
     * state from before the ring.
     */
    private int mCallState;
    private CallStateListener mCallStateListener;
    /**
     * Partial wake lock held from onCreate to onDestroy so the CPU keeps running with the screen
     * off. acquire is called without a timeout, so the release in onDestroy is the only thing that
     * frees it.
     */
    private PowerManager.WakeLock mWakeLock;
    private ContactManager contactManager;
    public ABNotification notificationManager;
    private DorlenexRequestAPI requestAPI;
    /**
     * True only after the SIP listener's connected callback. It is reset by clientDidDisconnect,
     * stopSip, restartSip and the initSip branches that lack account data. initSip does nothing
     * while it is true, which prevents a second registration.
     */
    private boolean isSipAccountRegistered = false;

    // Events posted on the EventBus
    public static class MessageEvent {
        /**
         * The service posts these strings in strEvent. LOAD_USER_ME follows a stored user-me.
         * LOAD_USER_AND_ROOM and then LOG_OUT follow the kite room pass. LOAD_USER_ME_UNAUTHORIZED
         * follows an unauthorized server answer, and SIP_CONNECTED follows SIP registration.
         */
        public static final String LOAD_USER_ME = "LOAD_USER_ME";
        public static final String LOAD_USER_AND_ROOM = "LOAD_USER_AND_ROOM";
        public static final String LOAD_USER_ME_UNAUTHORIZED = "LOAD_USER_ME_UNAUTHORIZED";
        public static final String SIP_CONNECTED = "SIP_CONNECTED";
        public static final String LOGIN_XMPP = "LOGIN_XMPP";
        public static final String LOG_OUT = "LOG_OUT";
        /**
         * Set after construction. The event carries no other data, so subscribers must reload
         * whatever they need from Realm.
         */
        public String strEvent;
    }

    /**
     * A separate event class, so EventBus subscribers for room archive and reactivate changes do
     * not receive the user and SIP events above. It carries its kind as one string, the same way
     * MessageEvent does.
     */
    public static class MessageEventRoom {
        public static final String ARCHIVED_REACTIVE_ROOM = "ARCHIVED_REACTIVE_ROOM";
        public String strEvent;
    }

    /**
     * Returns the live service and asks the application to start it when none exists. startService
     * only queues the start, and onCreate runs later on the main thread, so the call that triggers
     * the start gets null back; callers must handle null. synchronized serializes only the null
     * check, not the creation of the service.
     */
    public static synchronized DorlenexService getInstance() {
        if (mDorlenexService == null) {
            DorlenexApplication.getInstance().startService(new Intent(DorlenexApplication.getInstance().getApplicationContext(), DorlenexService.class));
        }
        return mDorlenexService;
    }

    @Override
    public void onCreate() {
        LogHtk.d(LogHtk.SERVICE_TAG, "------------------>onCreate SERVICE<----------------");
        super.onCreate();
        // The wake lock is taken first, before any network or SIP setup, and stays held for the
        // whole life of the service.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
        mWakeLock.acquire();

        mWorkerThread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        mWorkerThread.start();

        ToastHtk.test("#Service OnCreate", getApplicationContext());

        // Published before the XMPP wrapper is built, so setAbService receives a non-null service.
        // From here on, getInstance returns this object.
        mDorlenexService = this;

        requestAPI = new DorlenexRequestAPI();
        mXmppConnection = new DorlenexXmppConnection();
        ToastHtk.test("#new DorlenexXmppConnection", getApplicationContext());
        mXmppConnection.setAbService(mDorlenexService);

        // register sip listener
        initSip();
        // The current call state is read before the listener is registered, so mCallState starts
        // from the real phone state rather than the int default of zero (CALL_STATE_IDLE).
        mCallStateListener = new CallStateListener();
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mCallState = mTelephonyManager.getCallState();
        mTelephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // onDestroy unregisters this receiver without any check. unregisterReceiver throws
        // IllegalArgumentException if this registration never ran.
        registerCustomerRequest();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered. Other code reaches the service through getInstance instead of a
        // binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHtk.d(LogHtk.SERVICE_TAG, "------------------>onStartCommand SERVICE<----------------");
        // The system does not recreate the service after it is killed
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogHtk.d(LogHtk.SERVICE_TAG, "------------------>onTaskRemoved SERVICE<----------------");
        ToastHtk.test("#Service OnTaskRemoved", getApplicationContext());
        // When the task is swiped away, an established SIP call is hung up. Only status code 200
        // counts as established, so a call still ringing or in setup is left alone. The current
        // call is cleared only after hangUp returns without a RemoteException.
        SollaRioCall currentCall = ABSipManager.getInstance().getCurrentCall();
        if (currentCall != null) {
            LogHtk.i(LogHtk.SERVICE_TAG, "--->CurrentCall");
            if (currentCall.getStatusCode() == 200) {
                LogHtk.i(LogHtk.InCallActivity, "----------> Hangup click!");
                try {
                    SollaRioClient.getInstance().hangUp(ABSipManager.getInstance().getCurrentCall());
                    ABSipManager.getInstance().setCurrentCall(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        LogHtk.d(LogHtk.SERVICE_TAG, "------------------>onDestroy SERVICE<----------------");
        ToastHtk.test("#Service onDestroy", getApplicationContext());
        // Teardown order: drop XMPP, stop phone-state callbacks with LISTEN_NONE, unregister the
        // receiver, quit the worker thread, release the wake lock, stop SIP, then clear the static
        // instance. After that, getInstance starts a fresh service.
        if (mXmppConnection != null) {
            mXmppConnection.disconnectXMPP();
            mXmppConnection = null;
            ToastHtk.test("#Clear DorlenexXmppConnection", getApplicationContext());
        }
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
            mTelephonyManager = null;
        }
        unregisterReceiver(customerRequestReceiver);
        // quitSafely exists only from API 18. On older devices the worker thread is left running.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWorkerThread.quitSafely();
        }

        mWakeLock.release();

        //Stop sip
        stopSip();
        mDorlenexService = null;
        super.onDestroy();
    }

    /**
     * Fetches the current user on a new thread. On success it upserts the user in Realm, refreshes
     * the opening-room data through RObjectManagerOne and posts LOAD_USER_ME. Exceptions in that
     * block are swallowed, and the receiver still gets "SUCCESS" because that call sits after the
     * try. A server error gives "ERROR". The receiver may be null.
     */
    public void loadUserMe(final HttpRequestReceiver<String> receiver) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.GETUserMe(new HttpRequestReceiver<RUserMe>() {
                    @Override
                    public void onSuccess(final RUserMe me) {
                        RObjectManagerOne realmManager = new RObjectManagerOne();
                        try {
                            realmManager.getRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.copyToRealmOrUpdate(me);
                                }
                            });
                            realmManager.updateRoomsOpening();
                            realmManager.updateUserAndRoomOpening();
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.strEvent = MessageEvent.LOAD_USER_ME;
                            EventBus.getDefault().post(messageEvent);
                        } catch (Exception e) {
                        } finally {
                            // closeRealm sits in finally, so the manager's Realm is closed even
                            // when the write or the event post throws.
                            realmManager.closeRealm();
                        }

                        if (receiver != null) receiver.onSuccess("SUCCESS");
                    }

                    @Override
                    public void onError(String e) {
                        LogHtk.e(LogHtk.ErrorHTK, "Error! Can not load UserMe from server!");
                        if (receiver != null) receiver.onError("ERROR");
                    }
                });
            }
        }).start();
    }

    /**
     * Full sync entry point: user-me first, then loadUsers, which chains on to loadRooms and
     * loadKiteRoom. The Realm write runs on a fresh thread, off whatever thread delivers the
     * callback. If the write throws, the chain stops and loadUsers never runs. An error equal to
     * "unauthorized", ignoring case, posts LOAD_USER_ME_UNAUTHORIZED; any other error is dropped.
     */
    public void loading_UserMe_Users_Rooms() {
        APIManager.GETUserMe(new HttpRequestReceiver<RUserMe>() {
            @Override
            public void onSuccess(final RUserMe me) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RObjectManagerOne realmManager = new RObjectManagerOne();
                        try {
                            realmManager.getRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.copyToRealmOrUpdate(me);
                                }
                            });
                            realmManager.closeRealm();
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.strEvent = MessageEvent.LOAD_USER_ME;
                            EventBus.getDefault().post(messageEvent);

                            ABSharedPreference.getInt("NUMBER_USERS_LOADED");
                            loadUsers();
                        } catch (Exception e) {
                            return;
                        } finally {
                            realmManager.closeRealm();
                        }
                    }
                }).start();
            }

            @Override
            public void onError(String e) {
                if (e.equalsIgnoreCase("unauthorized")) {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.strEvent = MessageEvent.LOAD_USER_ME_UNAUTHORIZED;
                    EventBus.getDefault().post(messageEvent);
                }
            }
        });
    }

    /**
     * Chooses between a users reload and a rooms-only reload, based on the stored user. Users are
     * fetched when the org has no analytics, when analytics reports -1 users, or when fewer users
     * were saved than analytics reports. Example: analytics says 120 and NUMBER_USERS_LOADED holds
     * 80, so loadUsers runs; with 120 saved, only loadRooms runs. me is used without a null check,
     * so a stored RUserMe with a current org must already exist.
     */
    public void loading_Users_Rooms() {
        RObjectManagerOne realmManager = new RObjectManagerOne();
        RUserMe me = realmManager.getRealm().where(RUserMe.class).findFirst();
        int numberUserLoaded = ABSharedPreference.getInt("NUMBER_USERS_LOADED");
        if (me.getCurrentOrg().getAnalytics() == null || me.getCurrentOrg().getAnalytics().getUsers() == -1 || numberUserLoaded < me.getCurrentOrg().getAnalytics().getUsers()) {
            loadUsers();
        } else {
            loadRooms();
        }
    }

    /**
     * Like loading_UserMe_Users_Rooms, but it stops after storing user-me and posting
     * LOAD_USER_ME. On failure it broadcasts CENTER_LOADING_DATA_SUCEESS with the raw server error
     * as loadingResult. The users, rooms and kite-room steps use the same action with their own
     * result strings.
     */
    public void firstLoadUserMe() {
        APIManager.GETUserMe(new HttpRequestReceiver<RUserMe>() {
            @Override
            public void onSuccess(final RUserMe me) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RObjectManagerOne realmManager = new RObjectManagerOne();
                        try {
                            realmManager.getRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.copyToRealmOrUpdate(me);
                                }
                            });
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.strEvent = MessageEvent.LOAD_USER_ME;
                            EventBus.getDefault().post(messageEvent);
                        } catch (Exception e) {
                            return;
                        } finally {
                            realmManager.closeRealm();
                        }
                    }
                }).start();
            }

            @Override
            public void onError(String e) {
                LogHtk.i(LogHtk.ErrorHTK, "Error (GET UserMe)! " + e);
                Intent intent = new Intent(BroadcastConstant.CENTER_LOADING_DATA_SUCEESS);
                intent.putExtra("loadingResult", e);
                getApplicationContext().sendBroadcast(intent);
            }
        });
    }

    /**
     * Fetches user-me in the newer model and stores only its opening chat rooms, not the RUserMe
     * record. Inside the transaction, each entry is linked by chatRoomKey to the stored RRoom when
     * it is a group chat (isMuc), otherwise to the stored RUser. A key with no stored match links
     * null. A null response skips both the write and the event.
     */
    public void reloadUserMe() {
        APIManager.GETUserMeWithNewModel(new HttpRequestReceiver<RUserMe>() {
            @Override
            public void onSuccess(final RUserMe object) {
                Realm realm = Realm.getDefaultInstance();
                try {
                    if (object != null) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                for (ROpeningChatRoom open : object.getUserOrg().getOpeningChatrooms()) {
                                    if (open.getIsMuc()) {
                                        open.realmSet$rRoom(realm.where(RRoom.class).equalTo("key", open.getChatRoomKey()).findFirst());
                                    } else {
                                        open.realmSet$rUser(realm.where(RUser.class).equalTo("key", open.getChatRoomKey()).findFirst());
                                    }
                                }
                                realm.copyToRealmOrUpdate(object.getUserOrg().getOpeningChatrooms());
                            }
                        });
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.strEvent = MessageEvent.LOAD_USER_ME;
                        EventBus.getDefault().post(messageEvent);
                    }
                } catch (Exception e) {
                    return;
                } finally {
                    realm.close();
                }
            }

            @Override
            public void onError(String e) {
                if (e.equalsIgnoreCase("unauthorized")) {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.strEvent = MessageEvent.LOAD_USER_ME_UNAUTHORIZED;
                    EventBus.getDefault().post(messageEvent);
                }
                return;
            }
        });
    }

    /**
     * Second link of the sync chain. Users are upserted in one transaction. Their count is saved
     * as NUMBER_USERS_LOADED, available presence is sent, and loadRooms starts. An exception
     * anywhere in that sequence ends the chain silently. A server error broadcasts loadingResult
     * "noUsers".
     */
    final void loadUsers() throws IllegalStateException {
        APIManager.GETUsers(new HttpRequestReceiver<List<RUser>>() {
            @Override
            public void onSuccess(final List<RUser> users) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RObjectManagerOne realmManager = new RObjectManagerOne();
                        try {
                            realmManager.getRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    for (int i = 0; i < users.size(); i++) {
                                        users.get(i).setName(users.get(i).getName());
                                    }
                                    realm.copyToRealmOrUpdate(users);
                                }
                            });
                            // The saved count is the size of this response. If the server returns
                            // 90 users while analytics reports 120, loading_Users_Rooms will
                            // choose loadUsers again next time.
                            ABSharedPreference.save("NUMBER_USERS_LOADED", users.size());
                            sendAvailablePresence(Presence.Mode.available);
                            loadRooms();
                        } catch (Exception e) {
                            return;
                        } finally {
                            realmManager.closeRealm();
                        }
                    }
                }).start();
            }

            @Override
            public void onError(String e) {
                LogHtk.e(LogHtk.ErrorHTK, "Error! Can not load Users from server!");
                Intent intent = new Intent(BroadcastConstant.CENTER_LOADING_DATA_SUCEESS);
                intent.putExtra("loadingResult", "noUsers");
                getApplicationContext().sendBroadcast(intent);
            }
        });
    }

    /**
     * Third link. All groups are upserted in one transaction, then loadKiteRoom is called from the
     * same background thread. A write failure stops the chain before the kite rooms. A server
     * error broadcasts loadingResult "noRooms".
     */
    final void loadRooms() {
        APIManager.GETGroups(new HttpRequestReceiver<List<RRoom>>() {
            @Override
            public void onSuccess(final List<RRoom> rooms) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RObjectManagerOne realmManager = new RObjectManagerOne();
                        try {
                            realmManager.getRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    for (int i = 0; i < rooms.size(); i++) {
                                        rooms.get(i).setName(rooms.get(i).getName());
                                    }
                                    realm.copyToRealmOrUpdate(rooms);
                                }
                            });
                            loadKiteRoom();
                        } catch (Exception e) {
                            return;
                        } finally {
                            realmManager.closeRealm();
                        }
                    }
                }).start();
            }

            @Override
            public void onError(String e) {
                LogHtk.e(LogHtk.ErrorHTK, "Error! Can not load Rooms from server!" + e);
                Intent intent = new Intent(BroadcastConstant.CENTER_LOADING_DATA_SUCEESS);
                intent.putExtra("loadingResult", "noRooms");
                getApplicationContext().sendBroadcast(intent);
            }
        });
    }

    /**
     * Last link. It attaches the server's kite rooms to their groups, refreshes the opening chat
     * data and joins the XMPP rooms. It then posts LOAD_USER_AND_ROOM followed by LOG_OUT. These
     * last steps come after the finally block, so they run even when the Realm work throws. A
     * server error broadcasts loadingResult "noKiteRooms".
     */
    final void loadKiteRoom() {
        requestAPI.loadRoomsKite(new HttpRequestReceiver<List<RRoomKite>>() {
            @Override
            public void onSuccess(final List<RRoomKite> roomsKite) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            RUserMe me = realm.where(RUserMe.class).findFirst();
                            for (final RRoomKite roomKite : roomsKite) {
                                // Each kite room is attached to the RRoom whose kiteApp equals its
                                // appId. If no such room exists, findFirst returns null and that
                                // kite room is skipped.
                                final RRoom room = realm.where(RRoom.class).equalTo("kiteApp", roomKite.getAppId()).findFirst();
                                if (room == null) {
                                    continue;
                                }

                                final RealmList<RRoomKite> roomKites = room.getRoomKites();
                                // Each kite room gets its own transaction. The managed copy
                                // returned by copyToRealmOrUpdate is what goes into the room's
                                // list. The contains check stops a kite room that is loaded again
                                // from being added twice.
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        RRoomKite stored = realm.copyToRealmOrUpdate(roomKite);
                                        if (!roomKites.contains(stored)) {
                                            roomKites.add(stored);
                                        }
                                    }
                                });
                            }
                            // A second manager is given the user just read from this Realm, then
                            // runs updateUserAndRoomOpening and closes its own Realm straight
                            // away.
                            RObjectManagerOne realmManager = new RObjectManagerOne();
                            realmManager.setUserme(realm.where(RUserMe.class).findFirst());
                            realmManager.updateUserAndRoomOpening();
                            realmManager.closeRealm();
                        } catch (Exception e) {
                        } finally {
                            realm.close();
                        }
                        // Rooms are joined only after the kite rooms are stored, and only if a
                        // wrapper exists. With no wrapper, the rooms are not joined but both
                        // events are still posted.
                        if (mXmppConnection != null) {
                            mXmppConnection.joinRooms();
                        }
                        MessageEvent me1 = new MessageEvent();
                        me1.strEvent = MessageEvent.LOAD_USER_AND_ROOM;
                        EventBus.getDefault().post(me1);

                        MessageEvent me2 = new MessageEvent();
                        me2.strEvent = MessageEvent.LOG_OUT;
                        EventBus.getDefault().post(me2);
                    }
                }).start();
            }

            @Override
            public void onError(String e) {
                LogHtk.e(LogHtk.ErrorHTK, "Error! Can not load Rooms from server!");
                Intent intent = new Intent(BroadcastConstant.CENTER_LOADING_DATA_SUCEESS);
                intent.putExtra("loadingResult", "noKiteRooms");
                getApplicationContext().sendBroadcast(intent);
            }
        });
    }

    // typing update
    public void updateChatState(String toJid, Message.Type chatType, ChatState chatState) {
        // Typing state goes straight to the wrapper. As with the other forwarders, a missing
        // connection does not throw: a new Exception is only printed so the stack trace shows the
        // caller.
        if (mXmppConnection != null) {
            mXmppConnection.updateChatState(toJid, chatType, chatState);
        } else {
            new Exception("Can not sent message to XMPP server!").printStackTrace();
        }
    }


    //===================================Call out Conference==========================================

    public void sendMessageLeavingConferenceCall(final String roomKey) {
        // Builds and sends a group notice that the current user left a conference call. It runs on
        // a new thread because it reads Realm. Any exception, such as a missing RUserMe, ends it
        // silently, and the Realm is still closed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Realm realm = Realm.getDefaultInstance();
                try {
                    RUserMe userMe = realm.where(RUserMe.class).findFirst();

                    // Group JID form: room key, underscore, current org key, "@", then the group
                    // domain. For room "r1" in org "o9" this gives "r1_o9@" followed by
                    // XMPP_GROUP_DOMAIN.
                    String xmppGroupJid = roomKey + "_" + userMe.getCurrentOrg().getKey() + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
                    String subtype = "Leaving conference";
                    // The body is "@" plus the username, a space, then the localized
                    // left-conference text. It is sent with subtype "Leaving conference".
                    String msg = "@" + userMe.getUsername() + " " + getString(R.string.left_conference_call);
                    RChatMessage messageLeavingConfCall = new RChatMessage(roomKey, msg, true, userMe, subtype);
                    // Message ids are the sender's key followed by the value from
                    // AndroidHelper.renID().
                    String idMessage = userMe.getKey() + AndroidHelper.renID();
                    messageLeavingConfCall.setId(idMessage);
                    // Sent through getInstance rather than this, so it uses whichever service
                    // instance is current when the thread runs.
                    DorlenexService.getInstance().sendMessageToXMPPServer(messageLeavingConfCall);
                } catch (Exception e) {
                } finally {
                    realm.close();
                }

            }
        }).start();

    }


    // ======================================= XMPP ===========================================
    public synchronized void loginXMPP(final Activity activity, final RelativeLayout noInternetLayout, final ConnectionStatusView dotProgress, final String strNetworkState) {
        // connectXMPP receives the activity and the connection-status views and runs on a new
        // thread; its exceptions are only logged. When no wrapper exists, one is created and the
        // method calls itself once. The second call takes this branch because the field is now
        // set. synchronized is reentrant, so the self-call does not block, but the connect thread
        // runs outside the lock.
        if (mXmppConnection != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mXmppConnection.connectXMPP(activity, noInternetLayout, dotProgress, strNetworkState);
                    } catch (Exception e) {
                        LogHtk.e(LogHtk.ErrorHTK, e.toString());
                    }
                }
            }).start();
        } else {
            mXmppConnection = new DorlenexXmppConnection();
            mXmppConnection.setAbService(mDorlenexService);
            loginXMPP(activity, noInternetLayout, dotProgress, strNetworkState);
        }
    }

    // send message to xmpp server
    public void sendMessageToXMPPServer(final RChatMessage message) {
        // Hands a chat message to the wrapper's messageOUT. With no connection the message is not
        // queued anywhere; only a stack trace is printed.
        if (mXmppConnection != null) {
            mXmppConnection.messageOUT(message);
        } else {
            new Exception("Can not sent message to XMPP server!").printStackTrace();
        }
    }

    // send result active status to xmpp server
    public void sendRoomActiveStatusToXMPPServer(String keyRoom, boolean isGROUP, boolean isActive) {
        // A null room key is ignored without any log. A null connection prints a stack trace.
        if (mXmppConnection != null) {
            if (keyRoom != null)
                mXmppConnection.sendRoomActiveStatus(keyRoom, isGROUP, isActive);
        } else {
            new Exception("Can not sent room active to XMPP server!").printStackTrace();
        }
    }

    public void sendSuspendUserToXMPPServer(boolean isActive) {
        if (mXmppConnection != null) {
            mXmppConnection.sendSuspendUSer(isActive);
        } else {
            new Exception("Can not send XMPP suspendUser").printStackTrace();
        }
    }

    /**
     * Disconnects on a new thread, so the caller returns before the link is closed. The field is
     * cleared only after disconnectXMPP returns.
     */
    public void resetXMPP() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mXmppConnection != null) {
                    ToastHtk.test("#Clear resetXMPP", getApplicationContext());
                    mXmppConnection.disconnectXMPP();
                    mXmppConnection = null;
                } else {
                    LogHtk.e(LogHtk.ErrorHTK, "DorlenexService/ XMPPConnection is null! So, No need to disconnect XMPP!");
                }
            }
        }).start();
    }

    /**
     * Load message
     *
     * @param idMessage : Last message id
     * @param keyChatRoom : Message key chat room
     * @param isGroup      : true if receiver is group
     * @param receiver
     */
    public void loadMessage(final String idMessage, final String keyChatRoom, final boolean isGroup,
                            final HttpRequestReceiver<Integer> receiver) {
        // Sending load message on another thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fetches one page of history before idMessage for a room, sending "groupchat" or
                // "chat" as the type. A second thread, started from the callback, maps each server
                // message to an RChatMessage and saves it. The receiver gets the number saved, or
                // 0 for an empty page. Any Throwable deletes the placeholder row and passes its
                // text to onError.
                APIManager.GETMessages(idMessage, keyChatRoom, (isGroup ? "groupchat" : "chat"), new HttpRequestReceiver<List<GChatMassage>>() {
                    @Override
                    public void onSuccess(final List<GChatMassage> listMessages) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RObjectManagerOne realmBG = new RObjectManagerOne();
                                try {
                                    if (listMessages.size() > 0) {
                                        for (int i = 0; i < listMessages.size(); i++) {
                                            GChatMassage mess = listMessages.get(i);
                                            RChatMessage messageSaved = new RChatMessage();
                                            messageSaved.setId(mess.getId());
                                            messageSaved.setSenderJid(mess.getSenderJid());
                                            messageSaved.setSenderId(mess.getSenderId());
                                            messageSaved.setSenderName(mess.getSenderName());
                                            // Messages with a subtype keep their body as sent.
                                            // Plain messages have their HTML stripped, so
                                            // "<b>hi</b>" is stored as "hi".
                                            if (mess.getSubtype() != null && !mess.getSubtype().isEmpty()) {
                                                messageSaved.setBody(mess.getBody());
                                            } else {
                                                messageSaved.setBody(Html.fromHtml(mess.getBody()).toString());
                                            }

                                            messageSaved.setFromId(mess.getFromId());
                                            messageSaved.setReceiverJid(mess.getReceiverJid());
                                            messageSaved.setReceiverId(mess.getReceiverId());
                                            messageSaved.setReceiverName(mess.getReceiverName());
                                            messageSaved.setIsModified(mess.isModified());
                                            messageSaved.setType(mess.getType());
                                            String subtype = mess.getSubtype();
                                            // Any subtype containing "KITE" marks a kite message.
                                            // The body and kite fields are blanked and the server
                                            // body moves to kiteBody. A non-empty expandBody
                                            // becomes the question. Only the exact KITE_REQUEST
                                            // subtype turns on the request button.
                                            if (subtype != null && subtype.contains("KITE")) {
                                                messageSaved.setKiteAvailable(true);
                                                messageSaved.setBody("");
                                                messageSaved.setKiteBody("");
                                                messageSaved.setNameCustomer("");
                                                messageSaved.setSupporter("");
                                                messageSaved.setArchivedURL("");
                                                messageSaved.setKiteComment("");
                                                messageSaved.setQuestion("");
                                                if (mess.getExpandBody() != null && mess.getExpandBody().length() > 0) {
                                                    messageSaved.setQuestion(mess.getExpandBody());
                                                }
                                                if (subtype.equals(KiteConst.KiteStyle.KITE_REQUEST.toString())) {
                                                    messageSaved.setShowRequestButton(true);
                                                }
                                                messageSaved.setKiteBody(mess.getBody());
                                            }
                                            messageSaved.setSubtype(subtype);
                                            messageSaved.setTime(mess.getTime());
                                            messageSaved.setExpandBody(mess.getExpandBody());
                                            messageSaved.setOrg(mess.getOrg());
                                            messageSaved.setSenderKey(mess.getSenderKey());
                                            messageSaved.setFromKey(mess.getFromKey());
                                            messageSaved.setReceiverKey(mess.getReceiverKey());

                                            // The attachment is copied field by field into a new
                                            // RFileDorleNex rather than storing the Gson object.
                                            GFileDorleNex gFile = mess.getFileDorleNex();
                                            if (gFile != null) {
                                                RFileDorleNex rFile = new RFileDorleNex();
                                                rFile.setSize(gFile.getSize());
                                                rFile.setFileUrl(gFile.getFileUrl());
                                                rFile.setName(gFile.getName());
                                                rFile.setMimeType(gFile.getMimeType());
                                                rFile.setThumbnailUrl(gFile.getThumbnailUrl());
                                                rFile.setThumbnailWidth(gFile.getThumbnailWidth());
                                                rFile.setThumbnailHeight(gFile.getThumbnailHeight());
                                                messageSaved.setFileDorleNex(rFile);
                                            }
                                            if (mess.getBonusImg() != null) {
                                                messageSaved.setBonusImg(mess.getBonusImg());

                                            }
                                            realmBG.saveMessage(messageSaved);

                                        }
                                        // The receiver is notified before the placeholder is
                                        // removed below, so it runs while "LOAD_MORE_ID" may still
                                        // be in Realm.
                                        if (receiver != null) {
                                            receiver.onSuccess(listMessages.size()); // Return number message loaded
                                        }
                                    } else {
                                        if (receiver != null) {
                                            receiver.onSuccess(0);
                                        }
                                    }
                                } catch (Throwable throwable) {

                                    // The "LOAD_MORE_ID" placeholder row is removed on failure
                                    // too, and the receiver is then told of the error.
                                    realmBG.getRealm().executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            realm.where(RChatMessage.class).equalTo("id", "LOAD_MORE_ID").findAll().deleteAllFromRealm();
                                        }
                                    });
                                    realmBG.closeRealm();
                                    if (receiver != null) {
                                        receiver.onError(throwable.toString());
                                    }
                                    return;

                                }
                                // On the success path, the "LOAD_MORE_ID" placeholder is removed
                                // after every message is saved, then the manager's Realm is
                                // closed.
                                realmBG.getRealm().executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        realm.where(RChatMessage.class).equalTo("id", "LOAD_MORE_ID").findAll().deleteAllFromRealm();
                                    }
                                });
                                realmBG.closeRealm();
                            }
                        }).start();

                    }

                    @Override
                    public void onError(String errorResponses) {
                        // Server errors are passed through as received. The placeholder row is not
                        // removed on this path.
                        if (receiver != null) {
                            receiver.onError(errorResponses);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Works like the other loadMessage, but sends a page limit and rewrites missed-call notices.
     * Exceptions are handled differently: here they are swallowed and the receiver is not told.
     * The finally block still removes the placeholder and closes Realm.
     */
    public void loadMessage(final String idMessage, final String keyChatRoom, final boolean isGroup, final int limit,
                            final HttpRequestReceiver<Integer> receiver) {
        // Sending load message on another thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                APIManager.GETMessages(idMessage, keyChatRoom, (isGroup ? "groupchat" : "chat"), limit, new HttpRequestReceiver<List<GChatMassage>>() {
                    @Override
                    public void onSuccess(final List<GChatMassage> listMessages) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RObjectManagerOne realmBG = new RObjectManagerOne();
                                try {
                                    if (listMessages.size() > 0) {
                                        for (int i = 0; i < listMessages.size(); i++) {
                                            GChatMassage mess = listMessages.get(i);
                                            RChatMessage messageSaved = new RChatMessage();
                                            messageSaved.setId(mess.getId());
                                            messageSaved.setSenderJid(mess.getSenderJid());
                                            messageSaved.setSenderId(mess.getSenderId());
                                            messageSaved.setSenderName(mess.getSenderName());
                                            if (mess.getSubtype() != null && !mess.getSubtype().isEmpty()) {
                                                messageSaved.setBody(mess.getBody());
                                                // A "Missing call" notice (ignoring case) addressed
                                                // to the current user is replaced with localized
                                                // text naming the caller. The current user, sender
                                                // and receiver must all be found, and the body must
                                                // contain the receiver's username. Example: the
                                                // current user u1 receives from u2, so the body
                                                // becomes the missed-call string, " @u2. ", then the
                                                // call-back string.
                                                if (mess.getSubtype().equalsIgnoreCase("Missing call")) {
                                                    RUser receiverUser = RObjectManagerOne.findUser(mess.getReceiverKey());
                                                    RUser senderUser = RObjectManagerOne.findUser(mess.getSenderKey());

                                                    RUserMe userMe = realmBG.getRealm().where(RUserMe.class).findFirst();
                                                    if (userMe != null && senderUser != null && receiverUser != null) {
                                                        if (userMe.getKey().equals(receiverUser.getKey()) && mess.getBody().contains(receiverUser.getUsername())) {
                                                            String body = DorlenexApplication.getContext().getString(R.string.you_have_one_miss_call) + " @" + senderUser.getUsername() + ". " + DorlenexApplication.getContext().getString(R.string.wana_call_back);
                                                            messageSaved.setBody(body);
                                                        }

                                                    }

                                                }
                                            } else {
                                                messageSaved.setBody(Html.fromHtml(mess.getBody()).toString());
                                            }

                                            messageSaved.setFromId(mess.getFromId());
                                            messageSaved.setReceiverJid(mess.getReceiverJid());
                                            messageSaved.setReceiverId(mess.getReceiverId());
                                            messageSaved.setReceiverName(mess.getReceiverName());
                                            messageSaved.setIsModified(mess.isModified());
                                            messageSaved.setType(mess.getType());
                                            String subtype = mess.getSubtype();
                                            if (subtype != null && subtype.contains("KITE")) {
                                                messageSaved.setKiteAvailable(true);
                                                messageSaved.setBody("");
                                                messageSaved.setKiteBody("");
                                                messageSaved.setNameCustomer("");
                                                messageSaved.setSupporter("");
                                                messageSaved.setArchivedURL("");
                                                messageSaved.setKiteComment("");
                                                messageSaved.setQuestion("");
                                                if (mess.getExpandBody() != null && mess.getExpandBody().length() > 0) {
                                                    messageSaved.setQuestion(mess.getExpandBody());
                                                }
                                                if (subtype.equals(KiteConst.KiteStyle.KITE_REQUEST.toString())) {
                                                    messageSaved.setShowRequestButton(true);
                                                }
                                                messageSaved.setKiteBody(mess.getBody());
                                            }
                                            messageSaved.setSubtype(subtype);
                                            messageSaved.setTime(mess.getTime());
                                            messageSaved.setExpandBody(mess.getExpandBody());
                                            messageSaved.setOrg(mess.getOrg());
                                            messageSaved.setSenderKey(mess.getSenderKey());
                                            messageSaved.setFromKey(mess.getFromKey());
                                            messageSaved.setReceiverKey(mess.getReceiverKey());

                                            GFileDorleNex gFile = mess.getFileDorleNex();
                                            if (gFile != null) {
                                                RFileDorleNex rFile = new RFileDorleNex();
                                                rFile.setSize(gFile.getSize());
                                                rFile.setFileUrl(gFile.getFileUrl());
                                                rFile.setName(gFile.getName());
                                                rFile.setMimeType(gFile.getMimeType());
                                                rFile.setThumbnailUrl(gFile.getThumbnailUrl());
                                                rFile.setThumbnailWidth(gFile.getThumbnailWidth());
                                                rFile.setThumbnailHeight(gFile.getThumbnailHeight());
                                                messageSaved.setFileDorleNex(rFile);
                                            }
                                            if (mess.getBonusImg() != null) {
                                                messageSaved.setBonusImg(mess.getBonusImg());
                                            }
                                            realmBG.saveMessage(messageSaved);
                                        }
                                        if (receiver != null) {
                                            receiver.onSuccess(listMessages.size()); // Return number message loaded
                                        }
                                    } else {
                                        if (receiver != null) {
                                            receiver.onSuccess(0);
                                        }
                                    }
                                } catch (Exception e) {

                                } finally {
                                    realmBG.getRealm().executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            realm.where(RChatMessage.class).equalTo("id", "LOAD_MORE_ID").findAll().deleteAllFromRealm();
                                        }
                                    });
                                    realmBG.closeRealm();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onError(String errorResponses) {
                        if (receiver != null) {
                            receiver.onError(errorResponses);
                        }

                    }
                });
            }
        }).start();
    }

    // upload file
    public void uploadFile(final File fileUpload, final HttpRequestReceiver<FileDorleNex> receiver) {
        // Each upload gets its own Request and thread. The result reaches the receiver through
        // updateLoadFile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request();
                request.updateLoadFile(fileUpload, receiver);
            }
        }).start();
    }

    // upload photo kite
    public void uploadFileKite(final File fileUpload, final String idMessage, final HttpRequestReceiver<FileDorleNex> receiver) {
        // Same path as uploadFile. The kite flag and message id are set on the Request before
        // updateLoadFile is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request();
                request.setUploadFileKite(true);
                request.setIdMessage(idMessage);
                request.updateLoadFile(fileUpload, receiver);
            }
        }).start();
    }

    public boolean isSipAccountRegistered() {
        return isSipAccountRegistered;
    }

    /**
     * Lets other code set the flag directly. initSip returns early while it is true, so setting it
     * to true without a real registration stops initSip from registering.
     */
    public void setSipAccountRegistered(boolean sipAccountRegistered) {
        isSipAccountRegistered = sipAccountRegistered;
    }

    /**
     * Registers the SIP account for the current org. It proceeds only when the account is not yet
     * registered, a stored RUserMe exists, the client is not connected and calls are not disabled
     * in preferences. Credentials come from the first device of the org record that findCurrentOrg
     * returns. The listener is registered before the SIP service starts. Any exception is only
     * logged.
     */
    public void initSip() {
        Realm realm = Realm.getDefaultInstance();
        RUserMe me = realm.where(RUserMe.class).findFirst();
        try {
            if (!isSipAccountRegistered && me != null && !SollaRioClient.getInstance().isConnected() && !ABSharedPreference.getBoolean("KEY_AB_IS_DISABLE_CALL")) {
                if (me.getCurrentOrg() != null && me.getCurrentOrg().getAnttel() != null) {
                    LogHtk.i(LogHtk.ABSip, "===============Init Sip=====================");
                    String userID = me.getName();
                    String domain = me.getCurrentOrg().getAnttel().getRealm();
                    ROrgWithoutOpenningChatRooms orgWithoutOpenningChatRooms = me.findCurrentOrg(me.getCurrentOrg().getKey());

                    if (orgWithoutOpenningChatRooms != null && orgWithoutOpenningChatRooms.getAnttel() != null && orgWithoutOpenningChatRooms.getAnttel().getDevices() != null && orgWithoutOpenningChatRooms.getAnttel().getDevices().size() > 0) {
                        // Only devices.get(0) is used; any other devices on the org are ignored.
                        String sipUser = orgWithoutOpenningChatRooms.getAnttel().getDevices().get(0).getUsername();
                        String sipPass = orgWithoutOpenningChatRooms.getAnttel().getDevices().get(0).getPassword();
                        // The contact parameters carry the package name as app-id, pn-type=google,
                        // and the saved push token as pn-tok. For package com.example.app and
                        // token T this gives ";app-id=com.example.app;pn-type=google;pn-tok=T".
                        String extraContactParams = ";app-id=" + getApplicationContext().getPackageName() + ";pn-type=google;" + "pn-tok=" + ABSharedPreference.get(getString(R.string.firebase_cloud_messaging_token));
                        ABSipManager.getInstance().configSipInformation(userID, sipUser, sipPass, domain, ABServerConfig.SIP_PROXY, extraContactParams);
                        registerSipListener();
                        ABSipManager.getInstance().startSipService(getApplicationContext());
                    } else {
                        // Missing device credentials leave the account unregistered, with no log
                        // entry.
                        isSipAccountRegistered = false;
                    }

                } else {
                    isSipAccountRegistered = false;
                }

            } else {
                LogHtk.i(LogHtk.ABSip, "---->Already Init SIP ");
            }
        } catch (Exception e) {
            LogHtk.e(LogHtk.SERVICE_TAG, e.toString());
        }
    }

    /**
     * Installs one listener on ABSipManager for status and call events. connected posts
     * SIP_CONNECTED and marks the account registered, and clientDidDisconnect clears the flag.
     * didFailWithError, callFailed and callWasHungup clear the current call. The remaining
     * callbacks only log.
     */
    public void registerSipListener() {
        LogHtk.i(LogHtk.ABSip, "----------------RegisterSipListener----------------- ");
        ABSipManager.getInstance().onSipStatus(new SollaRioCallListener() {
            @Override
            public void connected() {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.strEvent = MessageEvent.SIP_CONNECTED;
                EventBus.getDefault().post(messageEvent);
                isSipAccountRegistered = true;
            }

            @Override
            public void clientDidDisconnect() {
                isSipAccountRegistered = false;
            }

            @Override
            public void onCalling(SollaRioCall sollaRioCall) {
                LogHtk.i(LogHtk.ABSip, "Sip onCalling");
            }

            @Override
            public void didFailWithError(String s) {
                LogHtk.i(LogHtk.ABSip, "Sip didFailWithError/ " + s);
                ABSipManager.getInstance().setCurrentCall(null);
            }

            // An incoming call is hung up when the current user's own RUser has xmppStatus "bdnd";
            // the Realm is closed on both paths. Otherwise the call becomes the current call and
            // the incoming-call screen opens in a new task. Android requires
            // FLAG_ACTIVITY_NEW_TASK when an activity is started from a service context.
            @Override
            public void didReceiveCall(SollaRioCall sollaRioCall) {
                LogHtk.i(LogHtk.ABSip, "Sip didReceiveCall");
                // Kiểm tra trạng thái xem có đươc chấp nhận cuộc gọi không?
                Realm realm = Realm.getDefaultInstance();
                RUserMe rUserMe = realm.where(RUserMe.class).findFirst();
                if (rUserMe != null) {
                    RUser rUser = realm.where(RUser.class).equalTo("key", rUserMe.getKey()).findFirst();
                    if (rUser != null && rUser.getXmppStatus().equals("bdnd")) {

                        //Hangup
                        try {
                            SollaRioClient.getInstance().hangUp(sollaRioCall);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        realm.close();
                        return;
                    }
                }
                realm.close();

                ABSipManager.getInstance().setCurrentCall(sollaRioCall);
                Intent myIntent = new Intent(getApplicationContext(), InCallWhenAppNotOpenActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.setAction(Intent.ACTION_MAIN);
                startActivity(myIntent);
            }

            @Override
            public void callWasAnswered(SollaRioCall sollaRioCall) { // remote party answered, audio stream setup
                LogHtk.i(LogHtk.ABSip, "Sip callWasAnswered");
            }

            @Override
            public void callFailed(SollaRioCall sollaRioCall) {
                LogHtk.i(LogHtk.ABSip, "Sip callFailed");
                ABSipManager.getInstance().setCurrentCall(null);
            }

            @Override
            public void callWasHungup(SollaRioCall sollaRioCall) {
                LogHtk.i(LogHtk.ABSip, "Sip callWasHungup");
                ABSipManager.getInstance().setCurrentCall(null);
            }

            @Override
            public void callWasEarly(SollaRioCall sollaRioCall) {
                // Event notify for early media, it can be audio stream that is comming but still ringing
                LogHtk.i(LogHtk.ABSip, "Sip callWasEarly");
            }

            @Override
            public void sendDTMF(int resultCode) {
                // Method send DTMF
                LogHtk.i(LogHtk.ABSip, "Sip sendDTMF");
            }
        });
    }

    /**
     * The presence methods do nothing when no connection exists. Unlike the message forwarders,
     * they print nothing.
     */
    public void sendAvailablePresence(Presence.Mode mode) {
        if (mXmppConnection != null) {
            mXmppConnection.sendAvailablePresence(mode);
        }
    }

    public void sendUnAvailablePresence() {
        if (mXmppConnection != null) {
            mXmppConnection.sendUnAvailablePresence();
        }
    }

    public void sendAvailablePresenceNotJoinRoom(Presence.Mode mode) {
        if (mXmppConnection != null) {
            mXmppConnection.sendAvailablePresenceNotJoinRoom(mode);
        }
    }

    /**
     * Stops and resets the SIP stack, then registers again. The flag is cleared first because
     * initSip returns early while it is true. Unlike stopSip, it keeps the SIP account and stops
     * SIP without checking permissions.
     */
    public void restartSip() {
        LogHtk.i(LogHtk.ABSip, "------------------RestartSip---------------");
        isSipAccountRegistered = false;
        ABSipManager.getInstance().stopSip();
        ABSipManager.getInstance().stopSipService();
        // Both the client's static instance field and the manager's instance are dropped after
        // stopping, before initSip runs.
        SollaRioClient.instance = null;
        ABSipManager.resetTheInstance();
        initSip();
    }

    /**
     * Deletes the SIP account, then stops SIP only when both the record-audio and SIP permissions
     * are granted. The static client and manager instances are cleared either way, and the flag
     * stays false afterwards.
     */
    public void stopSip() {
        LogHtk.i(LogHtk.ABSip, "------> stopSip!");
        LogHtk.i(LogHtk.Test1, "----------> stopSip 1");
        isSipAccountRegistered = false;
        ABSipManager.getInstance().deleteSipAccount(getApplicationContext());
        SipPermision sipPermision = new SipPermision(getApplicationContext());
        if (sipPermision.isAllowRecordAudio() && sipPermision.isAllowUseSip()) {
            LogHtk.i(LogHtk.ABSip, "------> 1");
            ABSipManager.getInstance().stopSip();
            ABSipManager.getInstance().stopSipService();
        }
        SollaRioClient.instance = null;
        ABSipManager.resetTheInstance();
        LogHtk.i(LogHtk.Test1, "----------> stopSip 2");
        Log.e(TAG, "stopSip: isSipAccountRegistered " + isSipAccountRegistered);
    }


    /**
     * Puts the active SIP call on hold around cellular calls by calling holdOn or unHoldOn on the
     * call screen ABSipManager reports, InCallActivity or CallOutSipToSipActivity. With any other
     * activity, or none, nothing happens. Callbacks arrive on the looper of the thread that
     * created the listener, which is the main thread in onCreate.
     */
    private final class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing holds the SIP call at once but does not record the state, so mCallState
            // keeps its earlier value while the phone rings.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (ABSipManager.getInstance().getActivity() instanceof InCallActivity) {
                        LogHtk.d(LogHtk.SERVICE_TAG, " ==>InCallActivity");
                        ((InCallActivity) ABSipManager.getInstance().getActivity()).holdOn();
                    }
                    if (ABSipManager.getInstance().getActivity() instanceof CallOutSipToSipActivity) {
                        LogHtk.d(LogHtk.SERVICE_TAG, " ==>CallOutSipToSipActivity ");
                        ((CallOutSipToSipActivity) ABSipManager.getInstance().getActivity()).holdOn();
                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogHtk.d(LogHtk.SERVICE_TAG, "TelephonyManager.CALL_STATE_OFFHOOK");
                    Log.e("TAG", "TelephonyManager.CALL_STATE_OFFHOOK");
                    // The state is stored before the hold check, so a following IDLE sees OFFHOOK
                    // even when the hold is skipped.
                    mCallState = state;
                    // A GSM call taken after ringing finds the SIP call already held; holdOn() toggles,
                    // so it would resume it.
                    if (ABSipManager.getInstance().getCurrentCall() != null
                            && ABSipManager.getInstance().getCurrentCall().isRemoteHeld()) {
                        break;
                    }
                    if (ABSipManager.getInstance().getActivity() instanceof InCallActivity) {
                        LogHtk.d(LogHtk.SERVICE_TAG, " ==>InCallActivity");
                        ((InCallActivity) ABSipManager.getInstance().getActivity()).holdOn();
                    }
                    if (ABSipManager.getInstance().getActivity() instanceof CallOutSipToSipActivity) {
                        LogHtk.d(LogHtk.SERVICE_TAG, " ==>CallOutSipToSipActivity ");
                        ((CallOutSipToSipActivity) ABSipManager.getInstance().getActivity()).holdOn();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    LogHtk.d(LogHtk.SERVICE_TAG, "TelephonyManager.CALL_STATE_IDLE-");
                    Log.e("TAG", "TelephonyManager.CALL_STATE_IDLE-");
                    // The previous state is only logged here. The SIP call is resumed whatever
                    // that state was.
                    if (mCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        LogHtk.d(LogHtk.SERVICE_TAG, "TelephonyManager.CALL_STATE_IDLE-==>CALL_STATE_OFFHOOK");
                    } else if (mCallState == TelephonyManager.CALL_STATE_RINGING) {
                        LogHtk.d(LogHtk.SERVICE_TAG, "TelephonyManager.CALL_STATE_IDLE-==>CALL_STATE_RINGING");
                    }
                    mCallState = state;

                    if (ABSipManager.getInstance().getActivity() instanceof InCallActivity) {
                        LogHtk.d(LogHtk.SERVICE_TAG, " ==>InCallActivity");
                        ((InCallActivity) ABSipManager.getInstance().getActivity()).unHoldOn();
                    }
                    if (ABSipManager.getInstance().getActivity() instanceof CallOutSipToSipActivity) {
                        LogHtk.d(LogHtk.SERVICE_TAG, " ==>CallOutSipToSipActivity ");
                        ((CallOutSipToSipActivity) ABSipManager.getInstance().getActivity()).unHoldOn();
                    }
                    break;
                default:
                    break;
            }
        }
    }

//    ##############################                 CONTACT                 ###############################

    public interface ContactListener {
        /**
         * Called on the loading thread, after the contact list has been handed to the application
         * observer.
         */
        public void loadSuccess();
    }

    /**
     * Reads phone contacts on a new thread. The ContactManager is created on first use and reused
     * after that. synchronized covers only starting the thread, so two calls made close together
     * can both run the body. The listener may be null.
     */
    synchronized public void loadContacts(final ContactListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogHtk.i(LogHtk.Contact, "Loading contact....");
                if (contactManager == null) {
                    contactManager = new ContactManager(getApplicationContext());
                }
                // The new list replaces whatever the observer held. The listener is called
                // afterwards, on this background thread.
                DorlenexApplication.getInstance().getObserver().setListContacts(contactManager.getContacts());
                if (listener != null) {
                    listener.loadSuccess();
                }
            }
        }).start();
    }

    /**
     * The room-management sends below follow one rule: forward to the wrapper when a connection
     * exists, otherwise print a stack trace and drop the request. Callers get no return value or
     * exception either way.
     */
    public void sendMessageRemoveRoom(String rKeyRoom) {
        if (mXmppConnection != null) {
            mXmppConnection.sendMessageRemoveRoom(rKeyRoom);
        } else {
            new Exception("Can not connect to XMPP Server").printStackTrace();
        }
    }

    public void sendMessageArchiveOrReactiveRoom(String to, String roomKey, String msgBody, String action) {
        if (mXmppConnection != null) {
            mXmppConnection.sendMessageArchiveOrReactiveRoom(to, roomKey, msgBody, action);
        } else {
            new Exception("Can not connect to XMPP Server").printStackTrace();
        }
    }

    public void sendMessageRemoveRoomToAnotherClient(String to, String roomKey) {
        if (mXmppConnection != null) {
            mXmppConnection.sendMessageRemoveRoomToAnotherClient(to, roomKey);
        } else {
            new Exception("Can not connect to XMPP Server").printStackTrace();
        }
    }


    public void sendMessageChangeTypeRoom(String newRoomType, String roomJidReceive, String currentOrgKey, String roomKeyReceive) {
        if (mXmppConnection != null) {
            LogHtk.e(LogHtk.ErrorHTK, "Send change room type ok");
            mXmppConnection.sendMessageChangeTypeRoom(newRoomType, roomJidReceive, currentOrgKey, roomKeyReceive);
        } else {
            new Exception("Can not connect to XMPP Server").printStackTrace();
        }
    }

    public void sendMessageChangeRoomTopic(String newTopic, String roomJidReceive, String currentOrgKey, String roomKeyReceive) {
        if (mXmppConnection != null) {
            LogHtk.e(LogHtk.ErrorHTK, "Send change room type ok");
            mXmppConnection.sendMessageChangeRoomTopic(newTopic, roomJidReceive, currentOrgKey, roomKeyReceive);
        } else {
            new Exception("Can not connect to XMPP Server").printStackTrace();
        }
    }

    public void sendMessagePromoteToAdmin(String roomJidReceive, String currentOrgKey, String roomKeyReceive) {
        if (mXmppConnection != null) {
            LogHtk.e(LogHtk.ErrorHTK, "Send change room type ok");
            mXmppConnection.sendMessagePromoteToAdmin(roomJidReceive, currentOrgKey, roomKeyReceive);
        } else {
            new Exception("Can not connect to XMPP Server").printStackTrace();
        }
    }

    public void sendBuzzMessage(String to, String roomKey, String currentOrgKey, String nameUserSender) {
        if (mXmppConnection != null) {
            mXmppConnection.sendXmppBuzzMessage(to, roomKey, currentOrgKey, nameUserSender);
        } else {
            new Exception("Can not connect to XMPP Server").printStackTrace();
        }
    }

    public void sendMessageRemoveAdminPermission(String roomJidReceive, String currentOrgKey, String roomKeyReceive) {
        if (mXmppConnection != null) {
            LogHtk.e(LogHtk.ErrorHTK, "Send change room type ok");
            mXmppConnection.sendMessageRemoveAdminPermission(roomJidReceive, currentOrgKey, roomKeyReceive);
        } else {
            new Exception("Can not connect to XMPP Server").printStackTrace();
        }
    }


    public void sendMessageChangeRoomName(String newRoomName, String roomJidReceive, String currentOrgKey, String roomKeyReceive) {
        if (mXmppConnection != null) {
            LogHtk.e(LogHtk.ErrorHTK, "Send change room type ok");
            mXmppConnection.sendMessageChangeRoomName(newRoomName, roomJidReceive, currentOrgKey, roomKeyReceive);
        } else {
            new Exception("Can not connect to XMPP Server").printStackTrace();
        }
    }

    //====================SEND MESSAGE NORMAL BONUS=======================
    public void sendMessageBonus(String roomJid, String nameUser, String senderKey, String senderName, String bonusPoint,
                                 String amountKey, String receiverKey, String receiverName) {
        // All eight bonus values are forwarded unchanged. Nothing is checked or converted here.
        if (mXmppConnection != null) {
            mXmppConnection.sendMessageBonus(roomJid, nameUser, senderKey, senderName, bonusPoint, amountKey, receiverKey, receiverName);
        } else {
            new Exception("Can not connect to XMPP Server").printStackTrace();
        }
    }

    //============SEND MESSAE NORMAL UPDATE PROFILE========
    public void sendMessageUpdateProfile(String roomJidReceive, String roomKeyReceive, String msgBody, String time
            , String senderJid, String senderKey, String nameUserSender, String nameChatRoomKey, String urlImage) {
        if (mXmppConnection != null) {
            mXmppConnection.sendMessageUpdateProfile(roomJidReceive, roomKeyReceive, msgBody, time, senderJid, senderKey, nameUserSender, nameChatRoomKey, urlImage);
        } else {
            new Exception("Can not connect to XMPP Server").printStackTrace();
        }
    }

    //============SEND MESSAGE NORMAL EDIT MESSAGE========
    public void sendEditMessage(boolean isGroupChat, String userJid, String msgBody, String chatType, String roomKey) {
        if (mXmppConnection != null) {
            mXmppConnection.sendEditMessage(isGroupChat, userJid, msgBody, chatType, roomKey);
        } else {
            new Exception("Can not connect to XMPP Server").printStackTrace();
        }
    }

    //============INVITE PEOPLE TO CALL CONFERENCE========
    public void sendInviteCallConferenceMessage(String roomJid, String roomKey, String invitePeople) {
        if (mXmppConnection != null) {
            mXmppConnection.sendInviteCallConference(roomJid, roomKey, invitePeople);
        } else {
            new Exception("Can not connect to XMPP Server").printStackTrace();
        }
    }


    /**
     * Created once in onCreate, so it is null until the service has been created.
     */
    public DorlenexRequestAPI getRequestAPI() {
        return requestAPI;
    }

    /**
     * Never returns null: a missing wrapper is created and bound to this service. The connection
     * itself is still made through loginXMPP.
     */
    public DorlenexXmppConnection getManagerXmppConnection() {
        if (mXmppConnection == null) {
            mXmppConnection = new DorlenexXmppConnection();
            mXmppConnection.setAbService(mDorlenexService);
            if (mXmppConnection.getXmppConnection() != null && !mXmppConnection.getXmppConnection().isAuthenticated()) {

            }
        }
        return mXmppConnection;
    }

    /**
     * Kite history requests are dropped silently when no connection exists. Nothing is returned
     * here.
     */
    public void getKiteMessages(final String keyKite, final String dateBeforeLoadMore) {
        if (mXmppConnection != null) {
            mXmppConnection.getKiteMessages(keyKite, dateBeforeLoadMore);
        }
    }


    private void registerCustomerRequest() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CUSTOMER_REQUEST");
        // The overload with an export flag exists from API 33. RECEIVER_NOT_EXPORTED stops
        // broadcasts from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(customerRequestReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(customerRequestReceiver, intentFilter);
        }
    }

    // send message kite
    public void sendKiteMessage(final RKiteRoomMessage kiteRoomMessage) {
        // Kite messages go through messageOutKite rather than messageOUT. With no connection, only
        // a stack trace is printed.
        if (mXmppConnection != null) {
            mXmppConnection.messageOutKite(kiteRoomMessage);
        } else {
            new Exception("Can not sent message to XMPP server!").printStackTrace();
        }
    }

    /**
     * Opens the customer request screen for each ACTION_CUSTOMER_REQUEST broadcast. It copies the
     * kite group name, the room key, and the customer name, question, location, phone and email
     * extras one to one. Missing extras arrive as null.
     */
    private BroadcastReceiver customerRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent getIntent) {
            LogHtk.i(LogHtk.XMPPMessage, "Broadcast ACTION_CUSTOMER_REQUEST");
            if (getIntent.getAction().equals("ACTION_CUSTOMER_REQUEST")) {

                LogHtk.i(LogHtk.XMPPMessage, "Opening CustomerRequestActivity");

                Intent myIntent = new Intent(context, CustomerRequestActivity.class);
                // setFlags replaces the whole flag set, so after the next line only
                // FLAG_ACTIVITY_NEW_TASK remains. That flag is what allows an activity to start
                // from a receiver context.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                myIntent.putExtra("namKiteGroup", getIntent.getStringExtra("namKiteGroup"));
                myIntent.putExtra("customerRoomKey", getIntent.getStringExtra("customerRoomKey"));
                myIntent.putExtra("nameCustomer", getIntent.getStringExtra("nameCustomer"));
                myIntent.putExtra("questionCustomer", getIntent.getStringExtra("questionCustomer"));
                myIntent.putExtra("locationCustomer", getIntent.getStringExtra("locationCustomer"));
                myIntent.putExtra("phoneCustomer", getIntent.getStringExtra("phoneCustomer"));
                myIntent.putExtra("emailCustomer", getIntent.getStringExtra("emailCustomer"));
                context.startActivity(myIntent);
            }
        }
    };

}
