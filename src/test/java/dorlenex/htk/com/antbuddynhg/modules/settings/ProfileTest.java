package dorlenex.htk.com.antbuddynhg.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.google.gson.JsonObject;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.PersonalSettingsActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.SettingActivity;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {
    @Test
    public void savedProfileIsWhatTheBackEndAnswersForUserMe() {
        CenterActivity center = signIn("dave", "dave-pass");
        click(center, R.id.ivUserProfile);
        click(next(SettingActivity.class), R.id.ll_setting_profile);
        PersonalSettingsActivity profile = next(PersonalSettingsActivity.class);
        EditText name = profile.findViewById(R.id.et_fullname);
        assertTrue(waitUntil(() -> name.getText().length() > 0));

        // refused before any request: a name under 3 symbols, a mobile that is no phone number
        type(profile, R.id.et_fullname, "Da");
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("Name must be more than 2 symbols", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.et_fullname, "Dave Tester");
        type(profile, R.id.et_mobile, "call me");
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("Mobile number is not valid", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.et_position, "QA lead");
        type(profile, R.id.et_mobile, "+84901000044");
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        String saved = profile.getString(R.string.saved);
        assertTrue(waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast())));

        try {
            AtomicReference<RUserMe> me = new AtomicReference<>();
            APIManager.GETUserMe(new HttpRequestReceiver<RUserMe>() {
                @Override
                public void onSuccess(RUserMe object) {
                    me.set(object);
                }

                @Override
                public void onError(String error) {
                }
            });
            assertTrue(waitUntil(() -> me.get() != null));
            assertEquals("Dave Tester", me.get().getName());
            assertEquals("QA lead", me.get().getBio());
            assertEquals("+84901000044", me.get().getPhone());
        } finally {
            // the seeded profile, for the other tests
            JsonObject seeded = new JsonObject();
            seeded.addProperty("name", "Dave Member");
            seeded.addProperty("bio", "");
            seeded.addProperty("phone", "0901000004");
            AtomicReference<JsonObject> done = new AtomicReference<>();
            APIManager.PUTUpdateUserMe(ABSharedPreference.getAccountConfig().getToken(), "u4", seeded,
                    new HttpRequestReceiver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject object) {
                            done.set(object);
                        }

                        @Override
                        public void onError(String error) {
                        }
                    });
            waitUntil(() -> done.get() != null);
        }
    }
}
