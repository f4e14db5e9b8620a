/*
 * Drives the call settings screen under Robolectric through two paths. In the first, a signed-in
 * user turns calls off and on. The test checks the stored disable flag, the service's SIP
 * registration and the rows at SipProfile.ACCOUNT_URI. Those rows drop to zero when calls go off
 * and return to one when they come back on. In the second, a build reported as Xiaomi shows the
 * auto-start row, and confirming its dialog launches the manufacturer's auto-start management
 * page.
 */
package dorlenex.htk.com.antbuddynhg.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import com.sollario.api.SipProfile;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallSettingActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.SettingActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

public class CallSettingTest extends AppTest {
    /**
     * Counts SIP account rows by querying the SipProfile accounts URI with no projection,
     * selection or sort.
     */
    private int sipAccounts() {
        try (Cursor c = app().getContentResolver().query(SipProfile.ACCOUNT_URI, null, null, null, null)) {
            // try-with-resources skips close on a null resource, so a query that yields no cursor
            // counts as 0 accounts instead of throwing.
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void callingOffDropsTheSipAccountAndOnBuildsItAgain() {
        click(signIn("alice", "alice-pass"), R.id.ivUserProfile);
        SettingActivity hub = next(SettingActivity.class);
        // Polled rather than read once, since the account row appears some time after sign-in; a
        // single read could still see 0.
        assertTrue("SIP account after sign-in", waitUntil(() -> sipAccounts() == 1));
        click(hub, R.id.ll_setting_call);
        CallSettingActivity calls = next(CallSettingActivity.class);

        // The first click on the switch turns calls off.
        calls.findViewById(R.id.sw_disable_call).performClick();
        // The three checks here run right after the click with no wait. Storing the flag,
        // unregistering and deleting the account row must therefore all have happened by the time
        // performClick returns.
        assertTrue(ABSharedPreference.getBoolean("KEY_AB_IS_DISABLE_CALL"));
        assertFalse(DorlenexService.getInstance().isSipAccountRegistered());
        assertEquals(0, sipAccounts());

        // A second click on the same switch turns calls back on.
        calls.findViewById(R.id.sw_disable_call).performClick();
        assertFalse(ABSharedPreference.getBoolean("KEY_AB_IS_DISABLE_CALL"));
        // Unlike turning calls off, rebuilding the account is awaited, so it may finish after the
        // click returns.
        assertTrue(waitUntil(() -> sipAccounts() == 1));
    }

    @Test
    public void autoStartRowOpensTheMakersPage() {
        signIn("bob", "bob-pass");
        // The auto-start management screen the row is expected to open on a Xiaomi build.
        ComponentName page = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Set before the screen is started, because the visibility check below is made on a
        // freshly created screen.
        ShadowBuild.setManufacturer("Xiaomi");
        // Makes the component known to the shadow package manager so a lookup of that page
        // succeeds.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(page);
        // Started directly with its own intent rather than through the settings hub.
        CallSettingActivity xiaomi = start(CallSettingActivity.class, new Intent(app(), CallSettingActivity.class));
        assertEquals(View.VISIBLE, xiaomi.findViewById(R.id.auto_start_permission).getVisibility());
        click(xiaomi, R.id.auto_start_permission);
        // performClick returns true only when a click listener is attached, so this also checks
        // that the dialog's OK button has a handler.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick());
        // The next activity started by the app must target exactly the component registered above,
        // package and class both.
        assertEquals(page, shadowOf(app()).getNextStartedActivity().getComponent());
    }
}
