/*
 * Covers the sign-in path from the launcher: a full sign-in that loads rooms and members into
 * Realm, a launcher with no stored token going to the server lookup, and a wrong password refused
 * on its field. Every test runs on AppTest's helpers, and signIn drives the whole chain from the
 * server lookup to the main screen.
 */
package dorlenex.htk.com.antbuddynhg.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.ConfigServerActivity;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoadingActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoginActivity;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import io.realm.Realm;
import org.junit.Test;

public class SignInTest extends AppTest {
    @Test
    public void newUserSignsInAndSeesTheSeededRoomsAndMembers() {
        signIn("alice", "alice-pass");

        assertTrue(ABSharedPreference.get("KEY_TOKEN").length() > 0);
        assertEquals("acme", ABSharedPreference.get("KEY_DOMAIN"));
        Realm realm = Realm.getDefaultInstance();
        // The counts are lower bounds, so extra rooms or users on the back end still pass. They
        // are polled because the load runs after the sign-in returns.
        assertTrue("rooms and members loaded", waitUntil(() ->
                realm.where(RRoom.class).findAll().size() >= 2 && realm.where(RUser.class).findAll().size() >= 4));
        assertEquals("alice", realm.where(RUserMe.class).findFirst().getUsername());
        realm.close();
    }

    @Test
    public void launcherWithoutTokenAsksForTheServer() {
        // With no token stored, the launcher sends the user to the server lookup.
        start(LoadingActivity.class, new Intent(app(), LoadingActivity.class));
        assertNotNull(next(ConfigServerActivity.class));
    }

    @Test
    public void wrongPasswordIsRefusedOnThePasswordField() {
        start(LoadingActivity.class, new Intent(app(), LoadingActivity.class));
        ConfigServerActivity config = next(ConfigServerActivity.class);
        type(config, R.id.edit_text_server_name, "acme");
        click(config, R.id.button_next);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.edit_username, "alice");
        type(login, R.id.edit_password, "wrong");
        click(login, R.id.btn_login);
        EditText password = login.findViewById(R.id.edit_password);
        // The error appears only after the server answers, and no token may have been saved.
        assertTrue(waitUntil(() -> password.getError() != null));
        assertEquals("", ABSharedPreference.get("KEY_TOKEN"));
    }
}
