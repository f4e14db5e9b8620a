/*
 * Edits dave's profile through the personal settings screen and checks the result against what the
 * back end returns for user me. openProfile signs in and waits for the loaded name. backEndUserMe
 * fetches the current user record, and restoreSeededProfile puts back dave's seeded values in a
 * finally block so other tests start from them. One test covers the local checks on name and
 * mobile and then a successful save. The other picks a gallery image, returns a crop result and
 * waits for the upload to become the account's avatar.
 */
package dorlenex.htk.com.antbuddynhg.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.ImageCropActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.PersonalSettingsActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.SettingActivity;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {
    /**
     * Waits for a non-empty name so the fields hold the loaded account data before the test types
     * into them.
     */
    private PersonalSettingsActivity openProfile() {
        click(signIn("dave", "dave-pass"), R.id.ivUserProfile);
        click(next(SettingActivity.class), R.id.ll_setting_profile);
        PersonalSettingsActivity profile = next(PersonalSettingsActivity.class);
        EditText name = profile.findViewById(R.id.et_fullname);
        assertTrue(waitUntil(() -> name.getText().length() > 0));
        return profile;
    }

    /** User me as the back end answers it now. */
    private RUserMe backEndUserMe() {
        // The callback stores the answer here and the poll reads it; onError stores nothing, so a
        // failed request makes the assertion below fail.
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
        return me.get();
    }

    /** Dave's seeded profile, for the other tests. */
    private void restoreSeededProfile() {
        // The bio property carries what the screen shows as position (see the checks below).
        JsonObject seeded = new JsonObject();
        seeded.addProperty("name", "Dave Member");
        seeded.addProperty("bio", "");
        seeded.addProperty("phone", "0901000004");
        seeded.addProperty("avatar", "");
        AtomicReference<JsonObject> done = new AtomicReference<>();
        // Sends the seeded values as an update for key u4 with the stored account token.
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
        // The wait's result is not asserted, so a failed restore does not fail the test.
        waitUntil(() -> done.get() != null);
    }

    @Test
    public void savedProfileIsWhatTheBackEndAnswersForUserMe() {
        PersonalSettingsActivity profile = openProfile();
        try {
            // refused before any request: a name under 3 symbols, a mobile that is no phone number
            type(profile, R.id.et_fullname, "Da");
            // "Da" has 2 symbols, one short of the minimum of 3, so saving stops with a toast.
            profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
            assertEquals("Name must be more than 2 symbols", ShadowToast.getTextOfLatestToast());
            type(profile, R.id.et_fullname, "Dave Tester");
            // A valid name with a non-phone mobile is refused with its own toast.
            type(profile, R.id.et_mobile, "call me");
            profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
            assertEquals("Mobile number is not valid", ShadowToast.getTextOfLatestToast());

            type(profile, R.id.et_position, "QA lead");
            type(profile, R.id.et_mobile, "+84901000044");
            profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
            String saved = profile.getString(R.string.saved);
            // Saving awaits the back end, so the saved toast is polled.
            assertTrue(waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast())));

            RUserMe me = backEndUserMe();
            assertEquals("Dave Tester", me.getName());
            // The position field is saved as the bio.
            assertEquals("QA lead", me.getBio());
            assertEquals("+84901000044", me.getPhone());
        } finally {
            restoreSeededProfile();
        }
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploadedAndBecomesMine() throws Exception {
        PersonalSettingsActivity profile = openProfile();
        try {
            // A small file named avatar.png in the app cache stands for the chosen image.
            File picture = new File(app().getCacheDir(), "avatar.png");
            Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            click(profile, R.id.imgAvatar);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // waitUntil with a condition that already holds is used only to let queued work run
            // before the started activity is read.
            waitUntil(() -> true);
            Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // The gallery answers with the file's URI as the result data.
            shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            waitUntil(() -> true);
            // A picked image leads to a crop request, answered next with a crop result holding the
            // same file and no error.
            Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
            shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                    new ImageCropActivity.ActivityResult(Uri.fromFile(picture), null)));

            assertTrue(waitUntil(() -> "File uploaded".equals(ShadowToast.getTextOfLatestToast())));
            // Each poll makes a fresh back-end request, and the saved avatar path must end with
            // the uploaded file's name.
            assertTrue(waitUntil(() -> backEndUserMe().getAvatar().endsWith("/avatar.png")));
        } finally {
            restoreSeededProfile();
        }
    }
}
