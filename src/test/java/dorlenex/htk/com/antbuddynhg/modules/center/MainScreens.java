package dorlenex.htk.com.antbuddynhg.modules.center;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.sollario.service.SipService;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallsFragment;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.data.local.DataHolder;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import java.util.ArrayList;
import java.util.List;

/** The main screen as a user sees it: its tabs, the rows of a tab's list, clicks on a row. */
public abstract class MainScreens extends AppTest {

    /** The next screen the app asks for, without starting it. */
    Intent started(Class<?> cls) {
        // A one-element array, so the lambda can hand the intent back.
        Intent[] found = new Intent[1];
        assertTrue("not started: " + cls.getSimpleName(), waitUntil(() -> {
            Intent intent;
            // Consumes started intents; any that come before the wanted one are dropped.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** The main screen's own dial pad button (the calls tab has one of the same id). */
    static View mainFab(CenterActivity center) {
        // Searches only the pager's siblings, so the calls tab's button with the same id is never
        // picked.
        ViewGroup frame = (ViewGroup) center.findViewById(R.id.id_viewpager).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getId() == R.id.fab_open_dialpad) {
                return frame.getChildAt(i);
            }
        }
        throw new AssertionError("no dial pad button");
    }

    /** Signs in having allowed what the main screen asks for on its start (SIP, contacts, microphone). */
    CenterActivity signInAllowing(String user, String password) {
        // Granted before sign-in, so the main screen finds them already allowed when it starts.
        shadowOf(app()).grantPermissions(Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS);
        return signIn(user, password);
    }

    /** Dials a number from the dial pad the main screen's button opens. */
    void dial(CenterActivity center, String number) {
        // Dialing before SIP registration would have nothing to place the call through.
        assertTrue("SIP registered", waitUntil(() -> ABSipManager.getInstance().isSipConnected()));
        tab(center, 2);
        assertTrue(mainFab(center).performClick());
        // Both the fragment and its view must exist before its fields can be filled.
        assertTrue(waitUntil(() -> center.getSupportFragmentManager().findFragmentByTag("DialPad") != null
                && center.getSupportFragmentManager().findFragmentByTag("DialPad").getView() != null));
        View pad = ((CallsFragment) center.getSupportFragmentManager().findFragmentByTag("DialPad")).getView();
        ((EditText) pad.findViewById(R.id.tvPhoneNumber)).setText(number);
        assertTrue(pad.findViewById(R.id.btnCall).performClick());
    }

    void remote(String action) {
        app().startService(new Intent(app(), SipService.class).setAction(action));
    }

    /** Whom the current call goes to, as the call screen reads it. */
    static String callee() throws Exception {
        // The call's target is URL-encoded; decoded as UTF-8 for comparison.
        return java.net.URLDecoder.decode(ABSipManager.getInstance().getCurrentCall().getTo(), "UTF-8");
    }

    /** Waits until the user's data, rooms and members have been loaded from the server. */
    void loaded() {
        // The flag alone is not enough: a load may have set it and still be running.
        assertTrue("loaded", waitUntil(() -> ABSharedPreference.getBoolean("IS_LOADED_DATABASE")
                && !DataHolder.getInstance().isLoadingData()));
    }

    public static Fragment tab(CenterActivity center, int position) {
        ((AHBottomNavigation) center.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
        // Pager fragments are tagged "android:switcher:<pager id>:<position>"; null if that page
        // has not been created.
        return center.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + position);
    }

    /** The rows (and headers) of the list inside a tab, bound by its adapter. */
    public static List<View> rows(Fragment tab, int listId) {
        // The id names a container; its first child is the ListView itself.
        ListView list = (ListView) ((ViewGroup) tab.getView().findViewById(listId)).getChildAt(0);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds a fresh view for every adapter item, including ones off screen, rather than
            // reading the rows on screen.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    public static List<String> texts(List<View> rows, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            TextView text = row.findViewById(textId);
            // Rows without the text view or with empty text are left out, so indexes need not
            // match rows.
            if (text != null && text.length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static View row(List<View> rows, int textId, String text) {
        for (View row : rows) {
            TextView view = row.findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                // Returns the matching TextView, not the row; click and longClick walk up from it.
                return view;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static View rowOf(List<View> rows, int textId, String text) {
        for (View row : rows) {
            TextView view = row.findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                // Returns the whole row, for callers that act on the row view itself.
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the row holding the view, as a finger on it would: the nearest view that takes the click. */
    static void click(View inRow) {
        View view = inRow;
        // The row or one of its ancestors must have a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    static void longClick(View inRow) {
        View view = inRow;
        while (!view.hasOnLongClickListeners()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performLongClick());
    }
}
