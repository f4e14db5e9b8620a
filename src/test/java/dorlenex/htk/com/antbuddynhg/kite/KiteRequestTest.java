/*
 * Follows a visitor request from its popup to being taken, then follows a second request that
 * another account takes while its popup is still open. Taking the first request a second time
 * checks that the repeat is refused and reported in a toast. The second request checks that the
 * popup finishes on its own once the request is taken elsewhere.
 */
package dorlenex.htk.com.antbuddynhg.kite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.google.gson.JsonObject;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.popup.CustomerRequestActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class KiteRequestTest extends KiteBase {

    /** A visitor's request pops up for a member of the kite group; taking it makes the user its supporter, once. */
    @Test
    public void visitorRequestPopsUpAndIsTakenOnce() throws Exception {
        signIn("alice", "alice-pass");
        assertTrue("xmpp", xmppReady());
        JsonObject answer = visitorRequest("Gina", "Where is my order?");
        String kiteKey = key(answer);
        String msgId = answer.get("requestMsgId").getAsString();

        CustomerRequestActivity popup = next(CustomerRequestActivity.class);
        assertTrue(((TextView) popup.findViewById(R.id.tvNameCustomer)).getText().toString().endsWith("Gina"));
        assertTrue(((TextView) popup.findViewById(R.id.tvQuestion)).getText().toString().endsWith("Where is my order?"));
        // Pressing OK takes the request: the kite room becomes in-support with u1 as supporter.
        click(popup, R.id.btnOk);
        assertTrue("taken", kiteRoomIs(kiteKey, k -> "in-support".equals(k.getStatus()) && "u1".equals(k.getSupporter().getKey())));
        // The room in the visitor's answer names the same request message ID.
        assertEquals(msgId, answer.getAsJsonObject("room").get("abRequestMsgId").getAsString());

        // Taking the already-taken message again must end in the conflict toast.
        CustomerRequestActivity.takeKiteRequestFromCustomer(msgId, popup);
        assertTrue("conflict", waitUntil(() -> "Other device has taken a request!".equals(ShadowToast.getTextOfLatestToast())));

        // a popup whose request another supporter takes closes itself
        JsonObject other = visitorRequest("Hugo", "Anyone there?");
        CustomerRequestActivity second = next(CustomerRequestActivity.class);
        // Waits until the room is stored as wait-support, with its popup open, before the other
        // account takes it.
        assertTrue("waiting", kiteRoomIs(key(other), k -> "wait-support".equals(k.getStatus())));
        assertFalse(second.isFinishing());
        call("PUT", API + "requests/" + other.get("requestMsgId").getAsString() + "/take", token("bob", "bob-pass"), "{}");
        assertTrue("closed itself", waitUntil(second::isFinishing));
    }
}
