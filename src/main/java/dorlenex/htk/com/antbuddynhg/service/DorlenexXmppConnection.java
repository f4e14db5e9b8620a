/*
 * Runs one XMPP session for the signed-in user and maps it onto the Realm store. connectXMPP reads
 * the user and organisation from RUserMe, logs in with the stored token and installs listeners
 * that feed messageIN; after login, presence is sent and the user's rooms are joined. Part of the
 * outgoing work is queued on a per-instance single worker so it keeps its order off the caller's
 * thread, while the rest is sent at once. Incoming event extensions go to one shared worker; plain
 * chat is stored in RChatMessage and ROpeningChatRoom, kite traffic in RKiteRoomMessage, and room
 * or account changes are posted on EventBus or reloaded through DorlenexService.
 */
package dorlenex.htk.com.antbuddynhg.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileDorleNex;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RLastMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RLoggedDevice;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROpeningChatRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RKiteRoomMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.objects.ArchivedOrReActiveOrDeleteRoom;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.Constants;
import dorlenex.htk.com.antbuddynhg.util.KiteConst;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;
import dorlenex.htk.com.antbuddynhg.util.ToastHtk;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.ActiveRoomIQ;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.KiteMessagesIQ;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.KiteRoomCloseExt;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExtPro;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.NewUserIQ;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.NewUserIQPro;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.RemoveRoomMessage;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.SuspendIQ;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.XMPPConst;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.AntBuddyFile;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.MUCInitialPresence;
import org.jivesoftware.smackx.packet.PublicCallMuteResponse;
import org.jivesoftware.smackx.packet.SetRoomTypeIQ;
import org.jivesoftware.smackx.provider.PublicCallMuteProvider;
import org.jivesoftware.smackx.provider.SetRoomTypeProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * The app's XMPP session (Smack 3): logs in to the XMPP service of ABServerConfig with the signed-in
 * user's key and account token, joins the user's rooms, sends the chat, kite and room notices, and
 * stores what arrives in Realm. Sends run one after another on a worker; incoming extensions are
 * processed on a second worker.
 *
 * User JIDs are userKey_orgKey@XMPP_ONETOONE_DOMAIN, group rooms roomKey_orgKey@XMPP_GROUP_DOMAIN, the
 * organisation room orgKey@XMPP_GROUP_DOMAIN; the nick in every room is the user's JID node.
 */
public class DorlenexXmppConnection {

    /** Called once the kite room given to joinKiteRoom has accepted the user. */
    public interface KiteListener {
        void onJoinKiteRoomSuccess();
    }

    private static final String RESOURCE = "Android";
    /**
     * Page size of a kite archive query, sent as text in the IQ: each getKiteMessages call asks
     * for pages of 20.
     */
    private static final String KITE_PAGE_SIZE = "20";
    /**
     * Upper bound in milliseconds for sendIQAndWait; while no reply comes, the outExecutor worker
     * stays blocked that long and every send queued behind it waits too.
     */
    private static final long IQ_REPLY_TIMEOUT = 5000;

    /** One per connection: what a closed session still had queued (an IQ waiting for its reply) can't delay the next. */
    private final ExecutorService outExecutor = Executors.newSingleThreadExecutor(DorlenexXmppConnection::daemon);
    /**
     * Shared by all instances: event extensions from any session are processed one at a time, in
     * the order they were queued.
     */
    private static final ExecutorService inExecutor = Executors.newSingleThreadExecutor(DorlenexXmppConnection::daemon);
    /**
     * Toasts requested from worker threads are posted here, since a toast must be shown from a
     * looper thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private XMPPConnection mXmppConnection;
    private DorlenexService abService;
    private KiteListener kiteListener;
    /**
     * Bare JID of the kite room that joinKiteRoom is waiting for; presenceIN matches the room's
     * answer against it and clears it on success.
     */
    private String kiteRoomJoining;

    // The signed-in user, read from Realm at connect time.
    private String myKey;
    private String orgKey;
    private String myName;
    private String myAvatar;

    public DorlenexXmppConnection() {
    }

    /**
     * Daemon threads do not keep the process alive; both executors and the disconnect thread are
     * built here and named xmpp-worker.
     */
    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "xmpp-worker");
        thread.setDaemon(true);
        return thread;
    }

    public void setAbService(DorlenexService abService) {
        this.abService = abService;
    }

    public XMPPConnection getXmppConnection() {
        return mXmppConnection;
    }

    public void setKiteListener(KiteListener kiteListener) {
        this.kiteListener = kiteListener;
    }

    // ======================================= connect =======================================

    public synchronized void connectXMPP(final Activity activity, final RelativeLayout noInternetLayout,
                                         final ConnectionStatusView dotProgress, final String networkState) throws XMPPException {
        // An open, logged-in session is reused: only LOGIN_XMPP is posted again, with no new
        // presence and no room joins.
        if (mXmppConnection != null && mXmppConnection.isConnected() && mXmppConnection.isAuthenticated()) {
            postLoginXmpp();
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            RUserMe me = realm.where(RUserMe.class).findFirst();
            // Without a user me or its current organisation there is no JID to log in with, so the
            // call returns without connecting and without throwing.
            if (me == null || me.getCurrentOrg() == null) {
                LogHtk.e(LogHtk.XMPP_TAG, "No signed-in user, XMPP login skipped");
                return;
            }
            // Cached so later sends build JIDs without opening Realm; they keep these values until
            // the next connect reads them again.
            myKey = me.getKey();
            orgKey = me.getCurrentOrg().getKey();
            myName = me.getName();
            myAvatar = me.getAvatar();
        } finally {
            realm.close();
        }
        if (activity != null) {
            activity.runOnUiThread(() -> AndroidHelper.updateNetworkState(activity, noInternetLayout, dotProgress, "CONNECTING"));
        }

        registerProviders();
        ConnectionConfiguration config = new ConnectionConfiguration(ABServerConfig.XMPP_ONETOONE_DOMAIN,
                ABServerConfig.XMPP_PORT, ABServerConfig.XMPP_ONETOONE_DOMAIN);
        // Smack's own presence at login is turned off; sendAvailablePresence sends it after login
        // together with the room joins.
        config.setSendPresence(false);
        // PLAIN is put first in the preference list (index 0), so the account token is sent as the
        // SASL password.
        SASLAuthentication.supportSASLMechanism("PLAIN", 0);

        // A previous session that failed the readiness check above is closed before a new one
        // takes its place.
        if (mXmppConnection != null) {
            mXmppConnection.disconnect();
        }
        XMPPConnection connection = new XMPPConnection(config);
        try {
            connection.connect();
            // Listeners go on before login, so stanzas the server sends right after authentication
            // are already caught.
            connection.addPacketListener(MessageInListener.create(this), new PacketTypeFilter(Message.class));
            connection.addPacketListener(PresenceInListener.create(this), new PacketTypeFilter(Presence.class));
            connection.addPacketListener(IQInListener.create(this), new PacketTypeFilter(IQ.class));
            String token = ABSharedPreference.getAccountConfig().getToken();
            // The login name is the JID node: user u1 in organisation o9 logs in as u1_o9 with
            // resource Android.
            connection.login(myJidNode(), token, RESOURCE);
        } catch (XMPPException | RuntimeException e) {
            connection.disconnect();
            if (activity != null) {
                activity.runOnUiThread(() -> AndroidHelper.updateNetworkState(activity, noInternetLayout, dotProgress, networkState));
            }
            throw e;
        }
        // Added only after a successful login, so a failed attempt leaves no listener behind.
        connection.addConnectionListener(new ConnectionListener() {
            @Override
            public void reconnectionSuccessful() {
                // Smack logged in again by itself: presence and rooms as after connectXMPP.
                sendAvailablePresence(Presence.Mode.available);
                postLoginXmpp();
            }

            @Override
            public void connectionClosed() {
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                LogHtk.e(LogHtk.XMPP_TAG, "XMPP connection lost: " + e);
            }

            @Override
            public void reconnectingIn(int seconds) {
            }

            @Override
            public void reconnectionFailed(Exception e) {
            }
        });
        // Published after login, so send and isReady treat the session as unusable until now; it
        // is set before the presence task is queued, so that task finds it.
        mXmppConnection = connection;
        LogHtk.i(LogHtk.XMPP_TAG, "Logged in as " + connection.getUser());

        sendAvailablePresence(Presence.Mode.available);
        postLoginXmpp();
    }

    /**
     * Tells EventBus subscribers the session is usable; posted after a fresh login, after Smack's
     * own reconnection, and when connectXMPP finds a session already open.
     */
    private static void postLoginXmpp() {
        DorlenexService.MessageEvent event = new DorlenexService.MessageEvent();
        event.strEvent = DorlenexService.MessageEvent.LOGIN_XMPP;
        EventBus.getDefault().post(event);
    }

    /**
     * Runs on every connect; adding a provider again for the same element and namespace replaces
     * the earlier one, so repeats leave one provider per pair.
     */
    private static void registerProviders() {
        ProviderManager pm = ProviderManager.getInstance();
        // KiteRoomCloseExtPro reads the same element and namespace; the manager keeps one provider
        // per pair, and MessageEventExtPro reads the close event too.
        pm.addExtensionProvider(MessageEventExt.ELEMENT, MessageEventExt.NAMESPACE, new MessageEventExtPro());
        pm.addExtensionProvider(AntBuddyFile.ELEMENT, AntBuddyFile.NAMESPACE, new AntBuddyFile.Provider());
        // A correction (XEP-0308) names the corrected message in its id attribute.
        pm.addExtensionProvider("replace", "urn:xmpp:message-correct:0", (PacketExtensionProvider) parser -> {
            MessageEventExt edit = new MessageEventExt(MessageEventExt.Type.EditMessage);
            edit.setMsgId(parser.getAttributeValue("", "id"));
            return edit;
        });
        pm.addExtensionProvider(ArchivedMessage.ELEMENT, KiteMessagesIQ.NAMESPACE, new ArchivedMessage.Provider());
        pm.addIQProvider(NewUserIQPro.ELEMENT, NewUserIQPro.NAMESPACE, new NewUserIQPro());
        pm.addIQProvider(SetRoomTypeIQ.ELEMENT, SetRoomTypeIQ.NAMESPACE, new SetRoomTypeProvider());
        pm.addIQProvider(PublicCallMuteResponse.ELEMENT, PublicCallMuteResponse.NAMESPACE, new PublicCallMuteProvider());
    }

    /** Waits for a connect still running, so the session it opens is the one closed. */
    public synchronized void disconnectXMPP() {
        // The field is cleared first, so sends queued after this call find no connection and drop
        // their packets.
        XMPPConnection connection = mXmppConnection;
        mXmppConnection = null;
        if (connection != null) {
            // Off the caller's thread: the closing stanzas go over the network, and Smack's close waits for its reader.
            daemon(() -> {
                try {
                    connection.disconnect(new Presence(Presence.Type.unavailable));
                } catch (Exception e) {
                    LogHtk.e(LogHtk.XMPP_TAG, e.toString());
                }
            }).start();
        }
    }

    private boolean isReady() {
        return mXmppConnection != null && mXmppConnection.isConnected() && mXmppConnection.isAuthenticated();
    }

    /**
     * Reads the field once, so a disconnect that clears it between the check and the send cannot
     * cause a null access; packets sent while not logged in are logged and dropped, not queued.
     */
    private void send(Packet packet) {
        XMPPConnection connection = mXmppConnection;
        if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
            connection.sendPacket(packet);
        } else {
            LogHtk.e(LogHtk.XMPP_TAG, "XMPP not connected, packet dropped: " + packet.getPacketID());
        }
    }

    /**
     * The node shared by the login name, room nicks and joins: key u1 in organisation o9 gives
     * u1_o9.
     */
    private String myJidNode() {
        return myKey + "_" + orgKey;
    }

    private String userJid(String userKey) {
        return userKey + "_" + orgKey + "@" + ABServerConfig.XMPP_ONETOONE_DOMAIN;
    }

    /**
     * Room r5 in organisation o9 becomes r5_o9 at the group domain; lambdaMessageIN splits it back
     * at the first underscore.
     */
    private String roomJid(String roomKey) {
        return roomKey + "_" + orgKey + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
    }

    private String orgRoomJid() {
        return orgKey + "@" + ABServerConfig.XMPP_GROUP_DOMAIN;
    }

    /**
     * The prefix lets handlers tell packet kinds apart by ID; presenceIN recognises kite join
     * answers by ID_PRESENCE_JOINKITE this way.
     */
    private static String newId(String prefix) {
        return prefix + AndroidHelper.renID();
    }

    /**
     * Any JID that contains @ plus the group domain is a room and gets groupchat; anything else,
     * null included, is sent as chat.
     */
    private static Message.Type typeOfJid(String jid) {
        return jid != null && jid.contains("@" + ABServerConfig.XMPP_GROUP_DOMAIN) ? Message.Type.groupchat : Message.Type.chat;
    }

    /**
     * Builds a notice that carries one event extension and a fresh ID, its type chosen from the
     * address.
     */
    private Message eventMessage(String to, String idPrefix, MessageEventExt ext) {
        Message message = new Message(to, typeOfJid(to));
        message.setPacketID(newId(idPrefix));
        message.addExtension(ext);
        return message;
    }

    // ======================================= presence & rooms =======================================

    public void sendAvailablePresence(Presence.Mode mode) {
        // Queued behind earlier sends; the task sends presence and then joins the rooms.
        outExecutor.execute(SendAvailablePresence.create(this, mode));
    }

    public void sendAvailablePresenceNotJoinRoom(Presence.Mode mode) {
        outExecutor.execute(SendAvailablePresenceNotJoinRoom.create(this, mode));
    }

    public void sendUnAvailablePresence() {
        outExecutor.execute(SendUnAvailablePresence.create(this));
    }

    /**
     * Presence goes out before the joins; the NotJoinRoom variant stops after the presence.
     */
    static void lambdaSendAvailablePresence(DorlenexXmppConnection conn, Presence.Mode mode) {
        lambdaSendAvailablePresenceNotJoinRoom(conn, mode);
        lambdaJoinRooms(conn);
    }

    static void lambdaSendAvailablePresenceNotJoinRoom(DorlenexXmppConnection conn, Presence.Mode mode) {
        Presence presence = new Presence(Presence.Type.available);
        presence.setMode(mode);
        presence.setPacketID(newId(XMPPConst.ID_PRESENCE));
        conn.send(presence);
    }

    static void lambdaSendUnAvailablePresence(DorlenexXmppConnection conn) {
        Presence presence = new Presence(Presence.Type.unavailable);
        presence.setPacketID(newId(XMPPConst.ID_PRESENCE));
        conn.send(presence);
    }

    /**
     * Joins the organisation room, every stored group room that is not archived, and every stored
     * kite room with its pin.
     */
    static void lambdaJoinRooms(DorlenexXmppConnection conn) {
        // The organisation room is joined first and in every case, even with no rooms stored.
        conn.sendJoin(conn.orgRoomJid(), null, XMPPConst.ID_PRESENCE_DEFAULTROOM);
        Realm realm = Realm.getDefaultInstance();
        try {
            for (RRoom room : realm.where(RRoom.class).findAll()) {
                // Archived rooms are left out; a kite room needs a stored JID and must not be
                // closed, and its stored pin is sent as the room password.
                if (!"archived".equals(room.getStatus())) {
                    conn.sendJoin(conn.roomJid(room.getKey()), null, XMPPConst.ID_PRESENCE_JOINROOM);
                }
            }
            for (RRoomKite kite : realm.where(RRoomKite.class).findAll()) {
                if (kite.getJid() != null && !"closed".equals(kite.getStatus())) {
                    conn.sendJoin(kite.getJid(), kite.getPin(), XMPPConst.ID_PRESENCE_JOINKITE);
                }
            }
        } finally {
            realm.close();
        }
    }

    /** Joins the rooms stored now: the load of rooms and kite rooms may end after the login's joins. */
    public void joinRooms() {
        // Goes through the same worker, so it runs after any joins a login has already queued.
        outExecutor.execute(JoinRooms.create(this));
    }

    public void joinRoom(String roomKey) {
        outExecutor.execute(JoinRoom.create(this, roomKey));
    }

    static void lambdaJoinRoom(DorlenexXmppConnection conn, String roomId) {
        conn.sendJoin(conn.roomJid(roomId), null, XMPPConst.ID_PRESENCE_JOINROOM);
    }

    /**
     * Unlike the queued joins, this sends at once on the caller's thread and throws when there is
     * no session; only one pending kite join is tracked, so a second call replaces the first room.
     */
    public void joinKiteRoom(String kiteRoomJid, String pin) throws IllegalStateException {
        if (!isReady()) {
            throw new IllegalStateException("XMPP is not connected");
        }
        kiteRoomJoining = kiteRoomJid;
        sendJoin(kiteRoomJid, pin, XMPPConst.ID_PRESENCE_JOINKITE);
    }

    /** MUC join: presence to room/nick with the MUC element, the password for kite rooms, no history. */
    private void sendJoin(String roomJid, String password, String idPrefix) {
        Presence presence = new Presence(Presence.Type.available);
        // Room JID plus the user's node as nick, e.g. a kite room JID followed by /u1_o9.
        presence.setTo(roomJid + "/" + myJidNode());
        presence.setPacketID(newId(idPrefix));
        MUCInitialPresence muc = new MUCInitialPresence();
        if (password != null) {
            muc.setPassword(password);
        }
        // A history of zero stanzas means the room sends no old messages on join; kite history is
        // asked for with getKiteMessages instead.
        MUCInitialPresence.History history = new MUCInitialPresence.History();
        history.setMaxStanzas(0);
        muc.setHistory(history);
        presence.addExtension(muc);
        send(presence);
    }

    // ======================================= IQs =======================================

    public void sendRoomActiveStatus(String roomKey, boolean isGroup, boolean isActive) {
        // Queued because the send waits for the server's reply, which would otherwise block the
        // caller for up to IQ_REPLY_TIMEOUT.
        outExecutor.execute(SendRoomActiveStatus.create(this, isActive, isGroup, roomKey));
    }

    public void sendSuspendUSer(boolean isSuspend) {
        outExecutor.execute(SendSuspendUser.create(this, isSuspend));
    }

    /**
     * The isGroup flag of sendRoomActiveStatus arrives here as notId and goes unchanged into
     * ActiveRoomIQ.
     */
    static void lambdaSendRoomActiveStatus(DorlenexXmppConnection conn, boolean active, boolean notId, String roomId) {
        ActiveRoomIQ iq = new ActiveRoomIQ(roomId, notId, active);
        iq.setPacketID(newId(XMPPConst.ID_IQ_ACTIVE_ROOM));
        conn.sendIQAndWait(iq);
    }

    /** Suspend is an active-room IQ on the reserved room key Constants.ANDROID_SUSPEND_USER. */
    static void lambdaSendSuspendUSer(DorlenexXmppConnection conn, boolean suspend) {
        SuspendIQ iq = new SuspendIQ();
        iq.setRoomKey(Constants.ANDROID_SUSPEND_USER);
        // The suspend flag travels in the IQ's active field.
        iq.setActive(suspend);
        iq.setPacketID(newId(XMPPConst.ID_IQ));
        conn.sendIQAndWait(iq);
    }

    /** Sends the IQ and waits (at most IQ_REPLY_TIMEOUT) for the server's answer. */
    private boolean sendIQAndWait(IQ iq) {
        // Unlike send, this returns false at once when there is no session, without waiting.
        XMPPConnection connection = mXmppConnection;
        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            LogHtk.e(LogHtk.XMPP_TAG, "XMPP not connected, IQ dropped: " + iq.getPacketID());
            return false;
        }
        // IQs are addressed to the server domain itself, not to a user or a room.
        iq.setTo(ABServerConfig.XMPP_ONETOONE_DOMAIN);
        final boolean[] received = {false};
        // The one-element array is both the flag and the lock; the listener is added before the
        // send, so a reply that comes back at once is not missed.
        PacketListener listener = AddIQListener.create(this, received);
        connection.addPacketListener(listener, new PacketIDFilter(iq.getPacketID()));
        connection.sendPacket(iq);
        synchronized (received) {
            long end = System.currentTimeMillis() + IQ_REPLY_TIMEOUT;
            // Loops because wait can wake early or spuriously; the remaining time is worked out
            // each round, e.g. 5000 ms at first and about 3000 ms after a wake at 2000 ms.
            while (!received[0] && System.currentTimeMillis() < end) {
                try {
                    // At least 1 ms, since wait(0) would block with no timeout at all.
                    received.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the method reports whatever has
                    // arrived by then.
                    break;
                }
            }
        }
        // Removed once the wait ends, so a reply arriving later finds no listener.
        connection.removePacketListener(listener);
        return received[0];
    }

    /**
     * Runs on Smack's listener thread; the flag is set under the same lock the waiter holds while
     * checking it, and notifyAll wakes the waiter.
     */
    static void lambdaAddIQListener(DorlenexXmppConnection conn, boolean[] received, Packet packet) {
        LogHtk.i(LogHtk.XMPP_TAG, "IQ answered: " + packet.getPacketID());
        synchronized (received) {
            received[0] = true;
            received.notifyAll();
        }
    }

    public void getKiteMessages(String kiteRoomJid, String beforeTime) {
        // With beforeTime null the query carries only the page size; otherwise it also carries
        // beforeTime. Answers come back as ArchivedMessage extensions in messageIN.
        KiteMessagesIQ iq = beforeTime == null ? new KiteMessagesIQ(KITE_PAGE_SIZE) : new KiteMessagesIQ(KITE_PAGE_SIZE, beforeTime);
        iq.setTo(kiteRoomJid);
        iq.setPacketID(newId(XMPPConst.ID_IQ_KITE));
        // Sent straight away, not queued, and without waiting for a reply.
        send(iq);
    }

    // ======================================= outgoing messages =======================================

    public void updateChatState(String toJid, Message.Type type, ChatState chatState) {
        outExecutor.execute(UpdateChatState.create(this, type, toJid, chatState));
    }

    static void lambdaUpdateChatState(DorlenexXmppConnection conn, Message.Type type, String jid, ChatState state) {
        Message message = new Message(jid, type);
        message.setPacketID(newId(XMPPConst.ID_MESSAGE));
        message.addExtension(new ChatStateExtension(state));
        conn.send(message);
    }

    public void messageOUT(RChatMessage message) {
        outExecutor.execute(MessageOut.create(this, message));
    }

    /**
     * Sends a chat message (to the peer) or a group message (to the room), with its subtype, time,
     * sender name, bonus image and question as message properties and its file as an AntBuddyFile,
     * and stores it: a chat message does not come back from the server.
     */
    static void lambdaMessageOUT(DorlenexXmppConnection conn, final RChatMessage chatMessage) {
        // The stored type string picks the route: "groupchat" goes to the room JID built from
        // receiverKey, anything else to the user JID of receiverKey.
        boolean isGroup = Message.Type.groupchat.toString().equals(chatMessage.realmGet$type());
        Message message = new Message(isGroup ? conn.roomJid(chatMessage.getReceiverKey()) : conn.userJid(chatMessage.getReceiverKey()),
                isGroup ? Message.Type.groupchat : Message.Type.chat);
        // The stored ID becomes the packet ID, and lambdaMessageIN stores incoming messages under
        // their packet ID, so an echoed copy lands on the same key.
        message.setPacketID(chatMessage.getId());
        message.setBody(chatMessage.getBody());
        // A missing time is filled before it is sent as a property, so the sent and the stored
        // copy carry the same UTC time.
        if (chatMessage.getTime() == null) {
            chatMessage.setTime(NationalTime.getLocalTimeToUTCTimeFull());
        }
        // setProperty skips null values, so only the fields that are set travel with the message.
        setProperty(message, "subtype", chatMessage.getSubtype());
        setProperty(message, "time", chatMessage.getTime());
        setProperty(message, "senderName", chatMessage.realmGet$senderName());
        setProperty(message, "bonusImg", chatMessage.getBonusImg());
        setProperty(message, "expandBody", chatMessage.realmGet$expandBody());
        RFileDorleNex file = chatMessage.getFileDorleNex();
        if (file != null) {
            // The file goes as an AntBuddyFile extension, which the receiver's lambdaMessageIN
            // turns back into an RFileDorleNex.
            message.addExtension(new AntBuddyFile(file.getName(), file.getSize(), file.getFileUrl(),
                    file.getMimeType(), file.getThumbnailUrl()));
        }
        conn.send(message);

        // Stored on the worker thread after the send; countUnread false keys the opening room on
        // receiverKey and adds no unread count.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                r.copyToRealmOrUpdate(chatMessage);
                updateOpeningRoom(r, chatMessage, isGroup, false);
            });
        } catch (Exception e) {
            LogHtk.e(LogHtk.XMPP_TAG, "Cannot store sent message: " + e);
        } finally {
            realm.close();
        }
    }

    /**
     * Skips nulls, so the receiver reads the property as absent, which the null checks in
     * lambdaMessageIN expect.
     */
    private static void setProperty(Message message, String name, String value) {
        if (value != null) {
            message.setProperty(name, value);
        }
    }

    public void messageOutKite(RKiteRoomMessage message) {
        outExecutor.execute(MessageOutKite.create(this, message));
    }

    /** Group message to the kite room; the room sends it back, and messageIN stores it. */
    static void lambdaMessageOutKite(DorlenexXmppConnection conn, RKiteRoomMessage kiteMessage) {
        // Kite messages are not stored here; the copy the room sends back is stored by messageIN
        // through storeKiteMessage.
        Message message = new Message(kiteMessage.getKiteRoomJid(), Message.Type.groupchat);
        message.setPacketID(kiteMessage.getId());
        message.setBody(kiteMessage.getBody());
        setProperty(message, "subtype", kiteMessage.getSubType());
        // The time is always the moment of sending, not a stored time.
        setProperty(message, "time", NationalTime.getLocalTimeToUTCTimeFull());
        RFileDorleNex file = kiteMessage.getrFileDorleNex();
        if (file != null) {
            message.addExtension(new AntBuddyFile(file.getName(), file.getSize(), file.getFileUrl(),
                    file.getMimeType(), file.getThumbnailUrl()));
        }
        conn.send(message);
    }

    /**
     * Sent at once; the event names this user as supporter with the name and avatar cached at
     * connect time.
     */
    public void startKite(String kiteRoomJid) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.KiteStart);
        ext.setSupporterNode(myJidNode());
        ext.setSupporterName(myName);
        ext.setSupporterAvatar(myAvatar);
        send(eventMessage(kiteRoomJid, XMPPConst.ID_MESSAGE_START_KITE, ext));
    }

    public void enableKiteGroup(String roomKey, String appId) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.EnableKite);
        // The room key travels in the event's from field and the sender's user key in sender; the
        // other room notices use the same layout.
        ext.setFrom(roomKey);
        ext.setSender(myKey);
        ext.setKiteApp(appId);
        send(eventMessage(roomJid(roomKey), XMPPConst.ID_MESSAGE_ENABLE_KITE, ext));
    }

    public void disableKiteGroup(String roomKey) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.DisableKite);
        ext.setFrom(roomKey);
        ext.setSender(myKey);
        send(eventMessage(roomJid(roomKey), XMPPConst.ID_MESSAGE_DISABLE_KITE, ext));
    }

    public void sendMessageRemoveRoom(String roomKey) {
        outExecutor.execute(SendMessageRemoveRoom.create(this, roomKey));
    }

    static void lambdaSendMessageRemoveRoom(DorlenexXmppConnection conn, String roomId) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.DeleteGroup);
        ext.setFrom(roomId);
        ext.setSender(conn.myKey);
        // The same DeleteGroup event as sendMessageRemoveRoomToAnotherClient, but wrapped in
        // RemoveRoomMessage, queued, and always sent to the room itself.
        RemoveRoomMessage message = new RemoveRoomMessage();
        message.setTo(conn.roomJid(roomId));
        message.setType(Message.Type.groupchat);
        message.setPacketID(newId(XMPPConst.ID_MESSAGE_REMOVE));
        message.addExtension(ext);
        conn.send(message);
    }

    /**
     * Sends the DeleteGroup notice to the given JID rather than to the room.
     */
    public void sendMessageRemoveRoomToAnotherClient(String to, String roomKey) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.DeleteGroup);
        ext.setFrom(roomKey);
        ext.setSender(myKey);
        send(eventMessage(to, XMPPConst.ID_MESSAGE_REMOVE, ext));
    }

    /** Called as (archived|active, orgKey@MUC, sender user key, room key). */
    public void sendMessageArchiveOrReactiveRoom(String action, String to, String senderKey, String roomKey) {
        // Any action other than exactly "archived" is sent as ReActiveRoom.
        MessageEventExt ext = new MessageEventExt("archived".equals(action) ? MessageEventExt.Type.ArchiveRoom : MessageEventExt.Type.ReActiveRoom);
        ext.setFrom(roomKey);
        ext.setSender(senderKey);
        send(eventMessage(to, XMPPConst.ID_MESSAGE_ARCHIVE, ext));
    }

    /** Called as (public|private, orgKey@MUC, sender user key, room key). */
    public void sendMessageChangeTypeRoom(String newType, String to, String senderKey, String roomKey) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.ChangeGroupType);
        ext.setFrom(roomKey);
        ext.setSender(senderKey);
        // Receivers treat only the exact text "public" as public; any other value makes the room
        // private.
        ext.setNewGroupType(newType);
        send(eventMessage(to, XMPPConst.ID_MESSAGE, ext));
    }

    public void sendMessageChangeRoomTopic(String topic, String to, String senderKey, String roomKey) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.ChangeTopicName);
        ext.setFrom(roomKey);
        ext.setSender(senderKey);
        ext.setTopicName(topic);
        send(eventMessage(to, XMPPConst.ID_MESSAGE, ext));
    }

    public void sendMessageChangeRoomName(String name, String to, String senderKey, String roomKey) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.ChangeGroupName);
        ext.setFrom(roomKey);
        ext.setSender(senderKey);
        ext.setNewGroupName(name);
        send(eventMessage(to, XMPPConst.ID_MESSAGE, ext));
    }

    /** The role of user userKey in organisation orgKey becomes manager; the notice goes to roomJid. */
    public void sendMessagePromoteToAdmin(String roomJid, String orgKey, String userKey) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.PromoteToAdmin);
        // The organisation key goes in from and the promoted user in to; on receipt this event
        // only makes the service reload the user me.
        ext.setFrom(orgKey);
        ext.setTo(userKey);
        ext.setSender(myKey);
        send(eventMessage(roomJid, XMPPConst.ID_MESSAGE, ext));
    }

    public void sendMessageRemoveAdminPermission(String roomJid, String orgKey, String userKey) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.RemoveAdminPermission);
        ext.setFrom(orgKey);
        ext.setTo(userKey);
        ext.setSender(myKey);
        send(eventMessage(roomJid, XMPPConst.ID_MESSAGE, ext));
    }

    public void sendXmppBuzzMessage(String to, String roomKey, String orgKey, String senderName) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.BuzzMessage);
        ext.setFrom(roomKey);
        ext.setSender(myKey);
        // The sender's name travels as the event's message body; receivers show it in a toast
        // after the buzz text.
        ext.setMsgBody(senderName);
        send(eventMessage(to, XMPPConst.ID_MESSAGE, ext));
    }

    public void sendMessageBonus(String roomJid, String nameUser, String senderKey, String senderName, String bonusPoint,
                                 String amountKey, String receiverKey, String receiverName) {
        outExecutor.execute(SendMessageBonus.create(this, roomJid, nameUser, senderKey, senderName, bonusPoint,
                amountKey, receiverKey, receiverName));
    }

    /**
     * The bonus card goes to the room: the event names sender and receiver, the points and the
     * card (image), and the body tells the room who gave what to whom.
     */
    static void lambdaSendMessageBonus(DorlenexXmppConnection conn, String roomJid, String nameUser, String senderKey,
                                       String senderName, String bonusPoint, String amountKey, String receiverKey,
                                       String receiverName) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.SendBonus);
        // parseName keeps the node of the room JID, org suffix included: r5_o9 from r5_o9 at the
        // group domain.
        ext.setFrom(StringUtils.parseName(roomJid));
        ext.setSender(senderKey);
        ext.setTo(receiverKey);
        ext.setImgPath(amountKey);
        ext.setBonusPoint(bonusPoint);
        ext.setCreatedAt(NationalTime.getLocalTimeToUTCTimeFull());
        // e.g. sender Ann, user Bob and 10 points give "Ann -> Bob: 10", used both as the event
        // text and as the body.
        String body = senderName + " -> " + nameUser + ": " + bonusPoint;
        ext.setBonusMessage(body);
        // messageIN does not count SendBonus as an event, so with this body a received bonus is
        // stored as a chat message.
        Message message = conn.eventMessage(roomJid, XMPPConst.ID_MESSAGE, ext);
        message.setBody(body);
        setProperty(message, "senderName", senderName);
        conn.send(message);
    }

    /** Called as (orgKey@MUC, userKey, email, nonce, username, name, phone, bio, avatarUrl). */
    public void sendMessageUpdateProfile(String to, String userKey, String email, String nonce, String username,
                                         String name, String phone, String bio, String avatarUrl) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.UpdateProfile);
        // From is always this session's organisation key; the to parameter only picks the address.
        ext.setFrom(orgKey);
        ext.setSender(userKey);
        ext.setEmailUpdate(email);
        ext.setNonceUpdate(nonce);
        ext.setUserNameUpdate(username);
        ext.setFullNameUpdate(name);
        ext.setPhoneUpdate(phone);
        ext.setBioUpdate(bio);
        ext.setAvatarUpdate(avatarUrl);
        send(eventMessage(to, XMPPConst.ID_MESSAGE, ext));
    }

    /**
     * Correction of an earlier message (XEP-0308): new body to toJid, replacing the message whose
     * id is messageId.
     */
    public void sendEditMessage(boolean isGroupChat, String toJid, String msgBody, String chatType, String messageId) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.EditMessage);
        ext.setMsgId(messageId);
        // The type comes from the flag here, not from the JID as in eventMessage.
        Message message = new Message(toJid, isGroupChat ? Message.Type.groupchat : Message.Type.chat);
        message.setPacketID(newId(XMPPConst.ID_MESSAGE));
        message.setBody(msgBody);
        message.addExtension(ext);
        send(message);
    }

    public void sendInviteCallConference(String roomJid, String roomKey, String inviterKey) {
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.InviteCallConference);
        ext.setFrom(roomKey);
        ext.setSender(inviterKey);
        send(eventMessage(roomJid, XMPPConst.ID_MESSAGE_JOINING_CONFERENCECALL, ext));
    }

    // ======================================= incoming =======================================

    public void messageIN(Packet packet) {
        if (packet instanceof Message) {
            Message message = (Message) packet;
            // Error stanzas are logged and dropped before any extension is looked at.
            if (message.getType() == Message.Type.error) {
                LogHtk.e(LogHtk.XMPPMessage, "Error message: " + message.toXML());
                return;
            }
            boolean hasEvent = false;
            ArchivedMessage archived = null;
            // Every extension is checked, so a message with several event extensions queues one
            // task for each.
            for (PacketExtension ext : message.getExtensions()) {
                if (ext instanceof ArchivedMessage) {
                    archived = (ArchivedMessage) ext;
                } else if (ext instanceof MessageEventExt && ((MessageEventExt) ext).getType() != MessageEventExt.Type.EditMessage
                        && ((MessageEventExt) ext).getType() != MessageEventExt.Type.SendBonus) {
                    // hasEvent keeps the body from being stored below; edits and bonuses were left
                    // out of this branch so that their bodies still are.
                    hasEvent = true;
                    MessageEventExt event = (MessageEventExt) ext;
                    if (event.getType() == MessageEventExt.Type.KiteRequest) {
                        // Kite requests, assignments and transfers get this connection in their
                        // tasks; other events get only the extension and the packet.
                        inExecutor.execute(ProcessRequestFromCustomer.create(this, packet, event));
                    } else if (event.getType() == MessageEventExt.Type.KiteAssignSupporter) {
                        inExecutor.execute(ProcessKiteAssignerSupporter.create(this, event));
                    } else if (event.getType() == MessageEventExt.Type.KiteTransferSupport) {
                        inExecutor.execute(ProcessKiteTransferSupport.create(this, event));
                    } else {
                        inExecutor.execute(MessageInExtensionTask.create(ext, packet));
                    }
                } else if (ext instanceof KiteRoomCloseExt) {
                    hasEvent = true;
                    inExecutor.execute(MessageInExtensionTask.create(ext, packet));
                }
            }
            // An archive answer takes precedence: the forwarded message inside it is stored as a
            // kite message, with the delay stamp as its time.
            if (archived != null) {
                storeKiteMessage(archived.message, archived.stamp);
            } else if (!hasEvent && (message.getBody() != null || message.getExtension(AntBuddyFile.ELEMENT, AntBuddyFile.NAMESPACE) != null)) {
                // A body from the bare JID of a stored kite room is a kite message; anything else
                // goes to the chat tables.
                if (isKiteRoom(StringUtils.parseBareAddress(message.getFrom()))) {
                    storeKiteMessage(message, null);
                } else {
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        // This transaction runs on the listener's thread, not on inExecutor.
                        realm.executeTransaction(MessageInTransaction.create(message, realm));
                    } catch (Exception e) {
                        LogHtk.e(LogHtk.XMPPMessage, "Cannot store message " + message.getPacketID() + ": " + e);
                    } finally {
                        realm.close();
                    }
                }
            }
        } else if (packet instanceof Presence) {
            presenceIN((Presence) packet);
        } else if (packet instanceof NewUserIQ || packet instanceof RosterPacket) {
            // A roster push (IQ set) tells that a user was added or changed: reload the users.
            if (((IQ) packet).getType() == IQ.Type.SET && abService != null) {
                // Nothing is reloaded for IQ types other than set, or when no service was given
                // through setAbService.
                LogHtk.i(LogHtk.KiteXMPP, "Roster push: reloading users");
                abService.loadUsers();
            }
        }
    }

    /**
     * Opens its own Realm because callers may be on any thread; true when a stored kite room has
     * exactly this bare JID.
     */
    private static boolean isKiteRoom(String bareJid) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.where(RRoomKite.class).equalTo("jid", bareJid).findFirst() != null;
        } finally {
            realm.close();
        }
    }

    private void storeKiteMessage(Message message, String stamp) {
        final RKiteRoomMessage kiteMessage = new RKiteRoomMessage();
        kiteMessage.setId(message.getPacketID());
        kiteMessage.setBody(message.getBody());
        kiteMessage.setKiteRoomJid(StringUtils.parseBareAddress(message.getFrom()));
        // The nick is the resource part of the room JID, i.e. the sender's name inside the room.
        kiteMessage.setNick(StringUtils.parseResource(message.getFrom()));
        Object time = message.getProperty("time");
        // Time priority: the archive stamp, then the time property, then the current UTC time.
        kiteMessage.setTime(stamp != null ? stamp : time != null ? time.toString() : NationalTime.getLocalTimeToUTCTimeFull());
        Object subtype = message.getProperty("subtype");
        kiteMessage.setSubType(subtype != null ? subtype.toString() : null);
        for (PacketExtension ext : message.getExtensions()) {
            if (ext instanceof AntBuddyFile) {
                kiteMessage.setrFileDorleNex((AntBuddyFile) ext);
            }
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            // copyToRealmOrUpdate overwrites a stored row with the same key instead of failing, so
            // a message seen twice is not added twice.
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(kiteMessage));
        } finally {
            realm.close();
        }
    }

    /**
     * Stores an incoming chat or group message (from the peer user or from a room, nick = sender's
     * JID node) and counts it as unread in its opening chat room.
     */
    static void lambdaMessageIN(Message message, Realm captured, Realm realm) {
        // captured is the Realm passed when the transaction was built and realm the one it runs
        // on; messageIN passes the same instance for both.
        RUserMe me = captured.where(RUserMe.class).findFirst();
        if (me == null) {
            return;
        }
        boolean isGroup = message.getType() == Message.Type.groupchat;
        // For groups the sender is the nick and the chat is the room node; for chat both come from
        // the user node. From r5_o9 at the group domain with nick u1_o9 gives senderKey u1 and
        // chatKey r5; from u2_o9 at the one-to-one domain gives u2 for both.
        String fromNode = isGroup ? StringUtils.parseResource(message.getFrom()) : StringUtils.parseName(message.getFrom());
        String senderKey = fromNode.split("_")[0];
        String chatKey = isGroup ? StringUtils.parseName(message.getFrom()).split("_")[0] : senderKey;
        // e.g. from o9 at the group domain in organisation o9: chatKey o9 equals the organisation
        // key, so nothing is stored.
        if (isGroup && chatKey.equals(me.getCurrentOrg().getKey())) {
            // Plain messages in the organisation room are not a chat of their own.
            return;
        }

        RChatMessage chatMessage = new RChatMessage();
        chatMessage.setId(message.getPacketID());
        chatMessage.setType(message.getType().toString());
        Object subtype = message.getProperty("subtype");
        chatMessage.setSubtype(subtype != null ? subtype.toString() : null);
        Object time = message.getProperty("time");
        chatMessage.setTime(time != null ? time.toString() : NationalTime.getLocalTimeToUTCTimeFull());
        chatMessage.setBody(message.getBody());
        Object expandBody = message.getProperty("expandBody");
        if (expandBody != null) {
            chatMessage.setExpandBody(expandBody.toString());
        }
        Object bonusImg = message.getProperty("bonusImg");
        if (bonusImg != null) {
            chatMessage.setBonusImg(bonusImg.toString());
        }
        Object senderName = message.getProperty("senderName");
        if (senderName != null) {
            chatMessage.setSenderName(senderName.toString());
        }
        chatMessage.setSenderKey(senderKey);
        chatMessage.setFromKey(chatKey);
        chatMessage.setSenderJid(StringUtils.parseBareAddress(message.getFrom()));
        // A group message is addressed to its room, a one-to-one message to this user.
        chatMessage.setReceiverKey(isGroup ? chatKey : me.getKey());
        chatMessage.setReceiverJid(StringUtils.parseBareAddress(message.getTo()));
        chatMessage.setOrg(me.getCurrentOrg().getKey());
        for (PacketExtension ext : message.getExtensions()) {
            if (ext instanceof AntBuddyFile) {
                chatMessage.setFileDorleNex(new RFileDorleNex((AntBuddyFile) ext));
            } else if (ext instanceof MessageEventExt && ((MessageEventExt) ext).getType() == MessageEventExt.Type.EditMessage) {
                // A correction replaces the body of the message it names.
                RChatMessage edited = realm.where(RChatMessage.class).equalTo("id", ((MessageEventExt) ext).getMsgId()).findFirst();
                // The named message changes only when it has the same sender, and the correction
                // itself is never stored; a correction naming an unknown ID is dropped.
                if (edited != null && senderKey.equals(edited.getSenderKey())) {
                    edited.setBody(message.getBody());
                    edited.setIsModified(true);
                }
                return;
            }
        }
        // A missed-call notice whose body contains this user's username is rewritten into
        // localized text naming the caller's username; if the caller is not stored, the body stays
        // as received.
        if (XMPPConst.MISS_CALL.equalsIgnoreCase(chatMessage.getSubtype()) && message.getBody() != null
                && message.getBody().contains(me.getUsername())) {
            RUser sender = realm.where(RUser.class).equalTo("key", senderKey).findFirst();
            if (sender != null) {
                chatMessage.setBody(DorlenexApplication.getContext().getString(dorlenex.htk.com.antbuddynhg.R.string.you_have_one_miss_call)
                        + " @" + sender.getUsername() + ". "
                        + DorlenexApplication.getContext().getString(dorlenex.htk.com.antbuddynhg.R.string.wana_call_back));
            }
        }
        realm.copyToRealmOrUpdate(chatMessage);
        // countUnread is false for this user's own messages, such as ones sent from another
        // device, so they add no unread count.
        updateOpeningRoom(realm, chatMessage, isGroup, !senderKey.equals(me.getKey()));

        // "adduser" / "remove" (body roomKey/userKey) naming this user: the room is read from the
        // server and joined, or dropped.
        String body = message.getBody();
        // e.g. in room r5 with this user u1, the body r5/u1 matches; a membership change naming
        // another user matches nothing here.
        if (isGroup && body != null && body.equals(chatKey + "/" + me.getKey()) && DorlenexService.getInstance() != null) {
            if (XMPPConst.adduser.equals(chatMessage.getSubtype())) {
                DorlenexService.getInstance().getRequestAPI().getRoomInfo(chatKey);
            } else if ("remove".equals(chatMessage.getSubtype())) {
                final String roomKey = chatKey;
                // Queued on inExecutor, so the delete runs in its own transaction on that thread
                // rather than inside the one open here.
                inExecutor.execute(() -> {
                    deleteRoom(roomKey);
                    postRoomGone(roomKey);
                });
            }
        }
    }

    /** Last message of the chat and, for a message from someone else in a chat not on screen, one more unread. */
    private static void updateOpeningRoom(Realm realm, RChatMessage chatMessage, boolean isGroup, boolean countUnread) {
        // Keyed on the other side of the chat: the room for a group, the sender for a counted
        // one-to-one message, and receiverKey when nothing is counted, e.g. an outgoing message to
        // u2 uses u2.
        String chatKey = isGroup || !countUnread ? chatMessage.getReceiverKey() : chatMessage.getSenderKey();
        ROpeningChatRoom opening = realm.where(ROpeningChatRoom.class).equalTo("chatRoomKey", chatKey).findFirst();
        if (opening == null) {
            RUserMe me = realm.where(RUserMe.class).findFirst();
            ROpeningChatRoom created = new ROpeningChatRoom();
            // The entry ID is userKey_chatKey, e.g. u1_r5; with no user me stored it is the chat
            // key alone.
            created.set_id((me != null ? me.getKey() + "_" : "") + chatKey);
            created.setChatRoomKey(chatKey);
            created.setIsMuc(isGroup);
            if (isGroup) {
                created.realmSet$rRoom(realm.where(RRoom.class).equalTo("key", chatKey).findFirst());
            } else {
                created.realmSet$rUser(realm.where(RUser.class).equalTo("key", chatKey).findFirst());
            }
            if (created.realmGet$rRoom() == null && created.realmGet$rUser() == null) {
                // Room or user not stored (yet): no recent entry without its room or user.
                return;
            }
            opening = realm.copyToRealmOrUpdate(created);
        }
        RLastMessage last = new RLastMessage();
        last.realmSet$id(chatMessage.getId());
        last.realmSet$body(chatMessage.getBody());
        last.realmSet$time(chatMessage.getTime());
        last.realmSet$senderKey(chatMessage.getSenderKey());
        last.realmSet$rFile(chatMessage.getFileDorleNex());
        opening.realmSet$lastMessage(last);
        // The ordering time is the device clock at the moment of storing, not the message's own
        // time.
        opening.realmSet$lastMessageTime(System.currentTimeMillis());
        // The chat on screen is named by the CHATROOM_ROOMKEY preference, and messages into it add
        // no unread count.
        if (countUnread && !chatKey.equals(ABSharedPreference.get("CHATROOM_ROOMKEY"))) {
            opening.setNumberOfUnreadMessages(opening.getNumberOfUnreadMessages() + 1);
            opening.realmSet$isUnread(true);
        }
    }

    /**
     * Presence of a user (one entry per resource in RLoggedDevice, the user's status in RUser), and
     * the kite room's answer to joinKiteRoom.
     */
    private void presenceIN(Presence presence) {
        String from = presence.getFrom();
        if (from == null) {
            return;
        }
        String bare = StringUtils.parseBareAddress(from);
        // A join answer is recognised by its ID prefix and the pending room JID; it is consumed
        // here and not treated as a user's presence.
        if (presence.getPacketID() != null && presence.getPacketID().startsWith(XMPPConst.ID_PRESENCE_JOINKITE)
                && bare.equals(kiteRoomJoining)) {
            if (presence.getType() == Presence.Type.error) {
                LogHtk.e(LogHtk.KiteXMPP, "Cannot join kite room " + bare);
            } else if (kiteListener != null) {
                // Cleared only on success, so after an error a later answer from the same room
                // still matches.
                kiteRoomJoining = null;
                kiteListener.onJoinKiteRoomSuccess();
            }
            return;
        }
        // Only presences from the one-to-one domain are user presences; room presences stop here.
        if (!StringUtils.parseServer(from).equals(ABServerConfig.XMPP_ONETOONE_DOMAIN)) {
            return;
        }
        // e.g. u2_o9 at the one-to-one domain with resource Android gives user u2 and resource
        // Android; each resource counts as one device.
        final String userKey = StringUtils.parseName(from).split("_")[0];
        String resource = StringUtils.parseResource(from);
        if (presence.getType() == Presence.Type.available) {
            // An available presence without a mode counts as plain available.
            Presence.Mode mode = presence.getMode() != null ? presence.getMode() : Presence.Mode.available;
            RLoggedDevice.addDeviceResource(userKey, resource, mode.toString());
        } else if (presence.getType() == Presence.Type.unavailable) {
            RLoggedDevice.removeDeviceResource(userKey, resource);
        } else {
            // Other presence types, such as subscribe or error, change nothing.
            return;
        }
        String status = RLoggedDevice.getStatusResource(userKey);
        // With no device left, the user is shown as coffline.
        final String xmppStatus = status != null ? status : RUser.XMPPStatus.coffline.toString();
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                RUser user = r.where(RUser.class).equalTo("key", userKey).findFirst();
                if (user != null) {
                    user.setXmppStatus(xmppStatus);
                }
            });
        } finally {
            realm.close();
        }
    }

    /** One event of a message: rooms, roles, profiles, kite module, kite conversations, buzz. */
    static void lambdaMessageIN(PacketExtension extension, Packet packet) {
        // A kite close extension is turned into a KiteClose event, so both forms end in
        // lambdaProcessKiteRoomClose.
        if (extension instanceof KiteRoomCloseExt) {
            KiteRoomCloseExt close = (KiteRoomCloseExt) extension;
            MessageEventExt event = new MessageEventExt(MessageEventExt.Type.KiteClose);
            event.setTo(close.getTo());
            event.setArchiveLink(close.getArchiveLink());
            event.setMsgId(close.getMsgId());
            event.setRoomKey(close.getRoomKey());
            event.setAppId(close.getAppId());
            lambdaProcessKiteRoomClose(event);
            return;
        }
        final MessageEventExt event = (MessageEventExt) extension;
        // Events whose type did not parse are ignored.
        if (event.getType() == null) {
            return;
        }
        LogHtk.i(LogHtk.XMPPMessage, "Event " + event.getType() + " from " + packet.getFrom());
        switch (event.getType()) {
            case KiteAccept:
                // The kite tasks are run in place with run() rather than queued again.
                ProcessKiteAccept.create(event).run();
                break;
            case KiteClose:
                ProcessKiteRoomClose.create(event).run();
                break;
            case KiteLeaveConversation:
                ProcessKiteLeaveConversation.create(event).run();
                break;
            case EnableKite:
                ProcessEnableKiteGroup.create(event).run();
                break;
            case DisableKite:
                ProcessDisableKiteGroup.create(event).run();
                break;
            case ArchiveRoom:
            case ReActiveRoom:
                // ArchiveRoom sets status archived and ReActiveRoom sets active; lambdaJoinRooms
                // skips rooms that stay archived.
                updateRoom(event.getFrom(), room -> room.setStatus(event.getType() == MessageEventExt.Type.ArchiveRoom ? "archived" : "active"));
                // Posted even when the room is not stored, so subscribers hear of the change in
                // any case.
                postRoomGone(event.getFrom());
                break;
            case DeleteGroup:
                deleteRoom(event.getFrom());
                postRoomGone(event.getFrom());
                break;
            case ChangeGroupName:
                updateRoom(event.getFrom(), room -> room.setName(event.getNewGroupName()));
                break;
            case ChangeTopicName:
                updateRoom(event.getFrom(), room -> room.setTopic(event.getTopicName()));
                break;
            case ChangeGroupType:
                updateRoom(event.getFrom(), room -> room.setIsPublic("public".equals(event.getNewGroupType())));
                break;
            case PromoteToAdmin:
            case RemoveAdminPermission:
            case UpdateRedeem:
                // The user's role or points changed on the server: read and store the user again.
                if (DorlenexService.getInstance() != null) {
                    DorlenexService.getInstance().loadUserMe(null);
                }
                break;
            case UpdateProfile:
                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.executeTransaction(r -> {
                        // Only the name and avatar are taken from the update; email, phone, bio
                        // and the rest are not stored.
                        RUser user = r.where(RUser.class).equalTo("key", event.getSender()).findFirst();
                        if (user != null) {
                            user.setName(event.getFullNameUpdate());
                            user.setAvatar(event.getAvatarUpdate());
                        }
                    });
                } finally {
                    realm.close();
                }
                break;
            case BuzzMessage:
                if (DorlenexService.getInstance() != null) {
                    // The buzz is shown only while the service is running.
                    ShowToastMessage.create(null, "buzz", DorlenexApplication.getContext().getString(R.string.chat_buzz)
                            + ": " + event.getMsgBody(), false, LogHtk.XMPPMessage, event.getFrom()).run();
                }
                break;
            default:
                break;
        }
    }

    private interface RoomChange {
        void apply(RRoom room);
    }

    /**
     * A missing room is ignored; the change runs inside the transaction, so it writes to the
     * stored object.
     */
    private static void updateRoom(final String roomKey, final RoomChange change) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                RRoom room = r.where(RRoom.class).equalTo("key", roomKey).findFirst();
                if (room != null) {
                    change.apply(room);
                }
            });
        } finally {
            realm.close();
        }
    }

    private static void deleteRoom(final String roomKey) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                // The opening entry and the room are removed in one transaction, so the recent
                // list is not left with an entry for a deleted room.
                r.where(ROpeningChatRoom.class).equalTo("chatRoomKey", roomKey).findAll().deleteAllFromRealm();
                r.where(RRoom.class).equalTo("key", roomKey).findAll().deleteAllFromRealm();
            });
        } finally {
            realm.close();
        }
    }

    /**
     * Two posts: one carries the room key, the other only the ARCHIVED_REACTIVE_ROOM event name.
     */
    private static void postRoomGone(String roomKey) {
        ArchivedOrReActiveOrDeleteRoom event = new ArchivedOrReActiveOrDeleteRoom();
        event.roomKey = roomKey;
        EventBus.getDefault().post(event);
        DorlenexService.MessageEventRoom roomEvent = new DorlenexService.MessageEventRoom();
        roomEvent.strEvent = DorlenexService.MessageEventRoom.ARCHIVED_REACTIVE_ROOM;
        EventBus.getDefault().post(roomEvent);
    }

    /**
     * The title, message and extra are logged in full; only the message text is shown in the
     * toast.
     */
    static void lambdaShowToastMessage(DorlenexXmppConnection conn, String title, String message, boolean isError,
                                       String tag, String extra) {
        if (isError) {
            LogHtk.e(tag, title + ": " + message + " (" + extra + ")");
        } else {
            LogHtk.i(tag, title + ": " + message + " (" + extra + ")");
        }
        // The toast is posted to the main looper, while the log line is written on the caller's
        // thread.
        mainHandler.post(() -> ToastHtk.showToast(message, DorlenexApplication.getContext()));
    }

    // ======================================= kite events =======================================

    /** The kite conversations changed on the server: read them again. */
    private static void reloadKiteRooms() {
        // Nothing is reloaded while the service is not running.
        if (DorlenexService.getInstance() != null) {
            DorlenexService.getInstance().loadKiteRoom();
        }
    }

    private interface MessageChange {
        void apply(RChatMessage message);
    }

    private static void updateMessage(final String id, final MessageChange change) {
        // A null ID, as from an event without a message ID, changes nothing.
        if (id == null) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(r -> {
                RChatMessage message = r.where(RChatMessage.class).equalTo("id", id).findFirst();
                if (message != null) {
                    change.apply(message);
                }
            });
        } finally {
            realm.close();
        }
    }

    /**
     * A visitor asks for support in kite group event.getTo(): the request shows in the group's chat
     * (with its take button) and as the customer-request popup; the new kite room is read from the
     * server.
     */
    static void lambdaProcessRequestFromCustomer(DorlenexXmppConnection conn, Packet packet, final MessageEventExt event) {
        final Message message = (Message) packet;
        // A missing body becomes an empty question, so the extras and fields below never carry a
        // null question.
        final String question = message.getBody() != null ? message.getBody() : "";
        final String groupKey = event.getTo();
        String groupName = "";
        Realm realm = Realm.getDefaultInstance();
        try {
            RRoom group = realm.where(RRoom.class).equalTo("key", groupKey).findFirst();
            if (group != null) {
                groupName = group.getName();
            }
            final RChatMessage request = new RChatMessage();
            // The request is stored under the event's message ID, which later kite events use to
            // find and update it.
            request.setId(event.getMsgId());
            request.setType(Message.Type.groupchat.toString());
            request.setSubtype(KiteConst.KiteStyle.KITE_REQUEST.toString());
            request.setTime(NationalTime.getLocalTimeToUTCTimeFull());
            request.setReceiverKey(groupKey);
            request.setSenderKey(event.getRoomKey());
            request.setFromKey(groupKey);
            // When conn is null, the request's organisation is left unset.
            request.setOrg(conn != null ? conn.orgKey : null);
            request.setBody("");
            request.setKiteAvailable(true);
            request.setShowRequestButton(true);
            request.setKiteBody(question);
            request.setQuestion(question);
            request.setExpandBody(question);
            request.setNameCustomer(event.getName());
            request.realmSet$emailCustomer(event.getEmail());
            request.realmSet$phoneCustomer(event.getPhone());
            request.realmSet$customerRoomKey(event.getRoomKey());
            realm.executeTransaction(r -> {
                r.copyToRealmOrUpdate(request);
                // Stored as a group message of the kite group and counted unread there, unless
                // that group is on screen.
                updateOpeningRoom(r, request, true, true);
            });
        } finally {
            realm.close();
        }
        reloadKiteRooms();

        Intent intent = new Intent("ACTION_CUSTOMER_REQUEST");
        // setPackage limits delivery of the broadcast to this app's own receivers.
        intent.setPackage(DorlenexApplication.getContext().getPackageName());
        intent.putExtra("namKiteGroup", groupName);
        // The customerRoomKey extra carries the message ID, while the stored customerRoomKey field
        // holds event.getRoomKey().
        intent.putExtra("customerRoomKey", event.getMsgId());
        intent.putExtra("nameCustomer", event.getName());
        intent.putExtra("questionCustomer", question);
        Object location = message.getProperty("location");
        intent.putExtra("locationCustomer", location != null ? location.toString() : "");
        intent.putExtra("phoneCustomer", event.getPhone());
        intent.putExtra("emailCustomer", event.getEmail());
        DorlenexApplication.getContext().sendBroadcast(intent);
    }

    /** Another supporter took the request: its button goes and the kite rooms are read again. */
    static void lambdaProcessKiteAccept(final MessageEventExt event) {
        // Only the message with the request's ID changes: its take button goes, the taker is
        // recorded and it shows as taken.
        updateMessage(event.getReqMsgId(), message -> {
            message.setShowRequestButton(false);
            message.setSupporter(event.getSupporter());
            message.setSubtype(KiteConst.KiteStyle.KITE_TAKEN_REQUEST.toString());
        });
        reloadKiteRooms();
    }

    /** The conversation was closed: its request message gets the archive link, its kite room goes. */
    static void lambdaProcessKiteRoomClose(final MessageEventExt event) {
        updateMessage(event.getMsgId(), message -> {
            message.setShowRequestButton(false);
            message.setArchivedURL(event.getArchiveLink());
            message.setSubtype(KiteConst.KiteStyle.KITE_CLOSED_REQUEST.toString());
        });
        Realm realm = Realm.getDefaultInstance();
        try {
            // Deleted by kite room key before the reload, so the closed room is gone before the
            // reload runs.
            realm.executeTransaction(r -> r.where(RRoomKite.class).equalTo("key", event.getRoomKey()).findAll().deleteAllFromRealm());
        } finally {
            realm.close();
        }
        reloadKiteRooms();
    }

    /**
     * Leave, assignment and transfer only reload the kite rooms; the event's fields are not read.
     */
    static void lambdaProcessKiteLeaveConversation(MessageEventExt event) {
        reloadKiteRooms();
    }

    /** This user was made co-supporter of a conversation: read the kite rooms again (their pins come with them). */
    static void lambdaProcessKiteAssignerSupporter(DorlenexXmppConnection conn, MessageEventExt event) {
        reloadKiteRooms();
    }

    static void lambdaProcessKiteTransferSupport(DorlenexXmppConnection conn, MessageEventExt event) {
        reloadKiteRooms();
    }

    /** Kite was switched on for group event.getFrom(). */
    static void lambdaProcessEnableKiteGroup(final MessageEventExt event) {
        updateRoom(event.getFrom(), room -> room.setKiteApp(event.getKiteApp()));
    }

    /** Kite was switched off for group event.getFrom(). */
    static void lambdaProcessDisableKiteGroup(MessageEventExt event) {
        // An empty kite app marks the group as having kite switched off.
        updateRoom(event.getFrom(), room -> room.setKiteApp(""));
    }

    // ======================================= archive query =======================================

    /**
     * One message of an archive (urn:xmpp:mam:tmp) answer: &lt;result&gt;&lt;forwarded&gt;&lt;delay
     * stamp/&gt;&lt;message/&gt;&lt;/forwarded&gt;&lt;/result&gt;.
     */
    static class ArchivedMessage implements PacketExtension {
        /**
         * Shares KiteMessagesIQ's namespace, so the provider registered for result in that
         * namespace parses each archive item.
         */
        static final String ELEMENT = "result";

        Message message;
        String stamp;

        @Override
        public String getElementName() {
            return ELEMENT;
        }

        @Override
        public String getNamespace() {
            return KiteMessagesIQ.NAMESPACE;
        }

        @Override
        public String toXML() {
            // Serialises as an empty element; only the fields the provider parses carry data.
            return "<" + ELEMENT + " xmlns=\"" + KiteMessagesIQ.NAMESPACE + "\"/>";
        }

        static class Provider implements PacketExtensionProvider {
            @Override
            public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
                ArchivedMessage result = new ArchivedMessage();
                // Depth of the result element; reading stops at its end tag, at the same depth, or
                // at the end of input.
                int depth = parser.getDepth();
                while (true) {
                    int event = parser.next();
                    if (event == XmlPullParser.START_TAG) {
                        if ("delay".equals(parser.getName())) {
                            result.stamp = parser.getAttributeValue("", "stamp");
                        } else if ("message".equals(parser.getName())) {
                            // parseMessage reads the whole message element, so its children never
                            // reach this loop.
                            result.message = (Message) PacketParserUtils.parseMessage(parser);
                        }
                    } else if ((event == XmlPullParser.END_TAG && parser.getDepth() == depth) || event == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                }
                // Null when no message was found, so an empty result adds no extension.
                return result.message != null ? result : null;
            }
        }
    }
}
