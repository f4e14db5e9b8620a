/*
 * Drives the recent-chats tab of the main screen end to end. A second account, signed in through
 * MainPeer, sends messages, and the test waits for them to show up as rows. It then taps or
 * long-presses those rows and checks what the chat screen is given, or what disappears both
 * locally and after a server reload. Message ids are made unique with System.nanoTime, so repeated
 * runs against the same server never collide.
 */
package dorlenex.htk.com.antbuddynhg.modules.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROpeningChatRoom;
import dorlenex.htk.com.antbuddynhg.adapters.ChatNewAdapter;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.RecentFragment;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import io.realm.Realm;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainRecentTest extends MainScreens {

    @Test
    public void chatFromAMemberIsListedWithItsLastMessageAndOpens() throws Exception {
        CenterActivity center = signIn("bob", "bob-pass");
        RecentFragment recent = (RecentFragment) tab(center, 0);
        loaded();
        // The id is kept so that, after the search, this exact message can be found by id in the
        // chat screen's adapter.
        String hit = "main-recent-" + System.nanoTime();
        try (MainPeer carol = new MainPeer("carol", "carol-pass")) {
            carol.chat("u2_o1", hit, "Stand-up moved to ten");
            assertTrue("listed", waitUntil(() -> texts(rows(recent, R.id.lvRecent), R.id.tv_user_name).contains("Carol Manager")));
        }
        View row = row(rows(recent, R.id.lvRecent), R.id.tv_user_name, "Carol Manager");
        // On a recent row tvPhoneNumber holds the last message text, so the message body is
        // matched in that field.
        assertTrue(texts(rows(recent, R.id.lvRecent), R.id.tvPhoneNumber).contains("Stand-up moved to ten"));
        click(row);
        Intent chat = started(ChatNewActivity.class);
        assertEquals("u3", chat.getStringExtra("KEY_ROOM"));
        // The default is true, so this only passes if the extra is present and set to false; a
        // missing extra cannot slip through.
        assertFalse(chat.getBooleanExtra("KEY_TYPE", true));
        assertEquals("Carol Manager", chat.getStringExtra("KEY_TITLE"));

        // a message found by the search, 30 rows back, opens its chat at that message and stays there
        try (MainPeer carol = new MainPeer("carol", "carol-pass")) {
            // Thirty newer messages push the hit well back in the history. 'Later 29' is the last
            // one sent (i = 29), so seeing it means all thirty arrived.
            for (int i = 0; i < 30; i++) {
                carol.chat("u2_o1", "main-recent-" + System.nanoTime(), "Later " + i);
            }
            assertTrue(waitUntil(() -> texts(rows(recent, R.id.lvRecent), R.id.tvPhoneNumber).contains("Later 29")));
        }
        MainScreenTest.search(center, "moved");
        // With the list filtered by 'moved', the hit's row is matched by its message text and
        // tapped.
        click(row(rows(recent, R.id.lvRecent), R.id.tvPhoneNumber, "Stand-up moved to ten"));
        ChatNewActivity found = next(ChatNewActivity.class);
        assertEquals("u3", found.getIntent().getStringExtra("KEY_ROOM"));
        assertEquals("moved", found.getIntent().getStringExtra("KEY_SEARCH_TEXT"));
        // the first page of the history is in once the spinner goes; then the list is laid out again
        assertTrue("first page", waitUntil(() -> found.findViewById(R.id.progress_chat).getVisibility() == View.GONE));
        // The condition is true from the start, so this call is made only for the processing
        // waitUntil does before its first check.
        waitUntil(() -> true);
        RecyclerView list = found.findViewById(R.id.recycler_chat);
        ChatNewAdapter adapter = (ChatNewAdapter) list.getAdapter();
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        int at = indexOf(adapter, hit);
        assertTrue("hit on screen", layout.findFirstVisibleItemPosition() <= at && at <= layout.findLastVisibleItemPosition());
    }

    /**
     * Scans the adapter in position order, comparing message ids, and returns the first position
     * holding id, or -1 when none does.
     */
    private static int indexOf(ChatNewAdapter adapter, String id) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (id.equals(adapter.getItem(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void longPressClosesAnOpenedChatHereAndOnTheServer() {
        CenterActivity center = signIn("carol", "carol-pass");
        Realm realm = Realm.getDefaultInstance();
        // Tab 3 is the members list, and opening a chat from it is what puts that chat into the
        // recent list.
        assertTrue(waitUntil(() -> texts(rows(tab(center, 3), R.id.lvMembers), R.id.tv_user_name).contains("Dave Member")));
        click(row(rows(tab(center, 3), R.id.lvMembers), R.id.tv_user_name, "Dave Member"));
        next(ChatNewActivity.class);
        RecentFragment recent = (RecentFragment) tab(center, 0);
        assertTrue("opened", waitUntil(() -> texts(rows(recent, R.id.lvRecent), R.id.tv_user_name).contains("Dave Member")));

        longClick(row(rows(recent, R.id.lvRecent), R.id.tv_user_name, "Dave Member"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> !texts(rows(recent, R.id.lvRecent), R.id.tv_user_name).contains("Dave Member")));
        // u4 is the key of the one-to-one room with that member; the local Realm record must be
        // gone, not just the list row.
        assertNull(realm.where(ROpeningChatRoom.class).equalTo("chatRoomKey", "u4").findFirst());

        // the next load from the server does not bring it back
        loaded();
        // Refresh clears IS_LOADED_DATABASE at once, as the next assertion shows. The following
        // loaded() therefore waits for the new load instead of passing on the old flag.
        assertTrue(center.findViewById(R.id.menuRefresh).performClick());
        assertFalse(ABSharedPreference.getBoolean("IS_LOADED_DATABASE"));
        loaded();
        List<String> names = texts(rows(recent, R.id.lvRecent), R.id.tv_user_name);
        // The names are passed as the failure message, so a failure shows which rows came back.
        assertFalse(names.toString(), names.contains("Dave Member"));
        realm.close();
    }
}
