/*
 * Robolectric tests drive the chat screen end to end against a running back end. Each test signs
 * in through the base class, opens a room or a one-to-one chat the way the Center screen's tabs
 * do, and acts on the screen's views. It then checks the result both in the local Realm store and
 * through the back end's REST API as a separately signed-in user. Helpers connect the tests:
 * openChat and leave move between screens, row, longPress and pick reach a message and its action
 * list, send and sendFile store messages, and get/getAs run a fresh login plus one GET per query.
 * The image tests share cropAndSeeItSent, which finishes the crop screen and follows one message
 * from its local file URL to its uploaded one, and message texts carry System.nanoTime() so
 * queries find only what the current run sent.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.net.Uri;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import dorlenex.htk.com.antbuddynhg.adapters.ChatNewAdapter;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import com.sollario.service.SipService;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CallOutSipToSipActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.ForwardMessageActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.GroupInfoActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.MemberInfoActivity;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.ImageCropActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.view.FilePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.TextView;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileDorleNex;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.model.FileDorleNex;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.ViewVideoActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import org.json.JSONObject;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.GroupsFragment;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.MembersFragment;
import io.realm.Realm;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The base class supplies signIn, next, waitUntil, click, type, app and the activities list of
 * controllers used throughout; waitUntil returns a boolean that most callers assert.
 */
public class ChatNewActivityTest extends AppTest {

    /** Signs in and opens a chat as the Groups tab (room) or Members tab (user) does on a tap. */
    ChatNewActivity openChat(CenterActivity center, String chatKey, boolean isRoom) {
        // This Realm instance belongs to the helper; it stays open until the tab's click handler
        // has been given its object and is closed before the next screen is fetched.
        Realm realm = Realm.getDefaultInstance();
        // Sign-in fills the store in the background, so the room or user row may not exist yet;
        // without this wait findFirst would return null and the click handler below would get
        // null.
        assertTrue(waitUntil(() -> (isRoom ? realm.where(RRoom.class).equalTo("key", chatKey).findFirst()
                : realm.where(RUser.class).equalTo("key", chatKey).findFirst()) != null));
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 4 is the Groups page and 3 the Members page; a wrong position makes the cast
        // below fail.
        Fragment tab = center.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + (isRoom ? 4 : 3));
        // Rooms go through the Groups page's public-room click and users through the Members
        // page's member click, each given the Realm object just waited for.
        if (isRoom) {
            ((GroupsFragment) tab).publicRoomClick(realm.where(RRoom.class).equalTo("key", chatKey).findFirst());
        } else {
            ((MembersFragment) tab).memberClick(realm.where(RUser.class).equalTo("key", chatKey).findFirst());
        }
        realm.close();
        // The tap starts a ChatNewActivity, and next is asked for that new screen.
        return next(ChatNewActivity.class);
    }

    /** The action of the chat's toolbar with this title, once the menu is built. */
    MenuItem action(ChatNewActivity chat, int title) {
        Toolbar toolbar = chat.findViewById(R.id.toolbar_chat);
        // A one-slot array lets the lambda hand the found item out, since a lambda can only
        // capture effectively final locals.
        MenuItem[] found = new MenuItem[1];
        // The toolbar menu is built after the screen starts, so the search runs inside waitUntil
        // until an item with the title turns up; the assertion message names the title that never
        // appeared.
        assertTrue("action " + chat.getString(title), waitUntil(() -> {
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                // Titles are compared as resolved strings; the loop does not stop at a match, so
                // with duplicate titles the last such item is returned.
                if (chat.getString(title).equals(toolbar.getMenu().getItem(i).getTitle().toString())) {
                    found[0] = toolbar.getMenu().getItem(i);
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Leaves a screen as the back key does: finished and destroyed. */
    void leave(Activity activity) {
        // In Robolectric, finish() only marks the activity as finishing; the matching controller
        // then runs pause, stop and destroy so the screen's teardown runs before the next screen
        // opens.
        activity.finish();
        for (ActivityController<?> controller : activities) {
            // Controllers are matched by identity; an activity not held in the base class's
            // controller list is finished but gets no lifecycle calls.
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * One signed-in session opens the room first and then a one-to-one chat, leaving the room in
     * between so only one chat screen is live.
     */
    @Test
    public void roomAndOneToOneChatShowTheirHistory() {
        CenterActivity center = signIn("alice", "alice-pass");
        ChatNewActivity room = openChat(center, "r1", true);
        // containsAll checks that every id of the back end's newest page is among the rows, in any
        // order and allowing extra rows.
        assertTrue("room history", waitUntil(() -> shown(room).containsAll(newestPage("r1", "groupchat"))));
        assertEquals("General", ((TextView) room.findViewById(R.id.text_title_chat)).getText().toString());
        leave(room);

        ChatNewActivity chat = openChat(center, "u2", false);
        assertTrue("1-1 history", waitUntil(() -> shown(chat).containsAll(newestPage("u2", "chat"))));
    }

    /** Ids of the newest page of a chat of alice's, as the back end gives it. */
    static List<String> newestPage(String chat, String type) {
        List<String> ids = new ArrayList<>();
        // The limit of 25 is the page size compared here; the type is "groupchat" for a room and
        // "chat" for a one-to-one chat.
        for (JsonElement message : get("alice", "alice-pass", "/api/messages?limit=25&chat=" + chat + "&type=" + type)) {
            ids.add(message.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    /** Ids of the rows the chat's list holds. */
    static List<String> shown(ChatNewActivity chat) {
        // Rows are read from the adapter, not from laid-out views, so messages scrolled out of
        // sight still count.
        ChatNewAdapter adapter = (ChatNewAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_chat)).getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(adapter.getItem(i).getId());
        }
        return ids;
    }

    /** Scrolls the list to the message and long-presses its row; the screen answers with its actions. */
    AlertDialog longPress(ChatNewActivity chat, String messageId) {
        // row scrolls until the message's view exists, so the long-click reaches a laid-out view;
        // the answer is taken as the most recent dialog, so no other dialog may open in between.
        row(chat, messageId).performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The next activity the screen started for a result with this action (any, for null). */
    Intent startedForResult(Activity activity, String action) {
        // The same one-slot array pattern as in action carries the matching intent out of the
        // lambda.
        Intent[] found = new Intent[1];
        assertTrue("not started: " + action, waitUntil(() -> {
            ShadowActivity.IntentForResult next;
            // Each call takes the next queued request off the shadow, so requests that do not
            // match are consumed and cannot be found by a later call.
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                // With a null action any request with a positive request code matches, which
                // cropAndSeeItSent uses for the crop screen; otherwise the intent's action must be
                // equal.
                if (action == null ? next.requestCode > 0 : action.equals(next.intent.getAction())) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /**
     * Clicks the first row of the dialog's list whose item equals the text, passing the position
     * as the row id; items are compared with equals, so they must be the same strings the screen
     * shows, and no match fails the test naming the text.
     */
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
        List<String> bodies = new ArrayList<>();
        // Unlike newestPage, this collects message bodies rather than ids, over up to 100
        // messages, so tests can look for the exact text they sent.
        for (JsonElement message : get(user, password, "/api/messages?limit=100&chat=" + chat + "&type=" + type)) {
            bodies.add(message.getAsJsonObject().get("body").getAsString());
        }
        return bodies;
    }

    /** A list the back end answers another sign-in of the user. */
    static JsonArray get(String user, String password, String path) {
        // Checked exceptions are rethrown as AssertionError so callers, including those inside
        // waitUntil lambdas, need no throws clause, and any network or parse failure fails the
        // test.
        try {
            return getAs(user, password, path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each call logs in afresh and then sends one GET; nothing is cached, so every poll inside
     * waitUntil costs two requests.
     */
    private static JsonArray getAs(String user, String password, String path) throws Exception {
        // The base URL is the one the app itself uses, so the test and the screen talk to the same
        // back end.
        String url = DorlenexApplication.getInstance().getURL();
        HttpURLConnection login = (HttpURLConnection) new URL(url + "/api/auth/login").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        // User and password go into the JSON text as they are; the values passed in this class are
        // letters and dashes only.
        login.getOutputStream().write(("{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        // The login answer must be a JSON object with a "token" field; getInputStream throws on an
        // error status, which get turns into AssertionError.
        String token = new JsonParser().parse(new InputStreamReader(login.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("token").getAsString();
        HttpURLConnection get = (HttpURLConnection) new URL(url + path).openConnection();
        // The token goes into the Authorization header on its own, with no scheme before it.
        get.setRequestProperty("Authorization", token);
        // The answer must be a JSON array; any other JSON makes getAsJsonArray throw.
        return new JsonParser().parse(new InputStreamReader(get.getInputStream(), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /**
     * Sends a question, replies to it with a mention chosen from the suggestion list, and checks
     * the stored body's quote format and that bob receives it.
     */
    @Test
    public void textWithMentionAndQuoteReachesTheRoom() throws Exception {
        ChatNewActivity chat = openChat(signIn("alice", "alice-pass"), "r1", true);
        String question = "lunch? " + System.nanoTime();
        // send returns the stored id, longPress opens that message's actions, and choosing reply
        // shows the quote panel.
        pick(longPress(chat, send(chat, question)), chat.getString(R.string.chat_reply));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.relative_quote).getVisibility());

        EditText text = chat.findViewById(R.id.text_send);
        text.setSelection(0);
        // Typing "@bo" opens the suggestion card, and exactly one member must match it.
        text.append("@bo");
        RecyclerView mentions = chat.findViewById(R.id.recycler_mention_chat);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.card_view_mention).getVisibility());
        assertEquals(1, mentions.getAdapter().getItemCount());
        // The suggestion row may not be laid out yet, so waitUntil runs first; its result is not
        // asserted, and a missing row fails at the click below.
        waitUntil(() -> mentions.findViewHolderForAdapterPosition(0) != null);
        mentions.findViewHolderForAdapterPosition(0).itemView.performClick();
        String unique = "see you " + System.nanoTime();
        text.append(unique);
        // Picking the suggestion replaces "@bo" with "@bob " (name plus a space), after which the
        // unique text follows.
        assertEquals("@bob " + unique, text.getText().toString());
        click(chat, R.id.image_send);

        Realm realm = Realm.getDefaultInstance();
        // The body is matched with contains because the stored text wraps the typed text with the
        // quote; receiverKey "r1" limits the search to this room.
        assertTrue("stored", waitUntil(() -> realm.where(RChatMessage.class).contains("body", unique)
                .equalTo("receiverKey", "r1").findFirst() != null));
        String body = realm.where(RChatMessage.class).contains("body", unique).findFirst().getBody();
        // For example, the question "lunch? 1" quoted and "see you 2" typed give a body starting
        // "``lunch? 1``{{'sender':'Alice Owner'" and ending "``@bob see you 2"; the part between
        // is not checked here.
        assertTrue(body, body.startsWith("``" + question + "``{{'sender':'Alice Owner'") && body.endsWith("``@bob " + unique));
        realm.close();
        // After a send the input is emptied and the quote panel hidden, so the next message
        // carries no quote.
        assertEquals("", text.getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.relative_quote).getVisibility());
        // bob signs in on his own and must see the same body, quote included.
        assertTrue("bob reads it", waitUntil(() -> historyFor("bob", "bob-pass", "r1", "groupchat").contains(body)));
    }

    /**
     * Picks a photo through the gallery intent, feeds the result back, then crops it and follows
     * the upload.
     */
    @Test
    public void photoFromTheGalleryIsCroppedUploadedAndSentAsItsUrl() throws Exception {
        // granted before the app asks, so no permission screen (which Robolectric doesn't run) is started
        shadowOf(app()).grantPermissions(Manifest.permission.USE_SIP, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatNewActivity chat = openChat(signIn("alice", "alice-pass"), "r1", true);
        // Registering a handler lets the intent resolve, so the screen starts it for a result
        // instead of finding no app.
        installed("gallery", new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE));

        click(chat, R.id.button_gallery);
        Intent started = startedForResult(chat, Intent.ACTION_GET_CONTENT);
        // The photo is written into the app's own files directory and handed back as a file Uri,
        // as a gallery's result data would carry it.
        File photo = new File(app().getFilesDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            picture(out);
        }
        // The result is delivered for the very intent the screen started, so its request code
        // matches the one the screen waits for.
        shadowOf(chat).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropAndSeeItSent(chat);
    }

    /**
     * Same as the gallery case, but the photo arrives through the camera's output Uri and the
     * camera permission is granted as well.
     */
    @Test
    public void photoFromTheCameraIsCroppedUploadedAndSentAsItsUrl() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.USE_SIP, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ChatNewActivity chat = openChat(signIn("alice", "alice-pass"), "r1", true);
        installed("camera", new Intent(MediaStore.ACTION_IMAGE_CAPTURE));

        click(chat, R.id.button_camera);
        Intent started = startedForResult(chat, MediaStore.ACTION_IMAGE_CAPTURE);
        // the camera writes the photo through the Uri the app gave it
        try (OutputStream out = app().getContentResolver().openOutputStream(started.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture(out);
        }
        // The camera answers with no data intent, so the screen must read the photo from the Uri
        // it passed in EXTRA_OUTPUT.
        shadowOf(chat).receiveResult(started, Activity.RESULT_OK, null);
        cropAndSeeItSent(chat);
    }

    /**
     * Sends a file through the file picker dialog and checks the upload byte for byte.
     */
    @Test
    public void videoFromTheFileManagerIsUploadedAndSentAsItsUrl() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.USE_SIP, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatNewActivity chat = openChat(signIn("alice", "alice-pass"), "r1", true);
        // 300000 bytes from a Random seeded with 7 give fixed content that the downloaded copy can
        // be compared against.
        byte[] bytes = new byte[300000];
        new java.util.Random(7).nextBytes(bytes);
        File clip = new File(app().getFilesDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), bytes);

        click(chat, R.id.button_attach_file);
        // the user picks the file in the file manager's list and selects it
        java.lang.reflect.Field callbacks = FilePickerDialog.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        ((DialogSelectionListener) callbacks.get(ShadowDialog.getLatestDialog())).onSelectedFilePaths(new String[]{clip.getPath()});

        Realm realm = Realm.getDefaultInstance();
        // Waits until the stored message for clip.mp4 in this room carries an https: URL, which
        // marks the answered upload rather than the local file.
        assertTrue("sent with the file's URL", waitUntil(() -> realm.where(RChatMessage.class).equalTo("receiverKey", "r1")
                .equalTo("fileDorleNex.name", "clip.mp4").contains("fileDorleNex.fileUrl", "https:").findFirst() != null));
        RFileDorleNex sent = realm.where(RChatMessage.class).equalTo("fileDorleNex.name", "clip.mp4")
                .contains("fileDorleNex.fileUrl", "https:").findFirst().getFileDorleNex();
        realm.close();
        assertEquals("video/mp4", sent.getMimeType());
        // The uploaded file is fetched back and must equal the written bytes exactly.
        try (java.io.InputStream held = new URL(sent.getFileUrl()).openStream()) {
            assertTrue("the file itself", java.util.Arrays.equals(bytes, readAll(held)));
        }
        // bob's message list is searched as raw JSON text for the file URL.
        assertTrue("bob gets it", waitUntil(() -> get("bob", "bob-pass", "/api/messages?limit=100&chat=r1&type=groupchat")
                .toString().contains(sent.getFileUrl())));
    }

    /**
     * Reads the stream to its end into memory; with this 8192-byte buffer, 300000 bytes take at
     * least 37 reads (36 full ones hold 294912 bytes, leaving 5088), and the loop stops when read
     * returns -1.
     */
    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** An app of the device that answers the intent, as a gallery or a camera does. */
    public static void installed(String name, Intent intent) {
        // Robolectric's package manager resolves no apps by default; this entry makes intents
        // matching the given one resolve to an activity of the named package.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = name;
        app.activityInfo.name = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** A photo as the gallery or the camera gives it: 64 x 48 pixels of one colour. */
    public static void picture(OutputStream out) {
        // A 64 x 48 ARGB bitmap is filled with rgb(200, 40, 90) and written as JPEG at quality 90;
        // assertPicture checks exactly this size and colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 90));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** The file the back end holds at the URL is the picture of {@link #picture} (cropped with no margin). */
    public static void assertPicture(String url) throws Exception {
        // ImageIO returns null when the bytes are not a decodable image, which the next assertion
        // catches.
        BufferedImage held = ImageIO.read(new URL(url));
        assertNotNull("a picture", held);
        // Width and height must stay 64 x 48, so the crop must keep the whole picture.
        assertEquals(64, held.getWidth());
        assertEquals(48, held.getHeight());
        java.awt.Color pixel = new java.awt.Color(held.getRGB(32, 24));
        // JPEG is lossy, so the centre pixel (32, 24) is compared with a tolerance: summed channel
        // differences must stay below 30, e.g. (195, 42, 88) differs by 5 + 2 + 2 = 9 and passes.
        assertTrue(pixel.toString(), Math.abs(pixel.getRed() - 200) + Math.abs(pixel.getGreen() - 40) + Math.abs(pixel.getBlue() - 90) < 30);
    }

    /** Crops the picked photo with Done; the row shows at once, then the message with the uploaded file's URL. */
    void cropAndSeeItSent(ChatNewActivity chat) throws Exception {
        // The chat starts the crop screen once the photo result has arrived.
        ImageCropActivity crop = next(ImageCropActivity.class);
        click(crop, R.id.button_crop_done);
        ShadowActivity cropped = shadowOf(crop);
        // The crop's result code and intent are handed to the chat against its pending request,
        // found with a null action because any positive request code is accepted.
        shadowOf(chat).receiveResult(startedForResult(chat, null), cropped.getResultCode(), cropped.getResultIntent());

        Realm realm = Realm.getDefaultInstance();
        // The message row is stored at once with a file: URL pointing at the local photo, before
        // the upload answers.
        RChatMessage local = realm.where(RChatMessage.class).equalTo("receiverKey", "r1")
                .contains("fileDorleNex.fileUrl", "file:").findFirst();
        assertNotNull(local);
        // The id is kept so the wait below follows this same message, whose file URL is replaced
        // in place once the upload is done.
        String id = local.getId();
        assertTrue("sent with the file's URL", waitUntil(() -> realm.where(RChatMessage.class).equalTo("id", id)
                .contains("fileDorleNex.fileUrl", "/files/").findFirst() != null));
        RFileDorleNex sent = realm.where(RChatMessage.class).equalTo("id", id).findFirst().getFileDorleNex();
        assertEquals("image/jpeg", sent.getMimeType());
        realm.close();
        HttpURLConnection file = (HttpURLConnection) new URL(sent.getFileUrl()).openConnection();
        // The file is fetched over HTTP and must return status 200, a Content-Length equal to the
        // stored size, and the image/jpeg content type.
        assertEquals(200, file.getResponseCode());
        assertEquals(sent.getSize(), file.getContentLength());
        assertEquals("image/jpeg", file.getContentType());
        assertPicture(sent.getFileUrl());
        // As in the video test, bob's raw message list must contain the URL.
        assertTrue("bob gets it", waitUntil(() -> get("bob", "bob-pass", "/api/messages?limit=100&chat=r1&type=groupchat")
                .toString().contains(sent.getFileUrl())));
    }

    /** Types a text and sends it; returns the id the stored message got. */
    String send(ChatNewActivity chat, String text) {
        type(chat, R.id.text_send, text);
        click(chat, R.id.image_send);
        Realm realm = Realm.getDefaultInstance();
        // The message is found by its exact body, which is why callers pass unique texts; the id
        // returned is the one the stored row got.
        assertTrue("stored", waitUntil(() -> realm.where(RChatMessage.class).equalTo("body", text).findFirst() != null));
        String id = realm.where(RChatMessage.class).equalTo("body", text).findFirst().getId();
        realm.close();
        return id;
    }

    /**
     * Edits a sent message through its action list, checks the correction locally and for bob,
     * then checks how a code block is shown.
     */
    @Test
    public void editedMessageIsCorrectedForOthers() {
        ChatNewActivity chat = openChat(signIn("alice", "alice-pass"), "r1", true);
        String unique = "typo " + System.nanoTime();
        String id = send(chat, unique);
        // Waiting for bob first means the later check sees a changed body, not the first delivery.
        assertTrue(waitUntil(() -> historyFor("bob", "bob-pass", "r1", "groupchat").contains(unique)));

        pick(longPress(chat, id), chat.getString(R.string.chat_edit_message));
        // Choosing edit opens a second dialog, now the latest one, whose field is filled with the
        // current body.
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = edit.findViewById(R.id.edit_text_edit_message);
        assertEquals(unique, field.getText().toString());
        field.setText("fixed " + unique);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Realm realm = Realm.getDefaultInstance();
        RChatMessage mine = realm.where(RChatMessage.class).equalTo("id", id).findFirst();
        // mine is reread on each check until its body holds the new text, after which isModified
        // must be set.
        assertTrue(waitUntil(() -> ("fixed " + unique).equals(mine.getBody())));
        assertTrue(mine.isModified());
        realm.close();
        assertTrue("bob reads the correction",
                waitUntil(() -> historyFor("bob", "bob-pass", "r1", "groupchat").contains("fixed " + unique)));
        String code = "a" + System.nanoTime();
        // Triple backticks mark a code block: with code "a42" the body "a42 ```a42```" is shown as
        // "a42 a42", with the markers removed.
        View block = row(chat, send(chat, code + " ```" + code + "```"));
        assertEquals(code + " " + code, ((TextView) block.findViewById(R.id.text_view_message)).getText().toString());
    }

    /**
     * Selects a room message and forwards it to bob from the forward screen.
     */
    @Test
    public void selectedMessageIsForwardedToAUser() {
        ChatNewActivity chat = openChat(signIn("alice", "alice-pass"), "r1", true);
        String unique = "pass it on " + System.nanoTime();
        String id = send(chat, unique);
        pick(longPress(chat, id), chat.getString(R.string.chat_select));
        // Once a message is selected, the toolbar offers the forward action, which is invoked
        // directly through onOptionsItemSelected.
        chat.onOptionsItemSelected(action(chat, R.string.chat_forward));

        ForwardMessageActivity targets = next(ForwardMessageActivity.class);
        RecyclerView list = targets.findViewById(R.id.recyclerViewUsers);
        boolean found = false;
        // Each position is scrolled into view and waited for, since rows past the visible part
        // have no view holder; the loop stops at the first row named "bob".
        for (int i = 0; i < list.getAdapter().getItemCount() && !found; i++) {
            int position = i;
            list.scrollToPosition(position);
            assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            if ("bob".equals(((TextView) row.findViewById(R.id.tv_user_name)).getText().toString())) {
                row.performClick();
                found = true;
            }
        }
        assertTrue("bob listed", found);
        // The fab confirms the chosen targets and sends.
        click(targets, R.id.fab);

        // Seen from bob's side, the one-to-one chat with alice has key "u1"; alice's own store
        // keeps the copy under receiverKey "u2".
        assertTrue("bob gets it", waitUntil(() -> historyFor("bob", "bob-pass", "u1", "chat").contains(unique)));
        Realm realm = Realm.getDefaultInstance();
        assertNotNull(realm.where(RChatMessage.class).equalTo("receiverKey", "u2").equalTo("body", unique).findFirst());
        realm.close();
    }

    /** Sends a message of mine carrying an uploaded file, as the chat does once an upload answered. */
    String sendFile(ChatNewActivity chat, String name, String mimeType) throws Exception {
        // The URL is made unique with nanoTime and ends in the file name; nothing is uploaded, so
        // only the message carries this URL.
        String url = DorlenexApplication.getInstance().getURL() + "/files/" + System.nanoTime() + "/" + name;
        // The size is a fixed 1234, and the thumbnail URL is the same as the file URL.
        FileDorleNex file = new FileDorleNex(new JSONObject().put("name", name).put("size", 1234)
                .put("fileUrl", url).put("mimeType", mimeType).put("thumbnailUrl", url));
        Realm realm = Realm.getDefaultInstance();
        // The message is addressed to room "r1" and built from the signed-in user's RUserMe row.
        RChatMessage message = new RChatMessage("r1", "", Boolean.TRUE, file, realm.where(RUserMe.class).findFirst());
        // The id is "u1" followed by AndroidHelper.renID(); it is set before sending so the wait
        // below can find the stored row by it.
        String id = "u1" + AndroidHelper.renID();
        message.setId(id);
        // The message goes straight through the service, skipping the screen's upload step.
        DorlenexService.getInstance().sendMessageToXMPPServer(message);
        assertTrue(waitUntil(() -> realm.where(RChatMessage.class).equalTo("id", id).findFirst() != null));
        realm.close();
        return id;
    }

    /**
     * Finds the adapter position of the message (the last match if ids repeat), scrolls there,
     * waits until its view holder exists and returns its view; fails if the message never appears.
     */
    View row(ChatNewActivity chat, String messageId) {
        RecyclerView list = chat.findViewById(R.id.recycler_chat);
        ChatNewAdapter adapter = (ChatNewAdapter) list.getAdapter();
        int[] position = {-1};
        assertTrue(waitUntil(() -> {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (messageId.equals(adapter.getItem(i).getId())) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        }));
        list.scrollToPosition(position[0]);
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(position[0]) != null));
        return list.findViewHolderForAdapterPosition(position[0]).itemView;
    }

    /**
     * Sends an image, a video and a document as file messages and checks what tapping each one
     * does.
     */
    @Test
    public void imageOpensAndIsBookmarkedVideoPlaysFileDownloads() throws Exception {
        ChatNewActivity chat = openChat(signIn("alice", "alice-pass"), "r1", true);
        String image = sendFile(chat, "view.jpg", "image/jpeg");
        // Tapping the image opens a full-screen dialog titled with the file name.
        row(chat, image).findViewById(R.id.image_chat).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertEquals("view.jpg", ((TextView) full.findViewById(R.id.text_view_title_image)).getText().toString());
        full.findViewById(R.id.image_view_bookmark).performClick();
        // The bookmark has reached the back end once alice's bookmark list contains the message
        // id.
        assertTrue("bookmarked", waitUntil(() -> get("alice", "alice-pass", "/api/bookmarks").toString().contains(image)));

        String video = sendFile(chat, "clip.mp4", "video/mp4");
        // The video view reacts to a touch, so a single ACTION_DOWN event at (1, 1) is dispatched
        // rather than a click.
        row(chat, video).findViewById(R.id.video_chat)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ViewVideoActivity player = next(ViewVideoActivity.class);
        assertTrue(player.getIntent().getStringExtra("url").endsWith("/clip.mp4"));
        // The player's title is the sender's display name.
        assertEquals("Alice Owner", player.getSupportActionBar().getTitle().toString());

        // "%2F" is the percent-encoding of "/", so the name decodes to "Q3/report.pdf", and the
        // assertion below expects only its last part, "report.pdf", in Downloads.
        String file = sendFile(chat, "Q3%2Freport.pdf", "application/pdf");
        row(chat, file).findViewById(R.id.relative_file_download).performClick();
        // The shadow DownloadManager keeps enqueued requests, and request 0 is the first one.
        DownloadManager.Request request = shadowOf((DownloadManager) chat.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.pdf").getPath(),
                shadowOf(request).getDestination().getPath());
    }

    /**
     * Checks the rules of a one-to-one chat: no bonus button, fewer actions on another user's
     * message, no sending of blank text, and when the mention list opens.
     */
    @Test
    public void inputAndMessageActionsFollowTheChatRules() {
        ChatNewActivity chat = openChat(signIn("alice", "alice-pass"), "u2", false);
        assertEquals("no bonus in a 1-1 chat", View.GONE, chat.findViewById(R.id.button_bonus).getVisibility());
        String bobs = null;
        // bobs keeps the id of the last message in the newest page whose sender is "u2"; the page
        // must contain at least one.
        for (JsonElement message : get("alice", "alice-pass", "/api/messages?limit=25&chat=u2&type=chat")) {
            if ("u2".equals(message.getAsJsonObject().get("senderKey").getAsString())) {
                bobs = message.getAsJsonObject().get("id").getAsString();
            }
        }
        AlertDialog actions = longPress(chat, bobs);
        // On another user's message only two actions are offered.
        assertEquals("reply and select, no edit of bob's message", 2, actions.getListView().getCount());
        actions.dismiss();

        // The row count is taken before the blank send; a real message sent afterwards must be the
        // only new row.
        int shown = shown(chat).size();
        type(chat, R.id.text_send, "   ");
        click(chat, R.id.image_send);
        waitUntil(() -> true); // the next frame: ButterKnife takes one click per frame
        send(chat, "after blank " + System.nanoTime());
        assertEquals("blank text is not sent", shown + 1, shown(chat).size());

        EditText text = chat.findViewById(R.id.text_send);
        text.setText("");
        text.setSelection(0);
        // An "@" directly after a letter, as in "a@b", opens no mention list.
        text.append("mail a@b");
        assertEquals("@ inside a word is no mention", View.GONE, chat.findViewById(R.id.card_view_mention).getVisibility());
        // A mention that no member matches leaves the list closed.
        text.append(" @zz");
        assertEquals("nobody matches", View.GONE, chat.findViewById(R.id.card_view_mention).getVisibility());
    }

    /**
     * Tapping the title area opens room info for a room and member info for a user, each with the
     * chat's key as an extra.
     */
    @Test
    public void toolbarTitleOpensRoomInfoAndMemberInfo() {
        CenterActivity center = signIn("alice", "alice-pass");
        ChatNewActivity room = openChat(center, "r1", true);
        click(room, R.id.linear_title_subtitle_toolbar_chat);
        GroupInfoActivity info = next(GroupInfoActivity.class);
        assertEquals("r1", info.getIntent().getStringExtra(GroupInfoActivity.KEY_ROOM_EXTRA));
        // Both screens are left before the next chat opens from the same Center screen.
        leave(info);
        leave(room);

        ChatNewActivity chat = openChat(center, "u3", false);
        click(chat, R.id.linear_title_subtitle_toolbar_chat);
        assertEquals("u3", next(MemberInfoActivity.class).getIntent().getStringExtra("userKey"));
    }

    /**
     * Calls dave from his chat, then simulates an unanswered call to check the missed-call notice.
     */
    @Test
    public void unansweredCallFromTheChatPostsAMissedCallNotice() {
        shadowOf(app()).grantPermissions(Manifest.permission.USE_SIP, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO);
        ChatNewActivity chat = openChat(signIn("alice", "alice-pass"), "u4", false);
        // The call action is used only after SIP registration is done.
        assertTrue("SIP registered", waitUntil(() -> ABSipManager.getInstance().isSipConnected()));
        chat.onOptionsItemSelected(action(chat, R.string.chat_call));
        next(CallOutSipToSipActivity.class);
        // The SIP manager records the chat's key for the call.
        assertEquals("u4", ABSipManager.getInstance().getKEYROOM());

        // dave does not answer
        app().startService(new Intent(app(), SipService.class).setAction(SipService.ACTION_REMOTE_HANGUP)
                .putExtra(SipService.EXTRA_STATUS_CODE, 408));
        // 408 is SIP's Request Timeout; the notice must reach dave's chat with alice ("u1" from
        // his side) as a body starting "@dave " and ending " @alice".
        assertTrue("notice in dave's chat", waitUntil(() -> {
            for (String body : historyFor("dave", "dave-pass", "u1", "chat")) {
                if (body.startsWith("@dave ") && body.endsWith(" @alice")) {
                    return true;
                }
            }
            return false;
        }));
    }
}
