/*
 * Drives the log-in screens under Robolectric and checks what ends up in ABSharedPreference. The
 * first test types an unknown server name and waits for the field error. It then types a padded
 * known name and expects LoginActivity to start with that server's domains and names stored. The
 * web tests reach LoginActivityWebview through webLogInPage, post the log-in form over HTTP
 * themselves, and tell the WebView's client the page has finished loading. State that appears
 * after a delay is polled with waitUntil instead of asserted at once.
 */
package dorlenex.htk.com.antbuddynhg.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import dorlenex.htk.com.antbuddynhg.ConfigServerActivity;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.DomainActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoginActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoginActivityWebview;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import java.net.HttpURLConnection;
import org.junit.Test;

public class ServerLookupTest extends AccountPathTest {

    @Test
    public void serverNameIsLookedUpAndItsDomainsKept() {
        // An unknown name keeps the activity open and puts the invalid-name message on the field
        // as its error.
        ConfigServerActivity config = lookUp("no-such-server");
        EditText name = config.findViewById(R.id.edit_text_server_name);
        assertTrue(waitUntil(() -> name.getError() != null));
        assertEquals(config.getString(R.string.msg_invalid_server_name), name.getError().toString());
        assertFalse(config.isFinishing());

        // The spaces around the name are there on purpose, and the lookup is still expected to
        // succeed with them.
        type(config, R.id.edit_text_server_name, " acme ");
        click(config, R.id.button_next);
        next(LoginActivity.class);
        assertTrue(config.isFinishing());
        assertEquals("dorlenex.com", ABSharedPreference.get("KEY_AB_DOMAIN"));
        assertEquals("conference.messenger.example", ABSharedPreference.get("KEY_AB_MUC_DOMAIN"));
        // The SIP domain is polled because it may be stored only after LoginActivity has started,
        // unlike the keys asserted before it.
        assertTrue(waitUntil(() -> "127.0.0.1".equals(ABSharedPreference.get("KEY_AB_SIP_DOMAIN"))));
        assertEquals("Acme Hosting", ABSharedPreference.get("KEY_AB_DOMAIN_FULL_NAME"));
        assertEquals("Acme", ABSharedPreference.get("KEY_AB_DOMAIN_SHORT_NAME"));
        assertTrue(ABSharedPreference.getBoolean("KEY_AB_IS_SUP_DOMAIN"));
        // This server does not use the web log-in, so the flag stays false and the app URL is the
        // https form of its domain.
        assertFalse(ABSharedPreference.getBoolean("KEY_IS_WEB_AUTH"));
        assertEquals("https://dorlenex.com", DorlenexApplication.getInstance().getURL());
    }

    /** The web page itself can't run here; its form is posted as the browser would, its cookie fed in. */
    @Test
    public void webLogInTakesTheTokenFromTheCookie() throws Exception {
        WebView page = webLogInPage().findViewById(R.id.reset_password_content);
        HttpURLConnection form = call("POST", "https://webchat.example/login", null,
                "application/x-www-form-urlencoded", "username=bob&password=bob-pass");
        assertEquals(302, form.getResponseCode());
        String cookie = form.getHeaderField("Set-Cookie");
        String location = form.getHeaderField("Location");
        // The decoy cookie's name also ends in "token=", and the expected token comes only from
        // the real cookie, so the cookie name has to match in full.
        CookieManager.getInstance().setCookie(location, "xtoken=other");
        CookieManager.getInstance().setCookie(location, cookie);
        // Calling onPageFinished directly with the redirect Location takes the place of the page
        // load.
        shadowOf(page).getWebViewClient().onPageFinished(page, location);

        DomainActivity domain = next(DomainActivity.class);
        // The token is the text between "token=" and the first ";" of the Set-Cookie header, for
        // example "token=abc; Path=/" gives "Bearer abc".
        assertEquals("Bearer " + cookie.split("token=")[1].split(";")[0], ABSharedPreference.get("KEY_TOKEN"));
        assertEquals("chatservice.example", ABSharedPreference.get("KEY_AB_DOMAIN"));
        assertTrue(ABSharedPreference.getBoolean("KEY_IS_WEB_AUTH"));
        ListView companies = domain.findViewById(R.id.list_domain);
        assertTrue("the token is the user's", waitUntil(() -> companies.getAdapter().getCount() == 1));
    }

    /** The app page reached without a token cookie (refused log-in) closes the web log-in, keeping no token. */
    @Test
    public void webLogInWithoutTokenCookieKeepsNothing() throws Exception {
        LoginActivityWebview web = webLogInPage();
        WebView page = web.findViewById(R.id.reset_password_content);
        HttpURLConnection form = call("POST", "https://webchat.example/login", null,
                "application/x-www-form-urlencoded", "username=bob&password=wrong");
        assertEquals(401, form.getResponseCode());
        assertNull(form.getHeaderField("Set-Cookie"));
        // The app page is reached with no token cookie ever set, because the refused post returned
        // none.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://webchat.example/app");

        assertTrue(web.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The token is left as an empty string, not null.
        assertEquals("", ABSharedPreference.get("KEY_TOKEN"));
    }

    /**
     * Looks up server "nhg", which uses the web log-in, and returns its activity once the WebView
     * has been asked to load the log-in form URL.
     */
    private LoginActivityWebview webLogInPage() {
        lookUp("nhg");
        LoginActivityWebview web = next(LoginActivityWebview.class);
        WebView page = web.findViewById(R.id.reset_password_content);
        assertTrue(waitUntil(() -> "https://webchat.example/login".equals(shadowOf(page).getLastLoadedUrl())));
        return web;
    }
}
