package dorlenex.htk.com.antbuddynhg.modules.center;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.GroupInfoActivity;
import io.realm.Realm;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.robolectric.shadows.ShadowDialog;

/** Rooms and members tests: set-up through the back end's REST side, the dialogs and rows of the screens. */
abstract class RoomSupport extends AppTest {

    /** One REST call to the back end; the answer, or {"status": code} on an error. */
    static JsonElement rest(String method, String path, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://dorlenex.com" + path).openConnection();
            c.setRequestMethod(method);
            // The token goes in bare, with no scheme prefix, as the login answer gives it.
            if (token != null) c.setRequestProperty("Authorization", token);
            if (body != null) {
                // Must come before getOutputStream, which throws when output is not enabled.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For codes of 400 and up getInputStream throws, so the code is returned as JSON
            // instead; room() of a deleted room thus gives {"status": 404}.
            if (c.getResponseCode() >= 400) {
                JsonObject e = new JsonObject();
                e.addProperty("status", c.getResponseCode());
                return e;
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                // read gives -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            }
            return new JsonParser().parse(b.toString("UTF-8"));
        } catch (Exception e) {
            // Any network or parse failure fails the test at once.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every test user's password is the name plus "-pass", as the sign-ins use.
     */
    static String token(String user) {
        return rest("POST", "/api/auth/login", null,
                "{\"username\":\"" + user + "\",\"password\":\"" + user + "-pass\"}").getAsJsonObject().get("token").getAsString();
    }

    /** A room of alice's (the creator) with the given members, made before she signs in. */
    static String newRoom(String name, boolean isPublic, String... members) {
        String token = dropRoom(name);
        // The topic is always "t"; tests that check a topic set their own.
        String key = rest("POST", "/api/rooms", token, "{\"name\":\"" + name + "\",\"topic\":\"t\",\"isPublic\":" + isPublic + "}")
                .getAsJsonObject().get("key").getAsString();
        for (String m : members) rest("POST", "/api/rooms/" + key + "/users", token, "{\"user\":\"" + m + "\",\"role\":1}");
        return key;
    }

    /** Deletes alice's room of the name that an earlier try of the test made (a rerun makes it again); her token. */
    static String dropRoom(String name) {
        String token = token("alice");
        // Deletes every room of the name, not just the first, in case earlier tries left several.
        for (JsonElement r : rest("GET", "/api/rooms", token, null).getAsJsonArray()) {
            if (name.equals(r.getAsJsonObject().get("name").getAsString())) {
                rest("DELETE", "/api/rooms/" + r.getAsJsonObject().get("key").getAsString(), token, null);
            }
        }
        return token;
    }

    static JsonObject room(String key) {
        // Logs in anew on each call, so every room() is a login plus the GET.
        return rest("GET", "/api/rooms/" + key, token("alice"), null).getAsJsonObject();
    }

    static boolean hasMember(JsonObject room, String userKey) {
        for (JsonElement u : room.getAsJsonArray("users")) {
            if (userKey.equals(u.getAsJsonObject().get("user").getAsString())) return true;
        }
        return false;
    }

    /** The room's information screen, opened as the groups list and the chat open it. */
    GroupInfoActivity info(String roomKey, boolean archived) {
        Realm realm = Realm.getDefaultInstance(); // listed once the rooms are loaded
        assertTrue("room not loaded", waitUntil(() -> realm.where(RRoom.class).equalTo("key", roomKey).findFirst() != null));
        realm.close();
        Intent intent = new Intent(app(), GroupInfoActivity.class);
        intent.putExtra(GroupInfoActivity.KEY_ROOM_EXTRA, roomKey);
        // false offers archive, true offers reactivate on the screen.
        intent.putExtra("KEY_ARCHIVE_GROUP", archived);
        return start(GroupInfoActivity.class, intent);
    }

    /** Lets the XMPP log-in and the room joins that follow it finish (a user's first seconds), for notices sent to a room. */
    void settle() {
        // 3 seconds spent in the wait loop, so the app's background work keeps running meanwhile.
        long until = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > until);
    }

    /** Presses OK on the confirmation dialog the screen shows. */
    void confirm() {
        assertTrue("no dialog", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wait that returns at once, letting the work the click posted run before the caller
        // checks.
        waitUntil(() -> true);
    }

    /** The row of a list that shows the text (waits for it). */
    View row(RecyclerView list, String text) {
        View[] found = new View[1];
        assertTrue("no row " + text, waitUntil(() -> {
            // Robolectric draws no screen, so each try measures and lays the list out at 480 x
            // 2000 pixels, which binds the rows that fit.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // The last matching row wins when more than one shows the text.
                if (shows(list.getChildAt(i), text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static boolean shows(View v, String text) {
        // Whole-text match: a row showing "Bob Member (me)" would not match "Bob Member".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The app has asked for no activity of the class (so far). */
    void assertNotStarted(Class<? extends Activity> cls) {
        // Lets pending work start what it will before the queue is read.
        waitUntil(() -> true);
        Intent intent;
        // Drains the started intents; a later started() call will not see them.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            // An intent with no component names no class and passes.
            assertTrue(intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName()));
        }
    }

    /** Waits until the app asks for an activity of the class; its intent (the activity is not created). */
    Intent started(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        assertTrue("not started: " + cls.getSimpleName(), waitUntil(() -> {
            Intent intent;
            // Intents of other classes are taken off the queue and dropped while looking.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }
}
