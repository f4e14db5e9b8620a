/*
 * Checks that actions of other users reach alice's signed-in app and land in her Realm. The first
 * test walks one visitor request through take, transfer, co-supporter, leave and close by REST
 * with bob's and carol's tokens, polling alice's RChatMessage or RRoomKite rows after each call;
 * each step builds on the one before, so their order must stay. The second test has bob create a
 * private group and add user u1, then opens a separate Smack connection as bob, joins the group's
 * conference room and sends kite enable and disable events, polling the group's RRoom kiteApp
 * after each.
 */
package dorlenex.htk.com.antbuddynhg.kite;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;
import io.realm.Realm;
import java.util.function.Predicate;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.MUCInitialPresence;
import org.junit.Test;

public class KiteEventsTest extends KiteBase {

    /** Waits until alice's copy of the request message holds. */
    private boolean request(String msgId, Predicate<RChatMessage> test) {
        return waitUntil(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                RChatMessage message = realm.where(RChatMessage.class).equalTo("id", msgId).findFirst();
                return message != null && test.test(message);
            } finally {
                realm.close();
            }
        });
    }

    /** The other supporters' calls reach alice's app as kite events: taken, transferred, assigned, left, closed. */
    @Test
    public void otherSupportersCallsReachTheAppAsEvents() throws Exception {
        signIn("alice", "alice-pass");
        assertTrue("xmpp", xmppReady());
        JsonObject request = visitorRequest("Nora", "Help");
        String key = key(request);
        String msgId = request.get("requestMsgId").getAsString();
        String bob = token("bob", "bob-pass");
        // Before anyone takes the request, its message shows the request button.
        assertTrue("request", request(msgId, m -> m.realmGet$isShowRequestButton()));

        call("PUT", API + "requests/" + msgId + "/take", bob, "{}");
        // After bob's take the button is hidden and the supporter holds bob's display name.
        assertTrue("taken", request(msgId, m -> !m.realmGet$isShowRequestButton() && "Bob Member".equals(m.realmGet$supporter())));
        call("PUT", API + "requests/" + msgId + "/transfer", bob, "{\"to\":{\"key\":\"u1\"}}");
        assertTrue("transferred", kiteRoomIs(key, k -> k.getSupporter() != null && "u1".equals(k.getSupporter().getKey())));
        call("PUT", API + "requests/" + msgId + "/co-supporter", bob, "{\"coSupporter\":{\"key\":\"u3\"}}");
        assertTrue("assigned", kiteRoomIs(key, k -> k.getCoSupporters().size() == 1));
        call("PUT", API + "requests/" + msgId + "/leave", token("carol", "carol-pass"), "{}");
        assertTrue("left", kiteRoomIs(key, k -> k.getCoSupporters().isEmpty()));
        call("PUT", API + "rooms/" + key + "/close", bob, null);
        // String.valueOf turns a missing archivedURL into the text null, so the check just keeps
        // polling instead of throwing.
        assertTrue("closed", request(msgId, m -> String.valueOf(m.realmGet$archivedURL()).endsWith("/" + key)));
        assertTrue("room gone", waitUntil(() -> {
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        return realm.where(RRoomKite.class).equalTo("key", key).findFirst() == null;
                    } finally {
                        realm.close();
                    }
                }));
    }

    /** Another admin switching kite on and off for a group of alice's reaches her app over XMPP. */
    @Test
    public void kiteSwitchOfAnotherAdminReachesTheApp() throws Exception {
        String bobToken = token("bob", "bob-pass");
        // The nanoTime suffix gives each run a group name of its own.
        String key = call("POST", "https://dorlenex.com/api/rooms", bobToken,
                "{\"name\":\"Desk " + System.nanoTime() + "\",\"isPublic\":false}").get("key").getAsString();
        call("POST", "https://dorlenex.com/api/rooms/" + key + "/users", bobToken, "{\"users\":[\"u1\"]}");
        signIn("alice", "alice-pass");
        assertTrue("xmpp", xmppReady());
        // The group must exist with an empty kiteApp; a null kiteApp would not match, since group
        // compares with equals on the given value.
        assertTrue("group", group(key, ""));

        ConnectionConfiguration config = new ConnectionConfiguration("messenger.example", 5222, "messenger.example");
        // No general presence is sent at login, so bob appears only through the room join below.
        config.setSendPresence(false);
        XMPPConnection bob = new XMPPConnection(config);
        bob.connect();
        try {
            // Bob logs in with the local part u2_o1, his REST token as password and the resource
            // test.
            bob.login("u2_o1", bobToken, "test");
            String roomJid = key + "_o1@conference.messenger.example";
            Presence join = new Presence(Presence.Type.available);
            join.setTo(roomJid + "/u2_o1");
            // MUCInitialPresence makes the presence a multi-user chat join, which the room
            // requires before it relays bob's groupchat messages.
            join.addExtension(new MUCInitialPresence());
            bob.sendPacket(join);
            bob.sendPacket(kiteSwitch(roomJid, key, MessageEventExt.Type.EnableKite, "appDesk"));
            assertTrue("enabled", group(key, "appDesk"));
            bob.sendPacket(kiteSwitch(roomJid, key, MessageEventExt.Type.DisableKite, null));
            assertTrue("disabled", group(key, ""));
        } finally {
            // Disconnecting in finally closes bob's connection even when an assertion fails.
            bob.disconnect();
        }
    }

    /**
     * Builds a groupchat message to the room with a MessageEventExt whose from is the group key
     * and sender u2; only an enable passes an app id, so a disable carries no kite app.
     */
    private static Message kiteSwitch(String roomJid, String roomKey, MessageEventExt.Type type, String appId) {
        MessageEventExt ext = new MessageEventExt(type);
        ext.setFrom(roomKey);
        ext.setSender("u2");
        if (appId != null) {
            ext.setKiteApp(appId);
        }
        Message message = new Message(roomJid, Message.Type.groupchat);
        message.addExtension(ext);
        return message;
    }

    /**
     * Polls until the group's RRoom exists and its kiteApp equals the given value, the empty
     * string standing for kite switched off.
     */
    private boolean group(String key, String kiteApp) {
        return waitUntil(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                RRoom room = realm.where(RRoom.class).equalTo("key", key).findFirst();
                return room != null && kiteApp.equals(room.getKiteApp());
            } finally {
                realm.close();
            }
        });
    }
}
