package dorlenex.htk.com.antbuddynhg.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import dorlenex.htk.com.antbuddynhg.adapters.ChatNewAdapter;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.ImageCropActivity;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import android.support.v7.widget.RecyclerView;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.GroupsFragment;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.MembersFragment;
import io.realm.Realm;
import org.junit.Test;

public class ChatNewActivityTest extends AppTest {

    /** Signs in and opens a chat as the Groups tab (room) or Members tab (user) does on a tap. */
    ChatNewActivity openChat(CenterActivity center, String chatKey, boolean isRoom) {
        Realm realm = Realm.getDefaultInstance();
        assertTrue(waitUntil(() -> (isRoom ? realm.where(RRoom.class).equalTo("key", chatKey).findFirst()
                : realm.where(RUser.class).equalTo("key", chatKey).findFirst()) != null));
        Fragment tab = center.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + (isRoom ? 4 : 3));
        if (isRoom) {
            ((GroupsFragment) tab).publicRoomClick(realm.where(RRoom.class).equalTo("key", chatKey).findFirst());
        } else {
            ((MembersFragment) tab).memberClick(realm.where(RUser.class).equalTo("key", chatKey).findFirst());
        }
        realm.close();
        return next(ChatNewActivity.class);
    }

    static boolean has(Realm realm, String body) {
        return realm.where(RChatMessage.class).equalTo("body", body).findFirst() != null;
    }

    @Test
    public void roomAndOneToOneChatShowTheirHistory() {
        CenterActivity center = signIn("alice", "alice-pass");
        ChatNewActivity room = openChat(center, "r1", true);
        Realm realm = Realm.getDefaultInstance();
        RecyclerView list = room.findViewById(R.id.recycler_chat);
        assertTrue("room history", waitUntil(() -> has(realm, "Hello everyone") && list.getAdapter().getItemCount() >= 3));
        assertEquals("General", ((android.widget.TextView) room.findViewById(R.id.text_title_chat)).getText().toString());
        room.finish();

        ChatNewActivity chat = openChat(center, "u2", false);
        RecyclerView rows = chat.findViewById(R.id.recycler_chat);
        assertTrue("1-1 history", waitUntil(() -> has(realm, "Sure") && rows.getAdapter().getItemCount() >= 2));
        assertTrue(waitUntil(() -> rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1) != null));
        realm.close();
    }

    /** Scrolls the list to the message and long-presses its row; the screen answers with its actions. */
    AlertDialog longPress(ChatNewActivity chat, String messageId) {
        RecyclerView list = chat.findViewById(R.id.recycler_chat);
        ChatNewAdapter adapter = (ChatNewAdapter) list.getAdapter();
        int[] position = {-1};
        assertTrue(waitUntil(() -> {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (messageId.equals(adapter.getItem(i).getId())) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        }));
        list.scrollToPosition(position[0]);
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(position[0]) != null));
        list.findViewHolderForAdapterPosition(position[0]).itemView.performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The next activity the screen started for a result with this action (any, for null). */
    Intent startedForResult(Activity activity, String action) {
        Intent[] found = new Intent[1];
        assertTrue("not started: " + action, waitUntil(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (action == null ? next.requestCode > 0 : action.equals(next.intent.getAction())) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    static void pick(AlertDialog dialog, String item) {
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no action " + item);
    }

    /** The page of a chat's history the back end gives another user who signs in. */
    static List<String> historyFor(String user, String password, String chat, String type) {
        try {
            return history(user, password, chat, type);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> history(String user, String password, String chat, String type) throws Exception {
        String url = DorlenexApplication.getInstance().getURL();
        HttpURLConnection login = (HttpURLConnection) new URL(url + "/api/auth/login").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        login.getOutputStream().write(("{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        String token = new JsonParser().parse(new InputStreamReader(login.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("token").getAsString();
        HttpURLConnection get = (HttpURLConnection) new URL(url + "/api/messages?limit=100&chat=" + chat + "&type=" + type)
                .openConnection();
        get.setRequestProperty("Authorization", token);
        List<String> bodies = new ArrayList<>();
        for (JsonElement message : new JsonParser().parse(new InputStreamReader(get.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonArray()) {
            bodies.add(message.getAsJsonObject().get("body").getAsString());
        }
        return bodies;
    }

    @Test
    public void textWithMentionAndQuoteReachesTheRoom() throws Exception {
        ChatNewActivity chat = openChat(signIn("alice", "alice-pass"), "r1", true);
        pick(longPress(chat, "u2m1"), chat.getString(R.string.chat_reply));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.relative_quote).getVisibility());

        EditText text = chat.findViewById(R.id.text_send);
        text.setSelection(0);
        text.append("@bo");
        RecyclerView mentions = chat.findViewById(R.id.recycler_mention_chat);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.card_view_mention).getVisibility());
        assertEquals(1, mentions.getAdapter().getItemCount());
        waitUntil(() -> mentions.findViewHolderForAdapterPosition(0) != null);
        mentions.findViewHolderForAdapterPosition(0).itemView.performClick();
        String unique = "see you " + System.nanoTime();
        text.append(unique);
        assertEquals("@bob " + unique, text.getText().toString());
        click(chat, R.id.image_send);

        Realm realm = Realm.getDefaultInstance();
        assertTrue("stored", waitUntil(() -> realm.where(RChatMessage.class).contains("body", unique)
                .equalTo("receiverKey", "r1").findFirst() != null));
        String body = realm.where(RChatMessage.class).contains("body", unique).findFirst().getBody();
        assertTrue(body, body.startsWith("``Hello everyone``{{'sender':'Bob Member'") && body.endsWith("``@bob " + unique));
        realm.close();
        assertEquals("", text.getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.relative_quote).getVisibility());
        assertTrue("bob reads it", waitUntil(() -> historyFor("bob", "bob-pass", "r1", "groupchat").contains(body)));
    }

    @Test
    public void photoFromTheCameraIsUploadedAndSentAsItsUrl() throws Exception {
        // granted before the app asks, so no permission screen (which Robolectric doesn't run) is started
        shadowOf(app()).grantPermissions(Manifest.permission.USE_SIP, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatNewActivity chat = openChat(signIn("alice", "alice-pass"), "r1", true);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(capture, camera);

        // as on a device, the public picture folder lies in the external storage (the FileProvider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        click(chat, R.id.button_camera);
        Intent started = startedForResult(chat, MediaStore.ACTION_IMAGE_CAPTURE);
        // the camera app writes its picture where it was asked to
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(started, Activity.RESULT_OK, null);

        ImageCropActivity crop = next(ImageCropActivity.class);
        click(crop, R.id.button_crop_done);
        ShadowActivity cropped = shadowOf(crop);
        shadowOf(chat).receiveResult(startedForResult(chat, null), cropped.getResultCode(), cropped.getResultIntent());

        Realm realm = Realm.getDefaultInstance();
        assertTrue("sent with the file's URL", waitUntil(() -> realm.where(RChatMessage.class).equalTo("receiverKey", "r1")
                .contains("fileDorleNex.fileUrl", "/files/").findFirst() != null));
        RChatMessage sent = realm.where(RChatMessage.class).contains("fileDorleNex.fileUrl", "/files/").findFirst();
        String url = sent.getFileDorleNex().getFileUrl();
        assertEquals("image/jpeg", sent.getFileDorleNex().getMimeType());
        realm.close();
        HttpURLConnection file = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, file.getResponseCode());
        Bitmap served = BitmapFactory.decodeStream(file.getInputStream());
        assertEquals(64, served.getWidth());
    }
}
