/*
 * Covers the settings hub and switching company. The first test opens the hub as carol, checks the
 * shown email and that each row starts its screen. It then turns on do-not-disturb and checks it
 * in the local Realm and as seen by bob's session. The second test switches dave to another
 * company, keeping the token but clearing the local user record, and checks that the new company's
 * members and rooms load. It then signs alice in to confirm dave is still listed in Acme, and in a
 * finally block returns dave to Acme with the original token.
 */
package dorlenex.htk.com.antbuddynhg.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.modules.center.MainScreens;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.BonusHistoryActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallSettingActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.PersonalSettingsActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.RedeemActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.SettingActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.DomainActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoadingActivity;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import io.realm.Realm;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsHubTest extends AppTest {
    @Test
    public void hubOpensItsScreensAndDoNotDisturbReachesTheBackEnd() throws Exception {
        CenterActivity center = signIn("carol", "carol-pass");
        // bob's session observes carol, whose key in this test is u3.
        XmppWatcher bob = new XmppWatcher("bob", "bob-pass");
        try {
            click(center, R.id.ivUserProfile);
            SettingActivity hub = next(SettingActivity.class);
            assertEquals("carol@acme.example", ((TextView) hub.findViewById(R.id.tv_setting_email)).getText().toString());

            // Parallel arrays: the row at each index must start the screen at the same index.
            int[] rows = {R.id.ll_setting_profile, R.id.ll_setting_call, R.id.ll_setting_bonus_history, R.id.ll_setting_redeem};
            Class<?>[] screens = {PersonalSettingsActivity.class, CallSettingActivity.class, BonusHistoryActivity.class,
                    RedeemActivity.class};
            for (int i = 0; i < rows.length; i++) {
                // Drains earlier recorded starts so the next read returns only the start caused by
                // this row's click.
                while (shadowOf(app()).getNextStartedActivity() != null) {
                    // earlier starts
                }
                click(hub, rows[i]);
                Intent started = shadowOf(app()).getNextStartedActivity();
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            }

            hub.findViewById(R.id.switch_dnd).performClick();
            Realm realm = Realm.getDefaultInstance();
            // The local user record changes at once, with no wait, after the switch click.
            assertEquals("bdnd", realm.where(RUser.class).equalTo("key", "u3").findFirst().getXmppStatus());
            realm.close();
            // The back end passes carol's new mode to bob, and the check waits for it.
            assertTrue(bob.modes("u3"), waitUntil(() -> bob.modes("u3").endsWith("dnd ")));
        } finally {
            bob.close();
        }
    }

    /**
     * Confirms the most recent dialog with its positive button.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void switchCompanyKeepsTheAccountAndLoadsTheChosenCompany() throws Exception {
        click(signIn("dave", "dave-pass"), R.id.ivUserProfile);
        // Kept to check that switching keeps the token, and to restore dave at the end.
        String token = ABSharedPreference.get("KEY_TOKEN");
        click(next(SettingActivity.class), R.id.ll_setting_switch_company);
        confirm();
        DomainActivity domain = next(DomainActivity.class);
        Realm realm = Realm.getDefaultInstance();
        // Switching clears the local user record while the token stays.
        assertEquals(0, realm.where(RUserMe.class).findAll().size());
        realm.close();
        assertEquals(token, ABSharedPreference.get("KEY_TOKEN"));
        ListView companies = domain.findViewById(R.id.list_domain);
        @SuppressWarnings("unchecked")
        ArrayAdapter<String> names = (ArrayAdapter<String>) companies.getAdapter();
        // Polled until the company list holds the entry with this exact display text.
        assertTrue(waitUntil(() -> names.getPosition("Hooli (hooli)") >= 0));
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // earlier starts (the sign-in asks for the main screen twice): the one wanted follows the loading
        }
        try {
            // Its position is looked up again at click time in the adapter.
            shadowOf(companies).performItemClick(names.getPosition("Hooli (hooli)"));
            // Choosing a company passes through the loading screen before the main screen.
            next(LoadingActivity.class);
            CenterActivity center = next(CenterActivity.class);
            // Page 3 lists members and page 4 lists rooms; the new company has one of each.
            Fragment members = MainScreens.tab(center, 3);
            assertTrue("users", waitUntil(() -> MainScreens.texts(MainScreens.rows(members, R.id.lvMembers),
                    R.id.tv_user_name).equals(Arrays.asList("Erin Hooli"))));
            Fragment groups = MainScreens.tab(center, 4);
            assertTrue("rooms", waitUntil(() -> MainScreens.texts(MainScreens.rows(groups, R.id.lvGroups),
                    R.id.tvGroupName).equals(Arrays.asList("Hooli Lobby"))));

            // dave works in Hooli now, and is still one of Acme's members to alice
            click(center, R.id.ivUserProfile);
            // Sign-out also needs a confirm, and then alice signs in fresh.
            click(next(SettingActivity.class), R.id.ll_setting_sign_out);
            confirm();
            Fragment acme = MainScreens.tab(logIn("alice", "alice-pass"), 3);
            assertTrue("dave", waitUntil(() -> MainScreens.texts(MainScreens.rows(acme, R.id.lvMembers),
                    R.id.tv_user_name).contains("Dave Member")));
        } finally {
            // Runs even when an assertion fails, with the token saved before the switch.
            backToAcme(token);
        }
    }
}
