package dorlenex.htk.com.antbuddynhg.modules.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.ConfigServerActivity;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoginActivity;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers of the sign-in path's tests: the server lookup, another client's call to the back end. */
public abstract class AccountPathTest extends AppTest {

    /** The server lookup as the launcher opens it, with the server name typed and sent. */
    protected ConfigServerActivity lookUp(String serverName) {
        ConfigServerActivity config = start(ConfigServerActivity.class, new Intent(app(), ConfigServerActivity.class));
        type(config, R.id.edit_text_server_name, serverName);
        click(config, R.id.button_next);
        return config;
    }

    /**
     * The lookup of "acme" opens the login screen, which is returned.
     */
    protected LoginActivity toLogin() {
        lookUp("acme");
        return next(LoginActivity.class);
    }

    /** Waits until the app starts an activity of the class, without creating it. */
    protected Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        assertTrue("not started: " + cls.getSimpleName(), waitUntil(() -> {
            Intent intent;
            // Drains the queue of started intents: those of other classes are taken off too, so a
            // later call will not find them.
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

    /** A call to the back end as another client (browser, web widget, the user's other device) makes it. */
    protected static HttpURLConnection call(String method, String url, String token, String type, String body)
            throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects come back as they are, so the caller sees the back end's own status.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        if (body != null) {
            c.setRequestProperty("Content-Type", type);
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Sends the request and waits for the status; an error status does not throw here, so
        // callers check it themselves.
        c.getResponseCode();
        return c;
    }

    protected static String text(HttpURLConnection c) throws Exception {
        // From 400 on, the body is in the error stream, which can be null; the loop's null check
        // then gives an empty string.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** A token of the user from the back end's log-in, as the user's other device gets one. */
    protected static String token(String user, String password) throws Exception {
        // User and password go into the JSON as they are, so neither may hold a quote or
        // backslash.
        HttpURLConnection c = call("POST", "https://dorlenex.com/api/auth/login", null, "application/json",
                "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}");
        // Takes the text between "token":" and the next quote, e.g. {"token":"abc"} gives "Bearer
        // abc"; an answer without it throws.
        return "Bearer " + text(c).split("\"token\":\"")[1].split("\"")[0];
    }
}
