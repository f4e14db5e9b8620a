/*
 * Checks that a group's owner can switch kite on and off from the group info screen, and that the
 * server follows the switch. A visitor request to the group's kite app ID succeeds while kite is
 * on and gets a 404 once it is off. The room helper checks the stored RRoom through its own
 * default Realm, which it closes each time.
 */
package dorlenex.htk.com.antbuddynhg.kite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.google.gson.JsonObject;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.GroupInfoActivity;
import io.realm.Realm;
import java.util.function.Predicate;
import org.junit.Test;

public class KiteGroupTest extends KiteBase {

    /**
     * Opens a new default Realm on each check and finds the room by key. A room not yet stored
     * yields false instead of failing, so the test passes only once the room exists and meets the
     * predicate. The finally block closes that Realm even when the predicate throws.
     */
    private boolean room(String key, Predicate<RRoom> test) {
        return waitUntil(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                RRoom room = realm.where(RRoom.class).equalTo("key", key).findFirst();
                return room != null && test.test(room);
            } finally {
                realm.close();
            }
        });
    }

    /** The owner switches kite on for a new group (visitors can then ask there) and off again. */
    @Test
    public void ownerEnablesAndDisablesKiteOnAGroup() throws Exception {
        // Creates a private group through the REST API, with a nanoTime suffix so each run gets a
        // new name, and keeps its key.
        String key = call("POST", "https://dorlenex.com/api/rooms", token("alice", "alice-pass"),
                "{\"name\":\"Kite desk " + System.nanoTime() + "\",\"isPublic\":false}").get("key").getAsString();
        signIn("alice", "alice-pass");
        assertTrue("xmpp", xmppReady());
        // A new group starts with an empty kite app, so only the switch below can fill it.
        assertTrue("group", room(key, r -> r.getKiteApp().isEmpty()));
        GroupInfoActivity info = start(GroupInfoActivity.class,
                new Intent(app(), GroupInfoActivity.class).putExtra(GroupInfoActivity.KEY_ROOM_EXTRA, key));
        assertEquals(View.VISIBLE, info.findViewById(R.id.cardKite).getVisibility());

        info.findViewById(R.id.switchKite).performClick();
        // One-element array so the lambda can pass out the kite app ID it saw; the assignment
        // inside the predicate keeps the last value tested.
        String[] app = new String[1];
        assertTrue("enabled", room(key, r -> !(app[0] = r.getKiteApp()).isEmpty()));
        JsonObject visitor = visitorRequest(app[0], "Olga", "Open?");
        assertEquals(app[0], visitor.getAsJsonObject("room").get("appId").getAsString());

        info.findViewById(R.id.switchKite).performClick();
        assertTrue("disabled", room(key, r -> r.getKiteApp().isEmpty()));
        // Once kite is off, the same app ID no longer takes requests.
        assertEquals(404, visitorRequest(app[0], "Olga", "Still open?").get("code").getAsInt());
    }
}
