/*
 * Exercises the call-history tab. Two outgoing calls are made and then refused by the remote side.
 * The list is checked for order and names, filtered by search, used to call back, and emptied with
 * the long-press menu entries. The helpers split each call into dialing, the call screen opening
 * over a stopped main screen, and the remote hangup, after which the main screen restarts and
 * resumes. menuEntry builds a MenuItem proxy so that onContextItemSelected can be called directly.
 */
package dorlenex.htk.com.antbuddynhg.modules.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallOutSipToSipActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.history.CallLogFragment;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class CallHistoryTest extends MainScreens {

    /** Calls the number from the dial pad; the other side refuses it, which ends and logs the call. */
    void refusedCall(CenterActivity center, String number) {
        dial(center, number);
        hungUp(center, callScreen(center));
    }

    /** The call screen opens over the main screen, which stops as on a device. */
    CallOutSipToSipActivity callScreen(CenterActivity center) {
        CallOutSipToSipActivity screen = next(CallOutSipToSipActivity.class);
        // The main screen is stopped under the call screen before the call goes on.
        covered(center);
        return screen;
    }

    /** The other side hangs up; the call screen closes and the main screen comes back. */
    void hungUp(CenterActivity center, CallOutSipToSipActivity screen) {
        remote("com.sollario.service.SipService.REMOTE_HANGUP");
        assertTrue("ended", waitUntil(screen::isFinishing));
        // Restart then resume brings the main screen back from stopped, so its lists are read only
        // after this.
        main(center).restart().resume();
    }

    ActivityController<?> main(CenterActivity center) {
        // Finds the controller that built this CenterActivity; get() throws NoSuchElementException
        // if it is not among the tracked activities.
        return activities.stream().filter(c -> c.get() == center).findFirst().get();
    }

    static List<String> names(CallLogFragment calls) {
        ListView list = calls.getView().findViewById(R.id.listHistoryCall);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position, and the first
            // tv_user_name text of that row is its listed name.
            names.add(texts(Arrays.asList(list.getAdapter().getView(i, null, list)), R.id.tv_user_name).get(0));
        }
        return names;
    }

    /** The entry of the list's long-press menu, as the platform hands it to the fragment. */
    static MenuItem menuEntry(String title, int position) {
        // Position and id are both set to the list position, and targetView is null.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[]{MenuItem.class},
                (proxy, method, args) -> method.getName().equals("getTitle") ? title
                        : method.getName().equals("getMenuInfo") ? info : null);
    }

    @Test
    public void endedCallsAreListedSearchedCalledBackAndDeleted() throws Exception {
        CenterActivity center = signInAllowing("alice", "alice-pass");
        refusedCall(center, "104");
        refusedCall(center, "5550199");
        CallLogFragment calls = (CallLogFragment) tab(center, 2);
        // Newest first: the call to 5550199 shows the bare number, and 104 shows the member name
        // Dave Member.
        assertTrue(waitUntil(() -> names(calls).equals(Arrays.asList("5550199", "Dave Member"))));

        // Search matches the shown name, so only the member entry stays.
        MainScreenTest.search(center, "Member"); // the shown name
        assertEquals(Arrays.asList("Dave Member"), names(calls));
        center.closeSearchView();
        assertEquals(Arrays.asList("5550199", "Dave Member"), names(calls));

        ListView list = calls.getView().findViewById(R.id.listHistoryCall);
        // Calls back the entry at position 1 (Dave Member). The call goes to dave's SIP address
        // and adds a third entry.
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.btnCall).performClick());
        CallOutSipToSipActivity screen = callScreen(center);
        assertTrue(callee(), callee().contains("sip:dave@"));
        hungUp(center, screen);
        assertTrue(waitUntil(() -> names(calls).size() == 3));

        // After the call back the list is Dave Member, 5550199, Dave Member. Deleting position 1
        // removes the 5550199 entry.
        calls.onContextItemSelected(menuEntry(center.getString(R.string.menu_text_delete), 1));
        assertEquals(Arrays.asList("Dave Member", "Dave Member"), names(calls));
        calls.onContextItemSelected(menuEntry(center.getString(R.string.menu_text_delete_all), 0));
        // Delete all asks first, and the positive button of the latest dialog confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> names(calls).isEmpty()));
    }
}
