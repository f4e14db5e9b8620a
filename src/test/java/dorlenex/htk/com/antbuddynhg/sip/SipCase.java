package dorlenex.htk.com.antbuddynhg.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.karumi.dexter.DexterActivity;
import com.sollario.client.SollaRioCall;
import com.sollario.db.DBAdapter;
import com.sollario.service.SipService;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallOutSipToSipActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallsFragment;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowLog;

/** Steps the SIP tests share: a registered sign-in, the other party's side of a call, the call log. */
abstract class SipCase extends AppTest {

    protected CenterActivity signInRegistered(String user, String password) {
        CenterActivity center = signIn(user, password);
        // Registration is awaited first; the permission screen is handled only after it.
        assertTrue("SIP registered", waitUntil(() -> ABSipManager.getInstance().isSipConnected()));
        // the user allows what the main screen asks for
        shadowOf(app()).grantPermissions(Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS);
        // Fails unless Dexter's screen was among the activities started so far.
        grantThroughDexter();
        return center;
    }

    /** The other party (or the SIP server) acts: an intent to the engine, as its top comment says. */
    protected void remote(String action, String caller) {
        Intent intent = new Intent(app(), SipService.class).setAction(action);
        // With a null caller the intent carries no EXTRA_CALLER at all.
        if (caller != null) {
            intent.putExtra(SipService.EXTRA_CALLER, caller);
        }
        app().startService(intent);
    }

    /**
     * True once a current call exists with this status; false if waitUntil gives up, including
     * when there is no call.
     */
    protected boolean callStatus(int statusCode) {
        return waitUntil(() -> {
            SollaRioCall call = ABSipManager.getInstance().getCurrentCall();
            return call != null && call.getStatusCode() == statusCode;
        });
    }

    /** Waits for the app to start the screen, letting the permission screen of Dexter run first. */
    protected <T extends Activity> T after(Class<T> cls) {
        // A one-element array, so the lambda can hand the matching intent out.
        Intent[] found = new Intent[1];
        assertTrue("not started: " + cls.getSimpleName(), waitUntil(() -> {
            Intent intent;
            // This drains the started-activity queue. Intents for other screens are consumed and
            // lost, so a later call will not see them.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                // An intent without a component gets "", so it never matches.
                String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
                if (name.equals(cls.getName()) || name.equals(DexterActivity.class.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }));
        // When Dexter's screen came first, it is run and the search starts again. Each Dexter
        // screen in the queue adds one level of recursion.
        if (found[0].getComponent().getClassName().equals(DexterActivity.class.getName())) {
            start(DexterActivity.class, found[0]);
            return after(cls);
        }
        return start(cls, found[0]);
    }

    /** Runs the permission screen Dexter opens for a check made on the spot. */
    protected void grantThroughDexter() {
        assertTrue("no permission check", waitUntil(() -> {
            Intent intent;
            // Intents before Dexter's are dropped here, as in after().
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null
                        && intent.getComponent().getClassName().equals(DexterActivity.class.getName())) {
                    start(DexterActivity.class, intent);
                    return true;
                }
            }
            return false;
        }));
    }

    /** Call-log rows, newest first: "type status_code number". */
    protected List<String> callLog() {
        List<String> rows = new ArrayList<>();
        DBAdapter db = new DBAdapter(app()).open();
        Cursor c = db.getAllCallLogs();
        while (c.moveToNext()) {
            // Type and number are read by fixed column positions 8 and 7, and only the status is
            // read by name, so a change in column order breaks these rows.
            rows.add(c.getInt(8) + " " + c.getInt(c.getColumnIndex(DBAdapter.FIELD_STATUS_CODE)) + " " + c.getString(7));
        }
        c.close();
        db.close();
        return rows;
    }

    /** The process ends (screens and services gone, statics reset) with the sign-in kept on disk. */
    protected void processDies() throws Exception {
        stopApp();
        activities.clear();
        services.clear();
        // Discards every queued start, so after() cannot pick up a screen opened before the
        // restart.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // forget what the dead process started
        }
        createSipEngine();
    }

    protected static void press(CallsFragment dialPad, int... keys) {
        for (int key : keys) {
            // performClick gives true only when the view has a click listener, so a key with no
            // handler fails here.
            assertTrue(dialPad.getView().findViewById(key).performClick());
        }
    }

    protected CallsFragment dialPadOn(FragmentActivity screen) {
        assertTrue("dial pad", waitUntil(() -> {
            // The tag must match the one the app uses when adding the dial pad.
            CallsFragment f = (CallsFragment) screen.getSupportFragmentManager().findFragmentByTag("DialPad");
            return f != null && f.getView() != null;
        }));
        // Looked up again, because the waiting lambda can only return a boolean.
        return (CallsFragment) screen.getSupportFragmentManager().findFragmentByTag("DialPad");
    }

    /** Opens the dial pad with the main screen's call button (on the calls tab). */
    protected CallsFragment openDialPad(CenterActivity center) {
        ((AHBottomNavigation) center.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        // the main screen's own button (the calls tab has one of the same id)
        ViewGroup frame = (ViewGroup) center.findViewById(R.id.id_viewpager).getParent();
        // Only the frame's direct children are scanned. The same-id button inside the calls tab
        // sits deeper and is skipped.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getId() == R.id.fab_open_dialpad) {
                assertTrue(frame.getChildAt(i).performClick());
            }
        }
        return dialPadOn(center);
    }

    /** Types the number on the dial pad's keys and presses call; returns the call screen. */
    protected CallOutSipToSipActivity dial(CallsFragment dialPad, String number) {
        int[] keys = {R.id.llDial0, R.id.llDial1, R.id.llDial2, R.id.llDial3, R.id.llDial4,
                R.id.llDial5, R.id.llDial6, R.id.llDial7, R.id.llDial8, R.id.llDial9};
        // The long-click clears the field first, so earlier digits cannot prefix the number and
        // break the check below.
        dialPad.getView().findViewById(R.id.imgDeleteDial).performLongClick();
        for (char digit : number.toCharArray()) {
            // Only the digits 0-9 are allowed: '*' gives 42 - 48 = -6, an index out of range.
            press(dialPad, keys[digit - '0']);
        }
        assertEquals(number, ((EditText) dialPad.getView().findViewById(R.id.tvPhoneNumber)).getText().toString());
        press(dialPad, R.id.btnCall);
        return after(CallOutSipToSipActivity.class);
    }

    /** Calls bob by his extension 102 from the main screen's dial pad; returns the call screen. */
    protected CallOutSipToSipActivity callBob() {
        // Signs in as alice, the caller, and dials bob's extension.
        return dial(openDialPad(signInRegistered("alice", "alice-pass")), "102");
    }

    protected static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Log items with a null message are skipped. A substring match anywhere in the logs
            // counts.
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

}
