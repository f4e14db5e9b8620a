/*
 * Opens a member's profile as the owner account and follows its links to the mentions, files and
 * bookmarks of the one-to-one chat with that member. Each test taps a link, takes the screen it
 * opens, and checks the Realm records for that chat, keyed by the member's user key as room key.
 * The bookmarks test also checks the rows that are shown.
 */
package dorlenex.htk.com.antbuddynhg.modules.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;
import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBookMark;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RFileInfo;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RMention;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.MemberInfoActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.chatroom.BookMarksActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.chatroom.FilesActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.chatroom.MentionsActivity;
import io.realm.Realm;
import org.junit.Test;

/** The mentions, files and bookmarks of a chat, opened from the member profile (the 1-1 chat with that member). */
public class RoomListsTest extends RoomSupport {

    private MemberInfoActivity profile(String userKey) {
        // The signed-in account is always the owner; only the profile shown changes.
        signIn("alice", "alice-pass");
        Intent intent = new Intent(app(), MemberInfoActivity.class);
        intent.putExtra("userKey", userKey);
        return start(MemberInfoActivity.class, intent);
    }

    @Test
    public void mentionsOfMeInTheChatWithDave() { // dave's message to alice names @alice
        click(profile("u4"), R.id.llMention);
        next(MentionsActivity.class);
        Realm realm = Realm.getDefaultInstance();
        // The wait passes once Realm holds a mention record for room u4 with id u4m1.
        assertTrue(waitUntil(() -> realm.where(RMention.class).equalTo("roomKey", "u4").equalTo("id", "u4m1").findFirst() != null));
        realm.close();
    }

    @Test
    public void filesOfTheChatWithDave() {
        click(profile("u4"), R.id.llFile);
        next(FilesActivity.class);
        Realm realm = Realm.getDefaultInstance();
        assertTrue(waitUntil(() -> realm.where(RFileInfo.class).equalTo("roomKey", "u4").findFirst() != null));
        // The first file record for the room must belong to message u4m1.
        assertEquals("u4m1", realm.where(RFileInfo.class).equalTo("roomKey", "u4").findFirst().getId());
        realm.close();
    }

    @Test
    public void bookmarksOfTheChatWithBobOnly() {
        String token = token("alice");
        // Three bookmarks are made over REST before the screen opens: two in the chat with u2 and
        // one in another room.
        rest("POST", "/api/bookmarks", token, "{\"messageId\":\"u1m2\"}"); // alice -> bob, the older one
        rest("POST", "/api/bookmarks", token, "{\"messageId\":\"u2m2\"}"); // bob -> alice
        rest("POST", "/api/bookmarks", token, "{\"messageId\":\"u1m1\"}"); // in room r1
        click(profile("u2"), R.id.llBookmark);
        BookMarksActivity bookmarks = next(BookMarksActivity.class);
        Realm realm = Realm.getDefaultInstance();
        assertTrue(waitUntil(() -> realm.where(RBookMark.class).equalTo("message.body", "Sure").findFirst() != null));
        // The bookmark from the other room must never be stored for this chat.
        assertNull(realm.where(RBookMark.class).equalTo("message.body", "Welcome to Acme").findFirst());
        settle(); // the list asks for the page before its last row
        LinearLayoutManager rows = ((RealmRecyclerView) bookmarks.findViewById(R.id.realm_recycler_view)).getLinearLayoutManager();
        // Exactly the two bookmarks of this chat are shown, the message of u2m2 at row 0 and that
        // of u1m2 at row 1.
        assertEquals(2, rows.getItemCount());
        assertEquals("Sure", ((TextView) rows.findViewByPosition(0).findViewById(R.id.tvContent)).getText().toString());
        assertEquals("Hi Bob, got a minute?", ((TextView) rows.findViewByPosition(1).findViewById(R.id.tvContent)).getText().toString());
        realm.close();
    }
}
