package dorlenex.htk.com.antbuddynhg.modules.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import dorlenex.htk.com.antbuddynhg.ConfigServerActivity;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallOutSipToSipActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.DomainActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoadingActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoginActivity;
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
        ActivityController<?> main = activities.get(activities.size() - 2);
        assertEquals(center, main.get());
        main.pause().resume();
        View back = center.findViewById(R.id.btnTapToReturnToCall);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertTrue(back.performClick());
        next(CallOutSipToSipActivity.class);
        // one call at a time: the dial pad refuses a second one
        dial(center, "102");
        assertTrue(waitUntil(() -> center.getString(R.string.have_current_call_now).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(callee(), callee().contains("sip:dave@"));

        remote("com.sollario.service.SipService.REMOTE_HANGUP");
        assertTrue("ended", waitUntil(() -> ABSipManager.getInstance().getCurrentCall() == null));
        main.pause().resume();
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void numberFromACallLinkIsCalledOnceSipConnects() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS);
        // sign-in as in AppTest, the main screen opened by the link
        start(LoadingActivity.class, new Intent(app(), LoadingActivity.class));
        ConfigServerActivity config = next(ConfigServerActivity.class);
        type(config, R.id.edit_text_server_name, "acme");
        click(config, R.id.button_next);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.edit_username, "alice");
        type(login, R.id.edit_password, "alice-pass");
        click(login, R.id.btn_login);
        DomainActivity domain = next(DomainActivity.class);
        ListView companies = domain.findViewById(R.id.list_domain);
        assertTrue(waitUntil(() -> companies.getAdapter().getCount() > 0));
        shadowOf(companies).performItemClick(0);
        next(LoadingActivity.class);
        started(CenterActivity.class);
        start(CenterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("tel://104"), app(), CenterActivity.class));

        next(CallOutSipToSipActivity.class);
        assertTrue(callee(), callee().contains("sip:dave@"));
        assertEquals("u4", ABSipManager.getInstance().getKEYROOM());
    }
}
