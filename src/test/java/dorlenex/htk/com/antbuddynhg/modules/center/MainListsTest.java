/*
 * Checks the main screen's tabs after sign-in. Kite (index 1) lists a kite room with its latest
 * message and a badge, while Recent (index 0) leaves it out. Members (3) shows the other members
 * with live presence, opens a chat on tap and the profile on long press. Groups (4) lists the
 * public, private and archived sections in that order, each with its rooms. MainPeer accounts act
 * as other members over XMPP, and newRoom creates rooms through the app's own REST client, after
 * which the refresh menu reloads them.
 */
package dorlenex.htk.com.antbuddynhg.modules.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import dorlenex.htk.com.antbuddynhg.GsonObjects.GNewGroup;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.GroupsFragment;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.KiteFragment;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.MemberInfoActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.MembersFragment;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import org.junit.Test;

public class MainListsTest extends MainScreens {

    @Test
    public void kiteTabListsTheKiteRoomWithNewsNotTheRecentTab() throws Exception {
        CenterActivity center = signIn("alice", "alice-pass");
        KiteFragment kite = (KiteFragment) tab(center, 1);
        loaded();
        try (MainPeer carol = new MainPeer("carol", "carol-pass")) {
            // Carol posts in kite room r2 with a unique message ID, so the message is new even if
            // the room was seen before.
            carol.groupChat("r2_o1", "u3_o1", "main-kite-" + System.nanoTime(), "Visitor waiting");
            // the room may be listed already (opened by an earlier session): its news is what counts
            assertTrue("listed", waitUntil(() -> texts(rows(kite, R.id.lvKite), R.id.tv_user_name).contains("Support")
                    && texts(rows(kite, R.id.lvKite), R.id.tvPhoneNumber).contains("Visitor waiting")));
        }
        // The kite room must not appear in the Recent tab.
        assertFalse(texts(rows(tab(center, 0), R.id.lvRecent), R.id.tv_user_name).contains("Support"));
        // the badge is set by the list's change listener, which the main loop runs after the rows read the news
        assertTrue(MainScreenTest.badge(center, 1), waitUntil(() -> "1".equals(MainScreenTest.badge(center, 1))));
    }

    @Test
    public void membersTabShowsPresenceOpensTheChatAndTheProfile() throws Exception {
        CenterActivity center = signIn("alice", "alice-pass");
        MembersFragment members = (MembersFragment) tab(center, 3);
        assertTrue(waitUntil(() -> texts(rows(members, R.id.lvMembers), R.id.tv_user_name)
                .containsAll(Arrays.asList("Bob Member", "Carol Manager", "Dave Member"))));
        // The signed-in user is not listed among the members.
        assertFalse(texts(rows(members, R.id.lvMembers), R.id.tv_user_name).contains("Alice Owner"));
        try (MainPeer dave = new MainPeer("dave", "dave-pass")) {
            dave.online();
            // Resource ID of the online status drawable, looked up by name so it can be compared
            // with the drawable a row was created from.
            int online = center.getResources().getIdentifier("xmppstatus_online", "drawable", center.getPackageName());
            assertTrue("online", waitUntil(() -> {
                ImageView status = rowOf(rows(members, R.id.lvMembers), R.id.tv_user_name, "Dave Member")
                        .findViewById(R.id.imgXMPPStatus);
                // A row with no drawable yet counts as not online.
                return status.getDrawable() != null && shadowOf(status.getDrawable()).getCreatedFromResId() == online;
            }));
        }
        click(row(rows(members, R.id.lvMembers), R.id.tv_user_name, "Dave Member"));
        Intent chat = started(ChatNewActivity.class);
        assertEquals("u4", chat.getStringExtra("KEY_ROOM"));
        // A member chat has KEY_TYPE false, while the group chats below have true.
        assertFalse(chat.getBooleanExtra("KEY_TYPE", true));
        assertEquals("Dave Member", chat.getStringExtra("KEY_TITLE"));
        longClick(row(rows(members, R.id.lvMembers), R.id.tv_user_name, "Dave Member"));
        // A long press opens the member's profile under the same key, u4.
        assertEquals("u4", started(MemberInfoActivity.class).getStringExtra("userKey"));
    }

    /** A room made by the signed-in user through the app's REST client, archived when asked. */
    private static String newRoom(String name, boolean isPublic, boolean archived) throws Exception {
        // Runs the blocking execute() calls on a new single thread and waits on get(), so any
        // exception inside comes back wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() -> {
            APIManager api = DorlenexApplication.getInstance().getApiServiceWithURLSupportSubDomain();
            GNewGroup group = new GNewGroup();
            group.setName(name);
            group.setPublic(isPublic);
            // Uses the stored account token. A failed request gives a null body, and getKey then
            // throws.
            String key = api.newGroup(ABSharedPreference.getAccountConfig().getToken(), group).execute().body().getKey();
            if (archived) {
                HashMap<String, Object> status = new HashMap<>();
                status.put("status", "archived");
                // Archives the new room by sending it the status archived.
                api.archiveGroup(key, status).execute();
            }
            return key;
        }).get();
    }

    @Test
    public void groupsTabListsPublicPrivateAndArchivedRoomsAndOpensOne() throws Exception {
        CenterActivity center = signIn("alice", "alice-pass");
        loaded();
        String mine = "Main " + System.nanoTime();
        newRoom(mine + " private", false, false);
        String archivedKey = newRoom(mine + " archived", true, true);
        // Refresh so the groups list reloads the rooms just made.
        assertTrue(center.findViewById(R.id.menuRefresh).performClick());
        GroupsFragment groups = (GroupsFragment) tab(center, 4);
        assertTrue(headersAndRooms(groups).toString(), waitUntil(() -> headersAndRooms(groups).contains(mine + " archived")));
        List<String> list = headersAndRooms(groups);
        // Index of each header and room in display order: public header, General, private header,
        // the private room, archived header, the archived room. For example [0,1,3,4,6,7] passes,
        // while a missing item (-1) or a swapped pair fails the loop.
        int[] at = {list.indexOf(center.getString(R.string.public_)), list.indexOf("General"),
                list.indexOf(center.getString(R.string.private_)), list.indexOf(mine + " private"),
                list.indexOf(center.getString(R.string.groups_section_archived)), list.indexOf(mine + " archived")};
        for (int i = 1; i < at.length; i++) {
            assertTrue(list.toString(), at[i - 1] >= 0 && at[i - 1] < at[i]);
        }
        // The kite room Support is kept out of the groups list.
        assertFalse("a kite room is not a group here", list.contains("Support"));

        click(row(rows(groups, R.id.lvGroups), R.id.tvGroupName, mine + " archived"));
        Intent chat = started(ChatNewActivity.class);
        assertEquals(archivedKey, chat.getStringExtra("KEY_ROOM"));
        assertTrue(chat.getBooleanExtra("KEY_TYPE", false));
        // Opening the archived room passes KEY_ARCHIVE_GROUP true; General below passes false.
        assertTrue(chat.getBooleanExtra("KEY_ARCHIVE_GROUP", false));
        click(row(rows(groups, R.id.lvGroups), R.id.tvGroupName, "General"));
        chat = started(ChatNewActivity.class);
        assertEquals("r1", chat.getStringExtra("KEY_ROOM"));
        assertFalse(chat.getBooleanExtra("KEY_ARCHIVE_GROUP", true));
    }

    /** Section titles and room names in list order. */
    private static List<String> headersAndRooms(GroupsFragment groups) {
        List<String> all = new ArrayList<>();
        for (View row : rows(groups, R.id.lvGroups)) {
            // Both IDs are read from each row, so headers and room names end up in one list in row
            // order.
            all.addAll(texts(Arrays.asList(row), R.id.tv_title));
            all.addAll(texts(Arrays.asList(row), R.id.tvGroupName));
        }
        return all;
    }
}
