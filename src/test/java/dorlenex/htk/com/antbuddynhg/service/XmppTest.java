/*
 * End-to-end tests of Alice's XMPP service against a live server. Each test first signs Alice in
 * through the app and logs in a second plain Smack connection as Bob. It then either has Bob send
 * stanzas and polls Alice's Realm database for the effect, or calls Alice's service and scans the
 * packets Bob's listener has collected. The listener fills a shared list as packets arrive while
 * polling lambdas read it, so both sides synchronize on that list. The helper that brings both
 * online must run before a test touches the realm field or Bob; the @After method closes whatever
 * a test left open.
 */
package dorlenex.htk.com.antbuddynhg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROpeningChatRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import io.realm.Realm;
import java.util.ArrayList;
import java.util.List;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.packet.MUCInitialPresence;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;
import org.junit.After;
import org.junit.Test;

/** Alice runs the app; Bob is a second XMPP client logged in from the test (user key u2 of organisation o1). */
public class XmppTest extends AppTest {
    /**
     * Server host, XMPP service name and the domain part of every JID built below; chat rooms are
     * addressed under its conference subdomain.
     */
    private static final String DOMAIN = "messenger.example";
    /**
     * Bob's own connection; null until the helper logs in, and set back to null by a test that
     * disconnects him itself, so the cleanup skips it.
     */
    private XMPPConnection bob;
    /**
     * Every packet Bob's connection receives; the listener writes it and polling lambdas read it,
     * both under the list's own lock.
     */
    private final List<Packet> bobGot = new ArrayList<>();
    /**
     * Alice's default Realm, opened on the test thread after sign-in, read by the assertions and
     * closed in the cleanup.
     */
    private Realm realm;

    /**
     * Brings Alice fully online before Bob logs in: sign-in, then a wait until her service's XMPP
     * connection is authenticated and the preference flag for the first database load is set, so
     * later queries find the loaded users and rooms.
     */
    private void aliceOnlineAndBobConnected() throws Exception {
        signIn("alice", "alice-pass");
        realm = Realm.getDefaultInstance();
        assertTrue("alice's XMPP login and first load", waitUntil(() -> {
            DorlenexXmppConnection conn = DorlenexService.getInstance().getManagerXmppConnection();
            return conn.getXmppConnection() != null && conn.getXmppConnection().isAuthenticated()
                    && ABSharedPreference.getBoolean("IS_LOADED_DATABASE");
        }));
        // Port 5222 is the standard XMPP client port; the host and the service name are the same
        // domain.
        bob = new XMPPConnection(new ConnectionConfiguration(DOMAIN, 5222, DOMAIN));
        bob.connect();
        // The listener is added before login with a null filter, so it takes every packet and
        // nothing that arrives right after login is missed.
        bob.addPacketListener(packet -> {
            synchronized (bobGot) {
                bobGot.add(packet);
            }
        }, null);
        // Bob logs in as u2_o1, the key-underscore-organisation form the tests use in every user
        // JID, with resource test.
        bob.login("u2_o1", "bob-pass", "test");
    }

    /**
     * Runs after each test even when it fails; both null checks matter because a test may fail
     * before the helper sets the fields.
     */
    @After
    public void logOutBob() {
        if (bob != null) {
            bob.disconnect();
        }
        if (realm != null) {
            realm.close();
        }
    }

    /** Bob's chat message and presence arrive; the message is stored and counted unread in Alice's chat with Bob. */
    @Test
    public void bobsMessageIsStoredAndCountedUnread() throws Exception {
        aliceOnlineAndBobConnected();
        // Unread messages are counted relative to what is already there; a missing chat row counts
        // as zero, so the check holds on a fresh or a reused database.
        ROpeningChatRoom before = realm.where(ROpeningChatRoom.class).equalTo("chatRoomKey", "u2").findFirst();
        int unread = before == null ? 0 : before.getNumberOfUnreadMessages();

        // Bob announces himself available in do-not-disturb mode; Alice's copy of user u2 should
        // later show the bdnd status.
        Presence presence = new Presence(Presence.Type.available);
        presence.setMode(Presence.Mode.dnd);
        bob.sendPacket(presence);
        // The id starts with the sender key u2 and takes a value from AndroidHelper.renID, so the
        // stored row can be found by id alone.
        String id = "u2" + AndroidHelper.renID();
        // A one-to-one chat addressed to Alice's bare JID, u1_o1 at the domain.
        Message message = new Message("u1_o1@" + DOMAIN, Message.Type.chat);
        message.setPacketID(id);
        message.setBody("Are you there?");
        bob.sendPacket(message);

        // Waiting for a row under the same packet id shows that the id is kept as the message key.
        assertTrue("stored", waitUntil(() -> {
            return realm.where(RChatMessage.class).equalTo("id", id).findFirst() != null;
        }));
        RChatMessage stored = realm.where(RChatMessage.class).equalTo("id", id).findFirst();
        assertEquals("Are you there?", stored.getBody());
        assertEquals("u2", stored.getSenderKey());
        ROpeningChatRoom chat = realm.where(ROpeningChatRoom.class).equalTo("chatRoomKey", "u2").findFirst();
        // The count rises by exactly one, so the message was counted once.
        assertEquals(unread + 1, chat.getNumberOfUnreadMessages());
        // The presence arrives apart from the message, so its effect on Bob's user row is polled
        // rather than asserted at once.
        assertTrue("bob shown busy", waitUntil(() -> {
            return RUser.XMPPStatus.bdnd.toString().equals(
                    realm.where(RUser.class).equalTo("key", "u2").findFirst().getXmppStatus());
        }));
    }

    /** What Alice's service sends reaches Bob: a chat message with its id and subtype, her presence, typing. */
    @Test
    public void alicesMessagePresenceAndTypingReachBob() throws Exception {
        aliceOnlineAndBobConnected();
        DorlenexService service = DorlenexService.getInstance();
        // The outgoing message is built from the receiver key u2, the body, Alice's own user row
        // and the subtype welcome that Bob should read back as a property.
        RChatMessage out = new RChatMessage("u2", "See you at noon", false,
                realm.where(RUserMe.class).findFirst(), "welcome");
        // The test sets the id itself so the packet can be matched on Bob's side and the stored
        // row found afterwards.
        String id = "u1" + AndroidHelper.renID();
        out.setId(id);
        // The three sends are not awaited one by one; the polling below accepts them in any order.
        service.sendMessageToXMPPServer(out);
        service.sendAvailablePresenceNotJoinRoom(Presence.Mode.away);
        service.updateChatState("u2_o1@" + DOMAIN, Message.Type.chat, ChatState.composing);

        // One-element arrays let the polling lambda record what it found, since locals a lambda
        // captures must be effectively final.
        Message[] text = new Message[1];
        Presence[] away = new Presence[1];
        boolean[] typing = new boolean[1];
        // Each poll rescans the whole list: the message matches by id, a typing notice by its
        // chat-state extension, and Alice's presence by sender and away mode.
        assertTrue("bob got all three", waitUntil(() -> {
            synchronized (bobGot) {
                for (Packet p : bobGot) {
                    if (p instanceof Message && id.equals(p.getPacketID())) {
                        text[0] = (Message) p;
                    } else if (p instanceof Message && p.getExtension("http://jabber.org/protocol/chatstates") != null) {
                        typing[0] = "composing".equals(p.getExtension("http://jabber.org/protocol/chatstates").getElementName());
                    } else if (p instanceof Presence && p.getFrom().startsWith("u1_o1@")
                            && ((Presence) p).getMode() == Presence.Mode.away) {
                        away[0] = (Presence) p;
                    }
                }
            }
            // The wait ends only when all three kinds have been seen.
            return text[0] != null && away[0] != null && typing[0];
        }));
        assertEquals("See you at noon", text[0].getBody());
        assertEquals(Message.Type.chat, text[0].getType());
        // The subtype travels as a Smack message property.
        assertEquals("welcome", text[0].getProperty("subtype"));
        // From carries Alice's full JID with a resource, so only the bare prefix is compared.
        assertTrue(text[0].getFrom().startsWith("u1_o1@" + DOMAIN));
        // The service also keeps its own copy of the sent message under the same id.
        assertNotNull("sent message kept", realm.where(RChatMessage.class).equalTo("id", id).findFirst());
    }

    /**
     * Builds a groupchat message to a room with a chosen id; the body may be null for a notice
     * that carries only an extension.
     */
    private Message bobInRoom(String roomJid, String id, String body) {
        Message message = new Message(roomJid, Message.Type.groupchat);
        message.setPacketID(id);
        message.setBody(body);
        return message;
    }

    /**
     * Joins a multi-user chat room: the presence goes to the room JID with Bob's nickname u2_o1 as
     * resource, and the MUC extension marks it as a join.
     */
    private void bobJoins(String roomJid) {
        Presence join = new Presence(Presence.Type.available);
        join.setTo(roomJid + "/u2_o1");
        join.addExtension(new MUCInitialPresence());
        bob.sendPacket(join);
    }

    /**
     * Polls Alice's Realm until a message with this id is stored and returns the wait's result for
     * the caller to assert.
     */
    private boolean stored(String id) {
        return waitUntil(() -> realm.where(RChatMessage.class).equalTo("id", id).findFirst() != null);
    }

    /** A room message counts unread unless its room is on screen; a correction replaces the body; Bob leaving shows him offline. */
    @Test
    public void roomMessagesCountUnlessOnScreenAndCorrectionsReplaceTheBody() throws Exception {
        aliceOnlineAndBobConnected();
        // Room r1 of organisation o1 under the conference subdomain.
        String room = "r1_o1@conference." + DOMAIN;
        // A general available presence first, then the room join.
        bob.sendPacket(new Presence(Presence.Type.available));
        bobJoins(room);
        ROpeningChatRoom before = realm.where(ROpeningChatRoom.class).equalTo("chatRoomKey", "r1").findFirst();
        int unread = before == null ? 0 : before.getNumberOfUnreadMessages();

        String first = "u2" + AndroidHelper.renID();
        bob.sendPacket(bobInRoom(room, first, "Standup in 5"));
        assertTrue(stored(first));
        RChatMessage message = realm.where(RChatMessage.class).equalTo("id", first).findFirst();
        // The room key r1 becomes the receiver and Bob's key u2 the sender.
        assertEquals("r1", message.getReceiverKey());
        assertEquals("u2", message.getSenderKey());
        ROpeningChatRoom chat = realm.where(ROpeningChatRoom.class).equalTo("chatRoomKey", "r1").findFirst();
        assertEquals(unread + 1, chat.getNumberOfUnreadMessages());

        // Alice opens the room: what arrives now is read at once.
        ABSharedPreference.save("CHATROOM_ROOMKEY", "r1");
        // With the preference naming r1 as the room on screen, the second message is stored but
        // must leave the unread count at unread + 1.
        String second = "u2" + AndroidHelper.renID();
        bob.sendPacket(bobInRoom(room, second, "Room 4, not 3"));
        assertTrue(stored(second));
        // chat is the row read before the preference changed; the unchanged count shows the second
        // message was taken as read.
        assertEquals(unread + 1, chat.getNumberOfUnreadMessages());

        // The edit extension points at the first message's id, while the correction itself has a
        // fresh packet id and the new body.
        MessageEventExt replace = new MessageEventExt(MessageEventExt.Type.EditMessage);
        replace.setMsgId(first);
        Message correction = bobInRoom(room, "u2" + AndroidHelper.renID(), "Standup in 10");
        correction.addExtension(replace);
        bob.sendPacket(correction);
        // message is the row read earlier; the wait polls its modified flag until the edit has
        // reached it.
        assertTrue("corrected", waitUntil(() -> message.isModified()));
        assertEquals("Standup in 10", message.getBody());

        // Bob leaves by closing his connection; bob is nulled so the cleanup does not disconnect
        // him again.
        bob.disconnect();
        bob = null;
        // Alice's copy of u2 must move to the coffline status once his departure is processed.
        assertTrue("bob offline", waitUntil(() -> RUser.XMPPStatus.coffline.toString().equals(
                realm.where(RUser.class).equalTo("key", "u2").findFirst().getXmppStatus())));
    }

    /**
     * A room notice another member sends to the organisation room changes Alice's copy of the room; a roster
     * push (a user was added or changed) makes her read the users again.
     */
    @Test
    public void noticesFromOthersUpdateRoomsAndUsers() throws Exception {
        aliceOnlineAndBobConnected();
        // The organisation room is named by the organisation key alone, o1.
        String orgRoom = "o1@conference." + DOMAIN;
        bobJoins(orgRoom);
        // The rename names room r1 in its from field and Bob as sender, and is sent through the
        // organisation room rather than through r1.
        MessageEventExt rename = new MessageEventExt(MessageEventExt.Type.ChangeGroupName);
        rename.setFrom("r1");
        rename.setSender("u2");
        rename.setNewGroupName("General & Random");
        // A notice-only message: its id starts with AM and it has no body.
        Message notice = bobInRoom(orgRoom, "AM" + AndroidHelper.renID(), null);
        notice.addExtension(rename);
        bob.sendPacket(notice);
        // Alice's room row r1 must take the new name from the notice.
        assertTrue(waitUntil(() -> "General & Random".equals(
                realm.where(RRoom.class).equalTo("key", "r1").findFirst().getName())));

        // The name is set to a stale value first, so the later wait can pass only once the roster
        // push rewrites it.
        realm.executeTransaction(r -> r.where(RUser.class).equalTo("key", "u2").findFirst().setName("stale"));
        // A hand-written roster item: Smack places the XML returned here inside the iq element.
        IQ push = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<query xmlns='jabber:iq:roster'><item jid='u2_o1@" + DOMAIN + "' name='Bob Member'"
                        + " subscription='both'/></query>";
            }
        };
        // Roster pushes are IQ sets; this one goes to Alice's full JID with resource Android.
        push.setType(IQ.Type.SET);
        push.setTo("u1_o1@" + DOMAIN + "/Android");
        bob.sendPacket(push);
        // The wait passes once Alice's user row for u2 carries the name from the pushed item.
        assertTrue("users read again", waitUntil(() -> "Bob Member".equals(
                realm.where(RUser.class).equalTo("key", "u2").findFirst().getName())));
    }

    /** The room notices Alice's service sends reach the other members, readable as events. */
    @Test
    public void alicesRoomNoticesReachTheMembers() throws Exception {
        aliceOnlineAndBobConnected();
        String orgRoom = "o1@conference." + DOMAIN;
        String room = "r1_o1@conference." + DOMAIN;
        bobJoins(orgRoom);
        bobJoins(room);
        // Waits until Bob has seen Alice's occupant presence, nickname u1_o1, from both rooms;
        // counting distinct senders keeps repeats from counting twice, so Alice is in both rooms
        // before her notices go out.
        assertTrue("both in both rooms", waitUntil(() -> {
            synchronized (bobGot) {
                return bobGot.stream().filter(p -> p instanceof Presence && (p.getFrom().equals(orgRoom + "/u1_o1")
                        || p.getFrom().equals(room + "/u1_o1"))).map(Packet::getFrom).distinct().count() == 2;
            }
        }));
        DorlenexService service = DorlenexService.getInstance();
        // The rename of r1 goes through the organisation room with Alice's key u1 as sender; the
        // removal of r1 follows.
        service.sendMessageChangeRoomName("Town hall", orgRoom, "u1", "r1");
        service.sendMessageRemoveRoom("r1");

        MessageEventExt[] rename = new MessageEventExt[1];
        MessageEventExt[] removal = new MessageEventExt[1];
        assertTrue("bob got both", waitUntil(() -> {
            synchronized (bobGot) {
                for (Packet p : bobGot) {
                    // Packets without the event extension give null and are skipped.
                    MessageEventExt event = (MessageEventExt) p.getExtension(MessageEventExt.ELEMENT, MessageEventExt.NAMESPACE);
                    if (event != null && event.getType() == MessageEventExt.Type.ChangeGroupName) {
                        rename[0] = event;
                    } else if (event != null && event.getType() == MessageEventExt.Type.DeleteGroup) {
                        removal[0] = event;
                    }
                }
            }
            return rename[0] != null && removal[0] != null;
        }));
        // from carries the key of the room the event is about, and sender the member who sent it.
        assertEquals("r1", rename[0].getFrom());
        assertEquals("Town hall", rename[0].getNewGroupName());
        assertEquals("r1", removal[0].getFrom());
        assertEquals("u1", removal[0].getSender());
    }
}
