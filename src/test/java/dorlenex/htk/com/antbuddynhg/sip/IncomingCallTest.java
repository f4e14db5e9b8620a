/*
 * Covers incoming SIP calls in four situations: the app open, Alice in do-not-disturb, the process
 * dead with only the service started again, and a call announced by push. In each test the remote
 * side places a call and the test checks the newest call-log line, whose form is type, SIP status
 * code and SIP address. Apart from the do-not-disturb case, the test finds the screen the app
 * started, checks the caller details shown and presses answer, hold, busy or hang-up.
 */
package dorlenex.htk.com.antbuddynhg.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.sollario.db.DBAdapter;
import com.sollario.service.SipService;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.InCallActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.InCallWhenAppNotOpenActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.IncomingCallFromPush;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.service.PushMessagingService;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import io.realm.Realm;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class IncomingCallTest extends SipCase {

    /**
     * Reads the text of a TextView on the given screen by id.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void callWhileTheAppIsOpenIsAnsweredOrRejected() {
        signInRegistered("alice", "alice-pass");
        remote(SipService.ACTION_INCOMING_CALL, "bob");
        InCallActivity screen = after(InCallActivity.class);
        // The remote user bob is shown by name and by extension.
        assertEquals("Bob Member", text(screen, R.id.tvNameYourCaller));
        assertEquals("102", text(screen, R.id.tvExt));

        assertTrue(screen.findViewById(R.id.imgAnswer).performClick());
        // Status 200 is SIP OK: the call is answered.
        assertTrue("answered", callStatus(200));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgHangup).getVisibility());
        assertTrue(screen.findViewById(R.id.button_hold).performClick());
        // The hold is confirmed through the log line with the current call's id.
        assertTrue("held", logged("Call " + ABSipManager.getInstance().getCurrentCall().getCallId() + " on hold"));
        remote(SipService.ACTION_REMOTE_HANGUP, null);
        assertTrue("closed when the caller hangs up", waitUntil(screen::isFinishing));
        // A call answered and then ended by the caller is logged as incoming with status 200.
        assertTrue(callLog().toString(), callLog().get(0).startsWith(DBAdapter.INCOMING_TYPE + " 200 <sip:bob@"));

        remote(SipService.ACTION_INCOMING_CALL, "carol");
        InCallActivity second = after(InCallActivity.class);
        assertEquals("Carol Manager", text(second, R.id.tvNameYourCaller));
        // Busy rejects the call: the current call is cleared and the log shows a missed call with
        // 486, Busy Here.
        assertTrue(second.findViewById(R.id.imgBusy).performClick());
        assertTrue("closed when rejected", waitUntil(second::isFinishing));
        assertNull(ABSipManager.getInstance().getCurrentCall());
        assertTrue(callLog().toString(), callLog().get(0).startsWith(DBAdapter.MISSED_TYPE + " 486 <sip:carol@"));

        // A caller Kite_ab12 is answered, and the first entry of the popup from the more button
        // must open a dialog holding the users list.
        remote(SipService.ACTION_INCOMING_CALL, "Kite_ab12");
        InCallActivity kite = after(InCallActivity.class);
        assertTrue(kite.findViewById(R.id.imgAnswer).performClick());
        assertTrue("answered", callStatus(200));
        assertTrue(kite.findViewById(R.id.button_more).performClick());
        waitUntil(() -> true);
        // Clicks position 0 of the ListView found in the latest popup's content.
        first(shadowOf(app()).getLatestPopupWindow().getContentView(), ListView.class).performItemClick(null, 0, 0);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewUsers));
    }

    @Test
    public void doNotDisturbRefusesTheCallWithoutAScreen() {
        signInRegistered("alice", "alice-pass");
        Realm realm = Realm.getDefaultInstance();
        // Waits until Alice's own user row exists so the status can be set on it.
        assertTrue("members loaded", waitUntil(() ->
                realm.where(RUser.class).equalTo("username", "alice").findFirst() != null));
        // Alice's status is set to bdnd in a write transaction before the call arrives.
        realm.beginTransaction();
        realm.where(RUser.class).equalTo("username", "alice").findFirst().setXmppStatus("bdnd");
        realm.commitTransaction();
        realm.close();

        remote(SipService.ACTION_INCOMING_CALL, "dave");
        // The refusal shows only in the call log, so the wait polls until it has an entry.
        assertTrue("refused", waitUntil(() -> !callLog().isEmpty()));
        assertTrue(callLog().toString(), callLog().get(0).startsWith(DBAdapter.MISSED_TYPE + " 486 <sip:dave@"));
        Intent started;
        // Drains every started-activity intent and fails if any names an InCall screen.
        while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
            assertFalse(started.toString(), started.getComponent().getClassName().contains("InCall"));
        }
    }

    @Test
    public void callWithNoScreenOpenShowsTheBackgroundCallScreen() throws Exception {
        signInRegistered("alice", "alice-pass");
        processDies();
        // the app runs again without a screen: only its service
        DorlenexService.getInstance();
        // Calls are expected only once SIP registration is restored.
        assertTrue("SIP registered again", waitUntil(() -> ABSipManager.getInstance().isSipConnected()));

        remote(SipService.ACTION_INCOMING_CALL, "carol");
        InCallWhenAppNotOpenActivity screen = after(InCallWhenAppNotOpenActivity.class);
        assertEquals("Carol Manager", text(screen, R.id.tvNameYourCaller));
        // The background screen also shows the caller's phone number.
        assertEquals("0901000003", text(screen, R.id.tvPhone));
        assertEquals("103", text(screen, R.id.tvExt));
        assertTrue(screen.findViewById(R.id.imgAnswer).performClick());
        assertTrue("answered", callStatus(200));
        // Hang-up is pressed only once it becomes clickable after the answer.
        assertTrue(waitUntil(() -> screen.findViewById(R.id.imgHangup).isClickable()));
        assertTrue(screen.findViewById(R.id.imgHangup).performClick());
        assertTrue("closed", waitUntil(screen::isFinishing));
        assertTrue(callLog().toString(), callLog().get(0).startsWith(DBAdapter.INCOMING_TYPE + " 200 <sip:carol@"));
    }

    @Test
    public void pushedCallStartsSipAndIsAnswered() throws Exception {
        signInRegistered("alice", "alice-pass");
        processDies();
        // the SIP server holds bob's call and wakes the device by push
        remote(SipService.ACTION_INCOMING_CALL, "bob");
        // The push arrives as the Firebase Messaging event intent for the messaging service, with
        // from and type extras marking a call.
        app().startService(new Intent(app(), PushMessagingService.class)
                .setAction("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sip-server").putExtra("type", "call"));

        IncomingCallFromPush screen = after(IncomingCallFromPush.class);
        // The caller's name fills in after the screen opens, so it is polled.
        assertTrue("caller shown", waitUntil(() -> "Bob Member".equals(text(screen, R.id.tvNameYourCaller))));
        assertEquals("0901000002", text(screen, R.id.tvPhone));
        assertEquals("102", text(screen, R.id.tvExt));
        assertTrue(screen.findViewById(R.id.imgAnswer).performClick());
        assertTrue(waitUntil(() -> screen.findViewById(R.id.imgHangup).isClickable()));
        assertTrue(screen.findViewById(R.id.imgHangup).performClick());
        assertTrue("closed when hung up", waitUntil(screen::isFinishing));
        // answered, not missed
        assertTrue(callLog().toString(), callLog().get(0).startsWith(DBAdapter.INCOMING_TYPE + " 200 <sip:bob@"));
    }
}
