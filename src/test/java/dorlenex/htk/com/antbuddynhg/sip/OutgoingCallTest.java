/*
 * Robolectric tests drive the outgoing-call screen end to end through the SipCase steps. Each test
 * signs in, dials from the main screen's dial pad and waits on the current call's SIP status code
 * (180 Ringing, 200 OK). The callee's side comes from intents to SipService. The tests then check
 * the screen's texts, the AudioManager flags, the engine's log lines and the newest call-log row.
 * The app, its screens and its database carry over between steps, so each test's steps run in the
 * order written.
 */
package dorlenex.htk.com.antbuddynhg.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.sollario.client.SollaRioCall;
import com.sollario.db.DBAdapter;
import com.sollario.service.SipService;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallOutSipToSipActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallsFragment;
import dorlenex.htk.com.antbuddynhg.model.ABContact;
import io.realm.Realm;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OutgoingCallTest extends SipCase {

    /**
     * Opens the call screen's overflow popup and clicks the entry whose MenuItem id equals item.
     * The popup's adapter must therefore hold MenuItem objects. If no entry matches, the
     * AssertionError at the end fails the test.
     */
    private void chooseMore(CallOutSipToSipActivity screen, int item) {
        assertTrue(screen.findViewById(R.id.button_more).performClick());
        waitUntil(() -> true);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) {
                // The row view comes from getView with no view to reuse, because the popup list's
                // own rows may not be laid out.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /**
     * Depth-first search that returns the first ListView found in pre-order, or null when the tree
     * has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The id must name a TextView, or the cast fails.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void dialingAnExtensionCallsThatUser() {
        CallOutSipToSipActivity screen = callBob();

        assertTrue("ringing", callStatus(180));
        SollaRioCall call = ABSipManager.getInstance().getCurrentCall();
        // the engine's remote address is already a full SIP address and is kept as it is
        assertTrue(call.getTo(), Uri.decode(call.getTo()).startsWith("<sip:bob@"));
        // The callee's extension 102 is shown by bob's display name, not by the number dialed.
        assertEquals("Bob Member", ((TextView) screen.findViewById(R.id.tvNameYourCaller)).getText().toString());
    }

    @Test
    public void aDialedPhoneNumberIsNamedByTheContactSearch() {
        CallsFragment dialPad = openDialPad(signInRegistered("alice", "alice-pass"));
        // carol's mobile is no extension: it is dialed as typed and the server's contact search names it
        CallOutSipToSipActivity screen = dial(dialPad, "0901000003");
        // The name is polled because it replaces the typed number only after the contact search
        // answers.
        assertTrue(waitUntil(() -> "Manager Carol".equals(text(screen, R.id.tvNameYourCaller))));
        assertEquals("0901000003", text(screen, R.id.tvPhone));
        Realm realm = Realm.getDefaultInstance();
        // The stored contact's name is in the other order from the one shown on the screen.
        assertEquals("Carol Manager", realm.where(ABContact.class).equalTo("phone", "0901000003").findFirst().getName());
        // Every getDefaultInstance must be matched by a close, or the Realm instance stays open
        // for later tests.
        realm.close();
        assertTrue(screen.findViewById(R.id.imgHangup).performClick());
        assertTrue(waitUntil(screen::isFinishing));
        // The call was never answered, so hanging up logs it with 487 Request Terminated.
        assertTrue(callLog().toString(), callLog().get(0).startsWith(DBAdapter.OUTGOING_TYPE + " 487 <sip:0901000003@"));

        // a number nobody has is shown as it is
        CallOutSipToSipActivity unknown = dial(dialPad, "0909999999");
        assertTrue(waitUntil(() -> "0909999999".equals(text(unknown, R.id.tvNameYourCaller))));
    }

    @Test
    public void callControlsReachTheEngineAndHangingUpLogsTheCall() {
        CallOutSipToSipActivity screen = callBob();
        assertTrue(callStatus(180));
        // The callee answers; no caller is given because the intent acts on the current call.
        remote(SipService.ACTION_REMOTE_ANSWER, null);
        assertTrue("answered", callStatus(200));
        // The id is read after the answer so the log lines below can be matched against it.
        int id = ABSipManager.getInstance().getCurrentCall().getCallId();
        assertTrue("timer runs", waitUntil(() -> screen.findViewById(R.id.llHold).getVisibility() == View.VISIBLE));

        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(screen.findViewById(R.id.button_speaker).performClick());
        assertTrue(screen.findViewById(R.id.button_mic_off).performClick());
        // The result is not asserted here; the two checks below report which flag failed.
        waitUntil(() -> audio.isSpeakerphoneOn() && audio.isMicrophoneMute());
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(audio.isMicrophoneMute());

        assertTrue(screen.findViewById(R.id.button_hold).performClick());
        // The first click holds the call; the second click on the same button resumes it.
        assertTrue(ABSipManager.getInstance().getCurrentCall().isRemoteHeld());
        assertTrue(logged("Call " + id + " on hold"));
        assertTrue(screen.findViewById(R.id.button_hold).performClick());
        assertTrue(logged("Call " + id + " resumed"));

        chooseMore(screen, R.id.call_action_dialpad);
        // The dial pad opened from the menu is the call screen's own DialPad fragment, and
        // pressing 5 on it sends the tone.
        press(dialPadOn(screen), R.id.llDial5);
        assertTrue("DTMF sent", waitUntil(() -> logged("DTMF 5 on call " + id)));

        assertTrue(screen.findViewById(R.id.imgHangup).performClick());
        assertTrue("screen closed", waitUntil(screen::isFinishing));
        // Once the screen finishes, the manager holds no current call.
        assertEquals(null, ABSipManager.getInstance().getCurrentCall());
        // hanging up put the speaker and microphone back
        assertFalse(audio.isSpeakerphoneOn());
        assertFalse(audio.isMicrophoneMute());
        assertTrue(callLog().toString(), callLog().get(0).startsWith(DBAdapter.OUTGOING_TYPE + " 200 <sip:bob@"));
    }

    @Test
    public void transferringToAMemberEndsTheCallAsReferred() {
        CallOutSipToSipActivity screen = callBob();
        remote(SipService.ACTION_REMOTE_ANSWER, null);
        assertTrue(callStatus(200));

        chooseMore(screen, R.id.call_action_transfer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView users = dialog.findViewById(R.id.recyclerViewUsers);
        // Without a measure and layout the RecyclerView binds no rows, so getChildCount would be 0
        // and carol would stay null. A height of 2000 lets all of the listed members be bound.
        users.measure(0, 0);
        users.layout(0, 0, 800, 2000);
        View carol = null;
        for (int i = 0; i < users.getChildCount(); i++) {
            TextView name = users.getChildAt(i).findViewById(R.id.tv_user_name);
            String shown = name.getText().toString();
            // Every bound row is checked, so the callee appearing anywhere in the list fails the
            // test.
            assertFalse("the callee is not offered", shown.contains("Bob"));
            if (shown.contains("Carol")) {
                carol = users.getChildAt(i);
            }
        }
        // If Carol is not listed, carol is null and this line throws.
        assertTrue(carol.performClick());

        assertTrue("screen closed", waitUntil(screen::isFinishing));
        // A transfer that the callee accepts is logged with 202 Accepted, not 200.
        assertTrue(callLog().toString(), callLog().get(0).startsWith(DBAdapter.OUTGOING_TYPE + " 202 <sip:bob@"));
    }
}
