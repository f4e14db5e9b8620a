/*
 * Checks the presence that bob's session announces as the app moves between foreground and
 * background. appSeenAs sets the process importance and top task that the platform reports.
 * controllerOf finds the lifecycle controller of a running screen so it can be paused and stopped
 * or started and resumed. A second session, for dave, records bob's modes in order, and each step
 * waits for the string to end with the newest mode. Background should give away, returning should
 * give available, and do-not-disturb should survive a move to the background.
 */
package dorlenex.htk.com.antbuddynhg.modules.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.SettingActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PresenceTest extends AppTest {
    /** The platform's view of the app: in the foreground or not, with this screen on top of its task. */
    private void appSeenAs(boolean foreground, Activity top) {
        // Each call replaces both the process list and the task list, so the latest call alone
        // decides what the app sees.
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        // Foreground and background map to the platform's FOREGROUND and BACKGROUND importance for
        // the app's own process name.
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The single task's top activity is the given screen's class in this app's package.
        task.topActivity = new ComponentName(app(), top.getClass());
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /**
     * Looks up, by object identity, the controller of a screen started by the test. It throws
     * IllegalStateException when no controller holds that screen.
     */
    private ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> c : activities) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalStateException();
    }

    @Test
    public void awayInTheBackgroundAvailableOnReturnAndDoNotDisturbKept() throws Exception {
        CenterActivity center = signIn("bob", "bob-pass");
        // the app's own session is up (what dave hears first may be another session of bob's)
        assertTrue(waitUntil(() -> DorlenexService.getInstance() != null
                && DorlenexService.getInstance().getManagerXmppConnection().getXmppConnection() != null
                && DorlenexService.getInstance().getManagerXmppConnection().getXmppConnection().isAuthenticated()));
        // dave's session watches bob's presence; u2 is the key the test uses for bob.
        XmppWatcher dave = new XmppWatcher("dave", "dave-pass");
        try {
            // Each mode in the string is followed by a space, so endsWith matches a whole final
            // word.
            assertTrue(waitUntil(() -> dave.modes("u2").endsWith("available ")));
            // The app is reported as in the background before the screen stops, so the stop is
            // seen as leaving the app.
            appSeenAs(false, center);
            controllerOf(center).pause().stop();
            assertTrue(dave.modes("u2"), waitUntil(() -> dave.modes("u2").endsWith("away ")));
            appSeenAs(true, center);
            controllerOf(center).start().resume();
            // The full tail "away available " proves that this available came after the away and
            // is not the first one.
            assertTrue(dave.modes("u2"), waitUntil(() -> dave.modes("u2").endsWith("away available ")));

            // do-not-disturb stays through the background
            click(center, R.id.ivUserProfile);
            SettingActivity hub = next(SettingActivity.class);
            hub.findViewById(R.id.switch_dnd).performClick();
            // The leading space keeps the match to a whole "dnd" word.
            assertTrue(waitUntil(() -> dave.modes("u2").endsWith(" dnd ")));
            appSeenAs(false, hub);
            controllerOf(hub).pause().stop();
            // Going to the background with do-not-disturb on is expected to announce dnd again,
            // not away, giving " dnd dnd ".
            assertTrue(dave.modes("u2"), waitUntil(() -> dave.modes("u2").endsWith(" dnd dnd ")));
        } finally {
            // Closed in finally so dave's session ends even when an assertion fails.
            dave.close();
        }
    }
}
