/*
 * Drives the kite chat screen against the back end: each test signs alice in, waits for her XMPP
 * link, raises a fresh visitor request, takes it over REST with her stored token and starts
 * ChatKiteRoomActivity with extras built from the taken room. Results are observed by polling
 * Realm for RKiteRoomMessage rows of the room's jid, both after sending and after the chat reloads
 * its archive. Dexter's permission screens are answered by replying to the last permission request
 * with all-zero results. Permissions and the connectivity flag are set, and the open Dexter
 * request is answered, before a file or camera button is tapped.
 */
package dorlenex.htk.com.antbuddynhg.kite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RKiteRoomMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.ImageCropActivity;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatKiteRoomActivity;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivityTest;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import io.realm.Realm;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class KiteChatTest extends KiteBase {

    /** Takes a fresh request as alice (her own token) and opens its chat the way the kite lists do. */
    private ChatKiteRoomActivity openTakenChat(String visitor) throws Exception {
        signIn("alice", "alice-pass");
        assertTrue("xmpp", xmppReady());
        JsonObject request = visitorRequest(visitor, "Hello?");
        String key = key(request);
        // The always-true test makes this wait only until the RRoomKite row with this key exists,
        // so the request has reached alice's app before it is taken.
        assertTrue("stored", kiteRoomIs(key, k -> true));
        // The take runs as alice with the token her sign-in saved under KEY_TOKEN; the answer is
        // the taken room, whose fields become the chat's extras. On an error status call returns
        // only {code}, and chatIntent then fails on the missing fields.
        JsonObject room = call("PUT", API + "requests/" + request.get("requestMsgId").getAsString() + "/take",
                ABSharedPreference.get("KEY_TOKEN"), "{}");
        return start(ChatKiteRoomActivity.class, chatIntent(room));
    }

    /**
     * Copies name, jid, pin, key and abRequestMsgId of the room JSON into the extras room_name,
     * jid, pin, key and msgId; appId is fixed to app1, the same app visitorRequest uses by
     * default.
     */
    private Intent chatIntent(JsonObject room) {
        return new Intent(app(), ChatKiteRoomActivity.class)
                .putExtra("room_name", room.get("name").getAsString()).putExtra("jid", room.get("jid").getAsString())
                .putExtra("appId", "app1").putExtra("pin", room.get("pin").getAsString())
                .putExtra("key", room.get("key").getAsString()).putExtra("msgId", room.get("abRequestMsgId").getAsString())
                .putExtra("AcceptKiteRequest", true);
    }

    /**
     * Polls until some message of the room has the field equal to the value; the field may be a
     * path into the linked file object, as with rFileDorleNex.name. Each poll opens and closes its
     * own Realm instance, so none stays open between polls.
     */
    private boolean hasMessage(String jid, String field, String value) {
        return waitUntil(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                return realm.where(RKiteRoomMessage.class).equalTo("kiteRoomJid", jid).equalTo(field, value).findFirst() != null;
            } finally {
                realm.close();
            }
        });
    }

    /**
     * A new int array is all zeros, which equals PERMISSION_GRANTED, so every asked permission is
     * granted; with no pending request nothing happens.
     */
    private static void grant(DexterActivity dexter) {
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        if (asked != null) {
            dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
    }

    /** The chat joins the kite room with its pin, sends a text and a file, and reads them back from the archive. */
    @Test
    public void chatSendsTextAndFileAndLoadsTheHistory() throws Exception {
        ChatKiteRoomActivity chat = openTakenChat("Jack");
        String jid = chat.getIntent().getStringExtra("jid");
        type(chat, R.id.text_send, "How can I help?");
        click(chat, R.id.imgSendMessage);
        assertTrue("text", hasMessage(jid, "body", "How can I help?"));

        // The file lives in the app's cache directory and is handed back below as a file Uri, as a
        // picker would return it.
        File file = new File(app().getCacheDir(), "invoice.txt");
        Files.write(file.toPath(), "total 42".getBytes());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue("online", waitUntil(() -> BaseActivity.isConnectInternet)); // the app's own probe
        // the center screen's permission request is still open (its Dexter screen was not shown): answer it first
        grant(start(DexterActivity.class, new Intent(app(), DexterActivity.class)));
        click(chat, R.id.button_file);
        // The file button may start either of the two actions; whichever appears counts.
        Intent picker = startedForResult(chat, Intent.ACTION_GET_CONTENT, "com.sec.android.app.myfiles.PICK_DATA");
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue("file", hasMessage(jid, "rFileDorleNex.name", "invoice.txt"));

        // Deleting this room's local messages means the checks after the restart pass only if the
        // chat loads them again from the archive.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.where(RKiteRoomMessage.class).equalTo("kiteRoomJid", jid).findAll().deleteAllFromRealm());
        realm.close();
        // The restarted chat reuses the first chat's intent, so it opens the same room with the
        // same pin.
        start(ChatKiteRoomActivity.class, chat.getIntent());
        assertTrue("history", hasMessage(jid, "body", "How can I help?"));
        assertTrue("history file", hasMessage(jid, "rFileDorleNex.name", "invoice.txt"));
    }

    /** The next screen the chat starts for a result with one of the actions; Dexter's screens on the way are allowed. */
    private Intent startedForResult(ChatKiteRoomActivity chat, String... actions) {
        Intent[] found = new Intent[1];
        assertTrue("not started: " + actions[0], waitUntil(() -> {
            Intent intent;
            // Drains every activity the app started: each DexterActivity is started and granted so
            // the permission flow can go on to the real request, and every other intent is
            // dropped.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && DexterActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    grant(start(DexterActivity.class, intent)); // the platform shows Dexter's screen, the user allows
                }
            }
            ShadowActivity.IntentForResult next;
            // When several of the chat's starts match, the last one wins, as found[0] is
            // overwritten by each later match.
            while ((next = shadowOf(chat).getNextStartedActivityForResult()) != null) {
                if (Arrays.asList(actions).contains(next.intent.getAction())) {
                    found[0] = next.intent;
                }
            }
            // found outlives a single poll, so a match seen in an earlier poll still ends the
            // wait.
            return found[0] != null;
        }));
        return found[0];
    }

    /** A photo taken with the camera is cropped, uploaded and sent to the kite room as the picture taken. */
    @Test
    public void cameraPhotoIsCroppedAndSentAsThePicture() throws Exception {
        ChatKiteRoomActivity chat = openTakenChat("Lena");
        String jid = chat.getIntent().getStringExtra("jid");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue("online", waitUntil(() -> BaseActivity.isConnectInternet)); // the app's own probe
        grant(start(DexterActivity.class, new Intent(app(), DexterActivity.class))); // the center screen's request
        ChatNewActivityTest.installed("camera", new Intent(MediaStore.ACTION_IMAGE_CAPTURE));

        click(chat, R.id.button_camera);
        Intent taken = startedForResult(chat, MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo is written to the Uri the chat put in EXTRA_OUTPUT, as a camera app would, so
        // the result below carries no intent.
        try (OutputStream out = app().getContentResolver().openOutputStream(taken.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ChatNewActivityTest.picture(out);
        }
        shadowOf(chat).receiveResult(taken, Activity.RESULT_OK, null);
        ImageCropActivity crop = next(ImageCropActivity.class);
        click(crop, R.id.button_crop_done);
        // The crop screen's own result code and intent are handed to the chat as the answer to its
        // request, which is matched by a null action.
        shadowOf(chat).receiveResult(startedForResult(chat, (String) null), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        assertTrue("sent", hasMessage(jid, "rFileDorleNex.mimeType", "image/jpeg"));
        // Reads the file URL of the sent picture so the uploaded image itself can be checked, not
        // only the message.
        Realm realm = Realm.getDefaultInstance();
        String url = realm.where(RKiteRoomMessage.class).equalTo("kiteRoomJid", jid).equalTo("rFileDorleNex.mimeType", "image/jpeg")
                .findFirst().getrFileDorleNex().getFileUrl();
        realm.close();
        ChatNewActivityTest.assertPicture(url);
    }

    /** Closing from the chat's menu closes the room on the back end; the room leaves Realm and the chat ends. */
    @Test
    public void closingTheConversationEndsTheChat() throws Exception {
        ChatKiteRoomActivity chat = openTakenChat("Kim");
        String key = chat.getIntent().getStringExtra("key");
        assertTrue(shadowOf(chat).clickMenuItem(R.id.action_close));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The back end's room status is the proof of closing; call0 is used because a lambda
        // passed to waitUntil cannot throw a checked exception.
        assertTrue("closed", waitUntil(() -> "closed".equals(
                call0("GET", API + "rooms/" + key).getAsJsonObject("room").get("status").getAsString())));
        assertTrue("gone", waitUntil(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                return realm.where(RRoomKite.class).equalTo("key", key).findFirst() == null;
            } finally {
                realm.close();
            }
        }));
        // Finishing is checked last, after the back end and Realm show the room closed.
        assertTrue("chat ends", waitUntil(chat::isFinishing));
    }

    /**
     * Any failure of call becomes an IllegalStateException so the call fits in a polling lambda.
     */
    private static JsonObject call0(String method, String url) {
        try {
            return call(method, url, ABSharedPreference.get("KEY_TOKEN"), null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
