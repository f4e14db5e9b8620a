/*
 * Exercises the admin actions on a member's profile screen and checks their effect through the
 * server's REST API, read with the owner's token. profile signs in and opens MemberInfoActivity
 * for a user key. Each action is a tap on its card row followed by confirm(), after which the test
 * waits for both the server state and the visible cards to change. restoreDave resets user u4
 * after every test, so role and suspension changes never carry over between tests.
 */
package dorlenex.htk.com.antbuddynhg.modules.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.InviteUserToPrivateGroup;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.MemberInfoActivity;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;
import io.realm.Realm;
import org.junit.After;
import org.junit.Test;

/** A member's profile with the admin actions (dave is put back as he was after each test). */
public class MemberAdminTest extends RoomSupport {

    private MemberInfoActivity profile(String user, String userKey) {
        // Passwords follow the '<user>-pass' pattern, so only the user name is passed in.
        signIn(user, user + "-pass");
        Intent intent = new Intent(app(), MemberInfoActivity.class);
        intent.putExtra("userKey", userKey);
        return start(MemberInfoActivity.class, intent);
    }

    private boolean shown(MemberInfoActivity a, int id) {
        // Only VISIBLE counts as shown; GONE and INVISIBLE both read as hidden.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String roleOf(String userKey) {
        // The role is read with the owner's token, so the check does not depend on the rights of
        // the account under test.
        return rest("GET", "/api/users/" + userKey, token("alice"), null).getAsJsonObject().get("role").getAsString();
    }

    @After
    public void restoreDave() {
        // JUnit runs this after every test, failing ones included, so u4 is always put back to
        // role member and active.
        rest("PUT", "/api/users/u4", token("alice"), "{\"role\":\"member\",\"active\":true}");
    }

    @Test
    public void ownerPromotesThenRemovesAdmin() {
        MemberInfoActivity a = profile("alice", "u4");
        assertTrue(waitUntil(() -> shown(a, R.id.card_view_promode_to_admin)));
        click(a, R.id.llPromodeToAdmin);
        confirm();
        // Promotion keeps the member role and adds manager, joined with a pipe.
        assertTrue(waitUntil(() -> "member|manager".equals(roleOf("u4"))));
        // Once the role has changed, the screen must swap the promote card for the remove card.
        assertTrue(waitUntil(() -> shown(a, R.id.card_view_remove_admin) && !shown(a, R.id.card_view_promode_to_admin)));
        click(a, R.id.llRemoveAdmin);
        confirm();
        assertTrue(waitUntil(() -> "member".equals(roleOf("u4"))));
    }

    @Test
    public void ownerSuspendsThenReactivates() {
        // The token is taken before the suspension, so the same token can be checked while
        // suspended and again after reactivation.
        String daveToken = token("dave");
        MemberInfoActivity a = profile("alice", "u4");
        assertTrue(waitUntil(() -> shown(a, R.id.card_view_suspend_user)));
        click(a, R.id.llSuspendUser);
        confirm();
        // A body with a status field is an error reply, and it appears once the suspension has
        // reached the server.
        assertTrue("suspended user refused", waitUntil(() ->
                rest("GET", "/api/users/me", daveToken, null).getAsJsonObject().has("status")));
        assertEquals(401, rest("GET", "/api/users/me", daveToken, null).getAsJsonObject().get("status").getAsInt());
        assertTrue(waitUntil(() -> shown(a, R.id.card_view_reactive_user) && !shown(a, R.id.card_view_suspend_user)));
        click(a, R.id.llReactiveUser);
        confirm();
        // After reactivation the same token gets a normal reply again, with no status field.
        assertTrue(waitUntil(() -> !rest("GET", "/api/users/me", daveToken, null).getAsJsonObject().has("status")));
    }

    @Test
    public void plainMemberGetsNoAdminActions() { // only owner/coadmin/manager administer
        MemberInfoActivity a = profile("bob", "u4");
        assertTrue(waitUntil(() -> shown(a, R.id.card_view_invite_to_group)));
        for (int id : new int[]{R.id.card_view_promode_to_admin, R.id.card_view_remove_admin,
                R.id.card_view_suspend_user, R.id.card_view_reactive_user}) {
            assertTrue(!shown(a, id));
        }
        // Hiding the cards is not enough: the server itself must refuse the change with 403 and
        // leave the role as it was.
        assertEquals(403, rest("PUT", "/api/users/u4", token("bob"), "{\"active\":false}")
                .getAsJsonObject().get("status").getAsInt());
        assertEquals("member", roleOf("u4"));
    }

    @Test
    public void managerGetsAdminActions() {
        // u4 is raised to manager directly over REST; restoreDave lowers it again afterwards.
        rest("PUT", "/api/users/u4", token("alice"), "{\"role\":\"manager\"}");
        // As a manager, u4 views u2's profile and must be offered the suspend action.
        MemberInfoActivity a = profile("dave", "u2");
        assertTrue(waitUntil(() -> shown(a, R.id.card_view_suspend_user)));
    }

    @Test
    public void inviteMemberIntoMyPrivateGroup() {
        String key = newRoom("Invite room", false, "u2");
        newRoom("Room with dave", false, "u4");
        MemberInfoActivity a = profile("alice", "u4");
        Realm realm = Realm.getDefaultInstance(); // the invite screen lists the rooms stored when it opens
        // The invite screen reads rooms from Realm when it opens, so the invite is started only
        // after the new room is stored locally.
        assertTrue("rooms loaded", waitUntil(() -> realm.where(RRoom.class).equalTo("key", key).findFirst() != null));
        realm.close();
        click(a, R.id.llInviteToGroup);
        InviteUserToPrivateGroup invite = next(InviteUserToPrivateGroup.class);
        RecyclerView rooms = invite.findViewById(R.id.recyclerViewUsers);
        row(rooms, "Invite room").performClick();
        for (int i = 0; i < rooms.getChildCount(); i++) { // only my private rooms without dave
            String name = ((TextView) rooms.getChildAt(i).findViewById(R.id.tv_user_name)).getText().toString();
            assertFalse(name, name.equals("Room with dave") || name.equals("General"));
        }
        // The fab submits the invite. The test then waits for u4 to appear among the room's
        // members on the server and for the screen to close.
        click(invite, R.id.fab);
        assertTrue(waitUntil(() -> hasMember(room(key), "u4")));
        assertTrue(waitUntil(invite::isFinishing));
    }

    @Test
    public void oneToOneChatBuzzesTheOtherUser() throws Exception {
        signIn("alice", "alice-pass");
        try (MainPeer dave = new MainPeer("dave", "dave-pass")) {
            Intent intent = new Intent(app(), ChatNewActivity.class);
            intent.putExtra("KEY_ROOM", "u4");
            // These are the same extras the recent list passes when it opens a one-to-one chat.
            intent.putExtra("KEY_TYPE", false);
            intent.putExtra("KEY_TITLE", "Dave Member");
            ChatNewActivity chat = start(ChatNewActivity.class, intent);
            Menu menu = ((Toolbar) chat.findViewById(R.id.toolbar_chat)).getMenu();
            // The toolbar menu is filled after the screen starts, so the test waits for items
            // before searching them.
            assertTrue(waitUntil(() -> menu.size() > 0));
            for (int i = 0; i < menu.size(); i++) {
                // Items are matched by the buzz title string. If none matches, nothing is selected
                // and the wait below fails.
                if (chat.getString(R.string.chat_buzz).equals(menu.getItem(i).getTitle().toString())) {
                    chat.onOptionsItemSelected(menu.getItem(i));
                }
            }
            // The peer must receive both the buzz and the sender's display name.
            assertTrue(waitUntil(() -> dave.heard("buzz") && dave.heard("Alice Owner")));
        }
    }
}
