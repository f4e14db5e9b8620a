/*
 * Checks that a cellular call interrupts an answered SIP call. Bob's call is answered, then the
 * phone line moves through ringing, off-hook and idle. The SIP call must be held during the first
 * two states and resumed on the last, with matching log lines carrying the call id.
 */
package dorlenex.htk.com.antbuddynhg.sip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import com.sollario.service.SipService;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import org.junit.Test;

public class GsmCallTest extends SipCase {

    /** The phone line changes state: the platform tells the listeners and broadcasts PHONE_STATE. */
    private void phoneLine(TelephonyManager telephony, int state, String stateName, String number) {
        // Both channels are driven: the shadow sets the state reported to listeners registered
        // with the TelephonyManager, and the broadcast carries the same state to receivers of
        // PHONE_STATE.
        shadowOf(telephony).setCallState(state, number);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, stateName)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Waits once on a condition that is already true before the caller inspects the hold
        // state.
        waitUntil(() -> true);
    }

    /**
     * Reads the remote-held flag of the current call.
     */
    private static boolean held() {
        return ABSipManager.getInstance().getCurrentCall().isRemoteHeld();
    }

    @Test
    public void gsmCallHoldsTheSipCallAndItsEndResumesIt() {
        callBob();
        remote(SipService.ACTION_REMOTE_ANSWER, null);
        assertTrue(callStatus(200));
        // The call id ties the log lines below to this call.
        int id = ABSipManager.getInstance().getCurrentCall().getCallId();
        // The TelephonyManager is fetched through the running DorlenexService instance, so the
        // state is set on that service's telephony.
        TelephonyManager telephony = (TelephonyManager) services.get(DorlenexService.class.getName()).get()
                .getSystemService(Context.TELEPHONY_SERVICE);

        phoneLine(telephony, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "0909000009");
        assertTrue("held while the GSM call rings", held());
        assertTrue(logged("Call " + id + " on hold"));
        // Off-hook means the GSM call is taken; the SIP call must stay held.
        phoneLine(telephony, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "");
        assertTrue("still held while the GSM call is taken", held());
        // Idle ends the GSM call, and the SIP call must resume.
        phoneLine(telephony, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "");
        assertFalse("resumed when the GSM call ends", held());
        assertTrue(logged("Call " + id + " resumed"));
    }
}
