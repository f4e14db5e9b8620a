package dorlenex.htk.com.antbuddynhg.kite;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import io.realm.Realm;
import java.util.function.Predicate;
import org.junit.Test;

public class KiteEventsTest extends KiteTest {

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

    /** G8: the other supporters' calls reach alice's app as kite events: taken, transferred, assigned, left, closed. */
    @Test
    public void otherSupportersCallsReachTheAppAsEvents() throws Exception {
        signIn("alice", "alice-pass");
        assertTrue("xmpp", xmppReady());
        JsonObject request = visitorRequest("Nora", "Help");
        String key = key(request);
        String msgId = request.get("requestMsgId").getAsString();
        String bob = token("bob", "bob-pass");
        assertTrue("request", request(msgId, m -> m.realmGet$isShowRequestButton()));

        call("PUT", API + "requests/" + msgId + "/take", bob, "{}");
        assertTrue("taken", request(msgId, m -> !m.realmGet$isShowRequestButton() && "Bob Member".equals(m.realmGet$supporter())));
        call("PUT", API + "requests/" + msgId + "/transfer", bob, "{\"to\":{\"key\":\"u1\"}}");
        assertTrue("transferred", kiteRoomIs(key, k -> "u1".equals(k.getSupporter().getKey())));
        call("PUT", API + "requests/" + msgId + "/co-supporter", bob, "{\"coSupporter\":{\"key\":\"u3\"}}");
        assertTrue("assigned", kiteRoomIs(key, k -> k.getCoSupporters().size() == 1));
        call("PUT", API + "requests/" + msgId + "/leave", token("carol", "carol-pass"), "{}");
        assertTrue("left", kiteRoomIs(key, k -> k.getCoSupporters().isEmpty()));
        call("PUT", API + "rooms/" + key + "/close", bob, null);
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
}
