/*
 * Drives a room conference call through the app's screens. Alice signs in with SIP registered,
 * opens room r1 from the groups tab, presses the call item of the chat's options menu and lands on
 * the conference screen. The test then checks the call target, the room name shown and the
 * conference member rows in Realm. Hanging up must finish the screen and log an outgoing call with
 * status 487.
 */
package dorlenex.htk.com.antbuddynhg.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.TextView;
import com.sollario.db.DBAdapter;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserConference;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.ConferenceCallActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.GroupsFragment;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;
import io.realm.Realm;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class ConferenceCallTest extends SipCase {

    /**
     * Counts conference rows for room r1 whose inCallOrOutCall field has the given text.
     */
    private static long count(Realm realm, String inOrOut) {
        return realm.where(RUserConference.class).equalTo("roomKey", "r1").equalTo("inCallOrOutCall", inOrOut).findAll().size();
    }

    @Test
    public void callingARoomJoinsItsConferenceAndHangingUpLeaves() {
        CenterActivity center = signInRegistered("alice", "alice-pass");
        Realm realm = Realm.getDefaultInstance();
        // The room must be loaded before the groups tab can open it.
        assertTrue(waitUntil(() -> realm.where(RRoom.class).equalTo("key", "r1").findFirst() != null));
        // The groups tab is found by the tag FragmentPagerAdapter gives its pages:
        // android:switcher:, the pager id and position 4.
        Fragment groups = center.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + 4);
        ((GroupsFragment) groups).publicRoomClick(realm.where(RRoom.class).equalTo("key", "r1").findFirst());
        ChatNewActivity chat = after(ChatNewActivity.class);
        // the call button of the chat's toolbar
        RoboMenu menu = new RoboMenu(chat);
        // RoboMenu lets the activity fill its options menu without a window; the first item must
        // be the call item.
        chat.onCreateOptionsMenu(menu);
        MenuItem call = menu.getItem(0);
        assertEquals(chat.getString(R.string.chat_call), call.getTitle().toString());
        assertTrue(shadowOf(chat).clickMenuItem(call.getItemId()));

        ConferenceCallActivity screen = after(ConferenceCallActivity.class);
        // The SIP address may be percent-encoded, so it is decoded before looking for the room key
        // r1 as the user part.
        assertTrue(Uri.decode(ABSipManager.getInstance().getCurrentCall().getTo()).contains("<sip:r1@"));
        assertEquals("General", ((TextView) screen.findViewById(R.id.text_call_name_user_conference_call)).getText().toString());
        // who is in: me; the other members of the public room are listed as not in the call
        assertEquals(1, count(realm, "In call"));
        // The single in-call row is Alice herself.
        assertEquals("Alice Owner", realm.where(RUserConference.class).equalTo("inCallOrOutCall", "In call").findFirst().getName());
        // Three other members of r1 are listed as not in the call.
        assertEquals(3, count(realm, "Not in call"));
        assertTrue(ABSipManager.getInstance().isCalling());

        assertTrue(screen.findViewById(R.id.image_hangup_conference_call).performClick());
        assertTrue("left", waitUntil(screen::isFinishing));
        assertEquals(false, ABSipManager.getInstance().isCalling());
        // The newest call-log entry must start with the outgoing type, status 487 and the room's
        // SIP address; the whole log serves as the failure message.
        assertTrue(callLog().toString(), callLog().get(0).startsWith(DBAdapter.OUTGOING_TYPE + " 487 <sip:r1@"));
        realm.close();
    }
}
