package dorlenex.htk.com.antbuddynhg.kite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.adapters.KiteRoomAdapter;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import io.realm.Realm;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import org.jivesoftware.smack.XMPPConnection;

/** Kite tests' helpers: a visitor's request made as the web widget makes it, the signed-in user's XMPP link. */
public abstract class KiteBase extends AppTest {
    /**
     * Base of the kite REST paths passed to call.
     */
    protected static final String API = "https://dorlenex.com/api/kite/";

    /** POST /kite/visitor-request for app1 (group r2) or the given kite app; returns the back end's answer {room, requestMsgId}. */
    protected static JsonObject visitorRequest(String name, String question) throws Exception {
        return visitorRequest("app1", name, question);
    }

    protected static JsonObject visitorRequest(String appId, String name, String question) throws Exception {
        // Values go into the JSON unescaped, so name and question must hold no quote or backslash.
        // The email is built from the name.
        return call("POST", "https://dorlenex.com/kite/visitor-request", null,
                "{\"appId\":\"" + appId + "\",\"name\":\"" + name + "\",\"email\":\"" + name + "@web.example\",\"phone\":\"0123\",\"question\":\""
                        + question + "\"}");
    }

    /** A REST call of the back end as another user (token from POST /api/auth/login) or the widget. */
    protected static JsonObject call(String method, String url, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("authorization", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        // Errors come back as {code} instead of an exception, so callers check for "code".
        if (code >= 300) {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            return error;
        }
        // A success body must be a JSON object; anything else throws IllegalStateException.
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A bearer token of another user, for the back end calls that user's own app would make. */
    protected static String token(String user, String password) throws Exception {
        // A failed login returns {code} with no token, so get("token") is null and this throws
        // NullPointerException.
        return call("POST", "https://dorlenex.com/api/auth/login", null,
                "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}").get("token").getAsString();
    }

    protected boolean xmppReady() {
        return waitUntil(() -> {
            DorlenexService service = DorlenexService.getInstance();
            // The service may not exist yet; that counts as not ready, and the wait goes on.
            XMPPConnection conn = service == null ? null : service.getManagerXmppConnection().getXmppConnection();
            return conn != null && conn.isAuthenticated();
        });
    }

    protected boolean kiteRoomIs(String key, Predicate<RRoomKite> test) {
        return waitUntil(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                // Opened per poll and closed in finally, so a failing predicate leaves no instance
                // open.
                RRoomKite kite = realm.where(RRoomKite.class).equalTo("key", key).findFirst();
                return kite != null && test.test(kite);
            } finally {
                realm.close();
            }
        });
    }

    protected static String key(JsonObject visitorAnswer) {
        return visitorAnswer.getAsJsonObject("room").get("key").getAsString();
    }

    /** Waits until the app starts an activity of the class and returns its intent, without creating it. */
    protected Intent started(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        assertTrue("not started: " + cls.getSimpleName(), waitUntil(() -> {
            Intent intent;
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

    /** Taps the kite room row named so in the inner kite room list of a group row under root. */
    protected void tapKiteRoom(View root, String name) {
        Object[] hit = new Object[2];
        // Searched again each round until some list's adapter holds the row.
        assertTrue("no kite row " + name, waitUntil(() -> find(root, name, hit)));
        ListView list = (ListView) hit[0];
        int position = (Integer) hit[1];
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS); // taps closer than 500 ms are dropped
        // The row view is built fresh from the adapter; position serves as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The rows named so in the kite room lists under root. */
    protected static int kiteRows(View root, String name) {
        Object[] hit = new Object[3];
        // A third slot switches find to counting: it visits every list instead of stopping at the
        // first row.
        hit[2] = 0;
        find(root, name, hit);
        return (Integer) hit[2];
    }

    /** Finds the first row named so (hit[0] its list, hit[1] its position); counts them all in hit[2] when given. */
    private static boolean find(View view, String name, Object[] hit) {
        // Only lists with this id and a KiteRoomAdapter are searched for rows; their children are
        // still walked below.
        if (view.getId() == R.id.lvKiteRoom && ((ListView) view).getAdapter() instanceof KiteRoomAdapter) {
            KiteRoomAdapter adapter = (KiteRoomAdapter) ((ListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (name.equals(adapter.getItem(i).getName())) {
                    hit[0] = view;
                    hit[1] = i;
                    // With two slots the first match ends the search. With three, hit[0] and
                    // hit[1] end at the last match.
                    if (hit.length < 3) {
                        return true;
                    }
                    hit[2] = (Integer) hit[2] + 1;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), name, hit)) {
                    return true;
                }
            }
        }
        return false;
    }
}
