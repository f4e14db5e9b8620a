/*
 * Checks a signed-in session: the first data load, the registration of the push token, the XMPP
 * log-in, and three ways an account is dropped. These are signing out by hand, a token refused
 * during a refresh, and a token refused by the launcher. Where a test needs the back end's own
 * view, it calls the back end as another client through call and token, for example to ask the
 * devices endpoint about the push token. The launcher tests seed the preferences and the
 * ABServerConfig URLs themselves and start LoadingActivity directly. assertSignedOut holds the
 * checks the sign-out tests share.
 */
package dorlenex.htk.com.antbuddynhg.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonParser;
import dorlenex.htk.com.antbuddynhg.ConfigServerActivity;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.SettingActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoadingActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoginActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import io.realm.Realm;
import java.net.HttpURLConnection;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SessionTest extends AccountPathTest {

    /** What the first load adds to the sign-in: kite rooms on their group, the load mark, XMPP logged in. */
    @Test
    public void firstLoadBringsKiteRoomsAndLogsInToXmpp() throws Exception {
        // A web visitor's support request on group r2 (kite app app1), as the web widget sends it.
        String kiteRoom = new JsonParser().parse(text(call("POST", "https://dorlenex.com/kite/visitor-request", null,
                "application/json", "{\"appId\":\"app1\",\"name\":\"Visitor Ann\",\"question\":\"Opening hours?\"}")))
                .getAsJsonObject().getAsJsonObject("room").get("key").getAsString();
        // The sign-in comes after the visitor request, so the first load already includes the new
        // kite room.
        signIn("bob", "bob-pass");

        assertTrue(waitUntil(() -> ABSharedPreference.getBoolean("IS_LOADED_DATABASE")));
        // The mark is a millisecond time, and it must fall within the last 60000 ms, so it was
        // written by this load and not left from an earlier one.
        assertTrue(ABSharedPreference.getLong("LAST_LOADED_DATABASE") > System.currentTimeMillis() - 60000);
        Realm realm = Realm.getDefaultInstance();
        // The kite room's key must appear among the kite rooms of the group, not only somewhere in
        // Realm.
        RRoom group = realm.where(RRoom.class).equalTo("key", "r2").findFirst();
        boolean found = false;
        for (RRoomKite kite : group.getRoomKites()) {
            found |= kiteRoom.equals(kite.getKey());
        }
        assertTrue("kite room on its group", found);
        realm.close();
        // The session counts only once it is authenticated (see xmpp()), and its user must start
        // with the expected prefix.
        assertTrue(waitUntil(() -> xmpp() != null && xmpp().getUser().startsWith("u2_o1@")));
    }

    @Test
    public void pushTokenIsRegisteredOnTheServer() throws Exception {
        signIn("carol", "carol-pass");
        // The app saves this token under KEY_GCM_DEVICETOKEN once it has handled it. The back end
        // must then report the device with 200 to a token obtained by a separate log-in.
        String push = FirebaseInstanceId.getInstance().getToken();
        assertTrue(waitUntil(() -> push.equals(ABSharedPreference.get("KEY_GCM_DEVICETOKEN"))));
        assertEquals(200, device(push, token("carol", "carol-pass")).getResponseCode());
    }

    /** By hand: settings hub, sign out, confirm. */
    @Test
    public void signOutFromSettingsForgetsTheAccount() throws Exception {
        CenterActivity center = signIn("dave", "dave-pass");
        String push = FirebaseInstanceId.getInstance().getToken();
        // signed out once the first load is done (a load still running would mark the data loaded again)
        assertTrue(waitUntil(() -> push.equals(ABSharedPreference.get("KEY_GCM_DEVICETOKEN")) && xmpp() != null
                && ABSharedPreference.getBoolean("IS_LOADED_DATABASE")));
        // The connection is kept now because xmpp() returns null after sign-out, and the test
        // still has to ask this session whether it closed.
        XMPPConnection session = xmpp();
        click(center, R.id.ivUserProfile);
        SettingActivity setting = next(SettingActivity.class);
        click(setting, R.id.ll_setting_sign_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        next(LoginActivity.class);
        assertSignedOut();
        assertTrue("XMPP session closed", waitUntil(() -> !session.isConnected()));
        // A token from a separate log-in is needed here, because the app's own token is cleared by
        // the sign-out.
        String other = token("dave", "dave-pass");
        assertTrue("device dropped", waitUntil(() -> {
            try {
                // Removal on the server is polled until it reports 404, and a failed call counts
                // as not yet removed.
                return device(push, other).getResponseCode() == 404;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** Forced: the server refuses the session's token (expired) when the data is refreshed. */
    @Test
    public void refusedTokenSignsOut() {
        CenterActivity center = signIn("bob", "bob-pass");
        // The test waits for both the loaded flag and the connectivity flag before it swaps the
        // token.
        assertTrue(waitUntil(() -> ABSharedPreference.getBoolean("IS_LOADED_DATABASE") && BaseActivity.isConnectInternet));
        // Keeps the user name but stores a token that the server refuses.
        ABSharedPreference.saveABAcountConfig("bob", "", "Bearer expired", null);
        // The refresh sends the refused token, and the app answers by returning to the login
        // screen.
        click(center, R.id.menuRefresh);

        next(LoginActivity.class);
        assertSignedOut();
    }

    /** The launcher's first load refused: the account is forgotten and the sign-in starts again. */
    @Test
    public void launcherWithRefusedTokenAsksForTheServerAgain() {
        // These preferences are set as an earlier signed-in run would leave them.
        ABSharedPreference.save("KEY_AB_DOMAIN", "dorlenex.com");
        ABSharedPreference.save("KEY_DOMAIN", "acme");
        ABSharedPreference.saveABAcountConfig("bob", "", "Bearer expired", null);
        // As a new process reads them when ABServerConfig loads.
        ABServerConfig.BASE_URL = "https://dorlenex.com";
        ABServerConfig.BASE_URL_WITH_DOMAIN = "https://%s.dorlenex.com";
        start(LoadingActivity.class, new Intent(app(), LoadingActivity.class));

        // A refused launcher load ends at the server lookup screen, not at login, with the token
        // and user name cleared.
        next(ConfigServerActivity.class);
        assertEquals("", ABSharedPreference.get("KEY_TOKEN"));
        assertEquals("", ABSharedPreference.get("KEY_USERNAME"));
    }

    /** The launcher goes to the background while the user me loads, and opens the main screen on return. */
    @Test
    public void launcherBackInFrontAfterTheFirstLoadOpensTheMainScreen() throws Exception {
        ABSharedPreference.save("KEY_AB_DOMAIN", "dorlenex.com");
        ABSharedPreference.save("KEY_DOMAIN", "acme");
        // A real token this time, so the launcher's load can succeed.
        ABSharedPreference.saveABAcountConfig("bob", "", token("bob", "bob-pass"), null);
        ABServerConfig.BASE_URL = "https://dorlenex.com";
        ABServerConfig.BASE_URL_WITH_DOMAIN = "https://%s.dorlenex.com";
        covered(start(LoadingActivity.class, new Intent(app(), LoadingActivity.class)));
        Realm realm = Realm.getDefaultInstance();
        // A stored user me is the sign that the load finished while the launcher was not in front.
        assertTrue("user me stored", waitUntil(() -> realm.where(RUserMe.class).findFirst() != null));
        realm.close();
        // The first activity the test started, here the launcher, is restarted and resumed, and it
        // must then open the main screen.
        activities.get(0).restart().resume();
        next(CenterActivity.class);
    }

    /**
     * An account counts as forgotten when the token is empty, both flags are false, and Realm
     * holds no user me and no rooms.
     */
    private void assertSignedOut() {
        assertEquals("", ABSharedPreference.get("KEY_TOKEN"));
        assertFalse(ABSharedPreference.getBoolean("KEY_IS_LOGIN"));
        assertFalse(ABSharedPreference.getBoolean("IS_LOADED_DATABASE"));
        Realm realm = Realm.getDefaultInstance();
        assertEquals(0, realm.where(RUserMe.class).findAll().size());
        assertEquals(0, realm.where(RRoom.class).findAll().size());
        realm.close();
    }

    /** The service's XMPP session once logged in. */
    private static XMPPConnection xmpp() {
        // The service instance is null while it is not running. The connection is returned only
        // when authenticated, so waiting for non-null means waiting for the log-in.
        XMPPConnection xmpp = DorlenexService.getInstance() == null ? null
                : DorlenexService.getInstance().getManagerXmppConnection().getXmppConnection();
        return xmpp != null && xmpp.isAuthenticated() ? xmpp : null;
    }

    /**
     * The device lookup by push token answers 200 while the device is registered and 404 once it
     * has been dropped.
     */
    private static HttpURLConnection device(String push, String token) throws Exception {
        return call("GET", "https://dorlenex.com/api/devices/" + push, token, null, null);
    }
}
