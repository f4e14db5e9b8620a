/*
 * Tests calls started from the main screen. While a call is in progress, a return-to-call button
 * reopens the call screen, and a second dial is refused with a toast. A tel link that starts the
 * app anew calls its number once SIP is up, with the call tied to the member whose number it is.
 */
package dorlenex.htk.com.antbuddynhg.modules.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallOutSipToSipActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainCallTest extends MainScreens {

    @Test
    public void ongoingCallIsReturnedToFromTheMainScreen() throws Exception {
        CenterActivity center = signInAllowing("alice", "alice-pass");
        dial(center, "104");
        next(CallOutSipToSipActivity.class);
        remote("com.sollario.service.SipService.REMOTE_ANSWER");
        // The main screen's controller is the second to last, just under the call screen.
        ActivityController<?> main = activities.get(activities.size() - 2);
        assertEquals(center, main.get());
        // The return button's visibility is read after the main screen pauses and resumes, both
        // while the call is on and after it ends.
        main.pause().resume();
        View back = center.findViewById(R.id.btnTapToReturnToCall);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertTrue(back.performClick());
        next(CallOutSipToSipActivity.class);
        // one call at a time: the dial pad refuses a second one
        dial(center, "102");
        assertTrue(waitUntil(() -> center.getString(R.string.have_current_call_now).equals(ShadowToast.getTextOfLatestToast())));
        // The active call is still the one to 104, dave's number.
        assertTrue(callee(), callee().contains("sip:dave@"));

        remote("com.sollario.service.SipService.REMOTE_HANGUP");
        assertTrue("ended", waitUntil(() -> ABSipManager.getInstance().getCurrentCall() == null));
        main.pause().resume();
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void numberFromACallLinkIsCalledOnceSipConnects() throws Exception {
        // signed in before, the members stored: the link starts the app anew, as a new process
        signInAllowing("alice", "alice-pass");
        loaded();
        // Stopping the app, clearing the tracked activities and services and making a new SIP
        // engine acts like a new process, while the stored sign-in and members remain.
        stopApp();
        activities.clear();
        services.clear();
        createSipEngine();
        start(CenterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("tel://104"), app(), CenterActivity.class));

        next(CallOutSipToSipActivity.class);
        assertTrue(callee(), callee().contains("sip:dave@"));
        // The call's room key is u4, the member reached at 104.
        assertEquals("u4", ABSipManager.getInstance().getKEYROOM());
    }
}
