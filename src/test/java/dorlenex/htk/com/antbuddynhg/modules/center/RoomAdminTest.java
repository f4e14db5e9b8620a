/*
 * Robolectric UI tests that drive the room admin screens as the signed-in user alice: creating a
 * group, the info screen, adding and removing members, editing name, topic and type, archiving and
 * reactivating, deleting, and per-room push. Most tests seed a room with newRoom and open
 * GroupInfoActivity through info. They then check the outcome by polling with waitUntil, both on
 * the server's JSON for the room read through room(key) and on the local Realm RRoom rows. The
 * helpers come from RoomSupport.
 */
package dorlenex.htk.com.antbuddynhg.modules.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonElement;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.AddUserWhenCreateGroupActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.AddUsersToGroupActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.EditGroupInfoActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.GroupInfoActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.NewGroupActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.chatroom.FilesActivity;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import io.realm.Realm;
import org.junit.Test;

public class RoomAdminTest extends RoomSupport {

    @Test
    public void createGroupWithPickedMembersOpensItsChat() {
        dropRoom("Launch crew");
        CenterActivity center = signIn("alice", "alice-pass");
        settle();
        ((ViewPager) center.findViewById(R.id.id_viewpager)).setCurrentItem(4);
        click(center, R.id.menuCreateGroup);
        NewGroupActivity form = next(NewGroupActivity.class);
        type(form, R.id.etName, "Launch crew");
        type(form, R.id.etTopic, "launch");
        assertTrue(shadowOf(form).clickMenuItem(R.id.action_done));
        AddUserWhenCreateGroupActivity pick = next(AddUserWhenCreateGroupActivity.class);
        row(pick.findViewById(R.id.recyclerViewUsers), "Bob Member").performClick();
        // Bob is picked before the search text filters the list to Carol. Both u2 and u3 are
        // asserted as members later, so a pick must survive filtering.
        pick.onQueryTextChange("Carol");
        row(pick.findViewById(R.id.recyclerViewUsers), "Carol Manager").performClick();
        click(pick, R.id.fab);

        // The new room's key comes only from the KEY_ROOM extra of the chat intent, and every
        // later check looks the room up by it.
        Intent chat = started(ChatNewActivity.class);
        String key = chat.getStringExtra("KEY_ROOM");
        assertEquals("Launch crew", chat.getStringExtra("KEY_TITLE"));
        // Membership is polled because it shows up later than the intent. Once u2 is present, u3
        // is checked directly, and u4 (Dave) must be absent because he was never picked.
        assertTrue(waitUntil(() -> hasMember(room(key), "u2")));
        assertTrue(hasMember(room(key), "u3"));
        assertEquals("launch", room(key).get("topic").getAsString());
        assertFalse(room(key).get("isPublic").getAsBoolean());
        assertFalse(hasMember(room(key), "u4"));
        covered(pick);
        Realm realm = Realm.getDefaultInstance();
        // No RUser may keep check=true after the flow ends, otherwise the next picker would open
        // with stale selections.
        assertEquals("no pick left for the next visit", 0, realm.where(RUser.class).equalTo("check", true).findAll().size());
        realm.close();
    }

    @Test
    public void roomInfoListsMembersAndLinksToFiles() {
        String key = newRoom("Info room", false, "u2");
        signIn("alice", "alice-pass");
        // The boolean is false here for an active room; archiveThenReactivateRoom passes true
        // after archiving.
        GroupInfoActivity info = info(key, false);
        RecyclerView members = info.findViewById(R.id.rvParticipants);
        row(members, "Bob Member");
        row(members, "Alice Owner");
        // Only u2 was passed to newRoom, yet the list also shows Alice Owner, so the count of 2 is
        // Bob plus the creator.
        assertTrue(((TextView) info.findViewById(R.id.tvParticipants)).getText().toString().contains("2"));
        assertTrue(((TextView) info.findViewById(R.id.tvDateCreated)).getText().toString().startsWith("Created: "));
        click(info, R.id.llFile);
        started(FilesActivity.class);
        // The files screen is expected to find the room through the CHATROOM_ROOMKEY preference,
        // not an intent extra.
        assertEquals(key, ABSharedPreference.get("CHATROOM_ROOMKEY"));
    }

    @Test
    public void addUserToRoom() {
        String key = newRoom("Add-user room", false, "u2");
        signIn("alice", "alice-pass");
        GroupInfoActivity info = info(key, false);
        click(info, R.id.btnAddParticipant);
        AddUsersToGroupActivity add = next(AddUsersToGroupActivity.class);
        // Existing members appear in the picker but their rows are not clickable.
        assertFalse("a member is not offered again", row(add.findViewById(R.id.recyclerViewUsers), "Bob Member").isClickable());
        row(add.findViewById(R.id.recyclerViewUsers), "Dave Member").performClick();
        confirm();
        assertTrue(waitUntil(() -> hasMember(room(key), "u4")));
        Realm realm = Realm.getDefaultInstance();
        // Beyond the server, the local Realm copy must also gain u4 in its users list.
        assertTrue(waitUntil(() -> realm.where(RRoom.class).equalTo("key", key).equalTo("users.user", "u4").findFirst() != null));
        realm.close();
        // 3 = Alice, Bob and the newly added Dave.
        assertTrue(waitUntil(() -> ((RecyclerView) info.findViewById(R.id.rvParticipants)).getAdapter().getItemCount() == 3));
    }

    @Test
    public void removeMemberFromRoom() {
        // Four members: alice plus u2, u3 and u4. Removing Bob leaves "Participants: 3", removing
        // Carol leaves "Participants: 2", and the remaining two are Alice and Dave.
        String key = newRoom("Remove-member room", false, "u2", "u3", "u4");
        signIn("alice", "alice-pass");
        GroupInfoActivity info = info(key, false);
        RecyclerView members = info.findViewById(R.id.rvParticipants);
        TextView count = info.findViewById(R.id.tvParticipants);
        row(members, "Bob Member").findViewById(R.id.btnRemoveUser).performClick();
        // Each removal takes effect only after the confirmation dialog is accepted.
        confirm();
        assertTrue(waitUntil(() -> !hasMember(room(key), "u2")));
        // The count label is polled because it updates after the server call, not on click.
        assertTrue(waitUntil(() -> "Participants: 3".equals(count.getText().toString())));
        row(members, "Carol Manager").findViewById(R.id.btnRemoveUser).performClick();
        confirm();
        assertTrue(waitUntil(() -> "Participants: 2".equals(count.getText().toString())));
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals("a plain member has no label", View.GONE, row(members, "Dave Member").findViewById(R.id.tvRole).getVisibility());
        assertFalse(hasMember(room(key), "u3"));
        assertTrue(hasMember(room(key), "u4"));
    }

    @Test
    public void editNameAndTopic() {
        String key = newRoom("Edit room", false, "u2");
        signIn("alice", "alice-pass");
        GroupInfoActivity info = info(key, false);
        click(info, R.id.btnEditGroupInfo);
        EditGroupInfoActivity edit = next(EditGroupInfoActivity.class);
        type(edit, R.id.etName, "Edit room renamed");
        type(edit, R.id.etTopic, "new topic");
        assertTrue(shadowOf(edit).clickMenuItem(R.id.action_done));
        // The name is polled; the topic is read once the name has changed, since both are expected
        // from the same save.
        assertTrue(waitUntil(() -> "Edit room renamed".equals(room(key).get("name").getAsString())));
        assertEquals("new topic", room(key).get("topic").getAsString());
        Realm realm = Realm.getDefaultInstance();
        assertTrue(waitUntil(() -> realm.where(RRoom.class).equalTo("key", key).equalTo("name", "Edit room renamed").findFirst() != null));
        realm.close();
    }

    @Test
    public void editTypeMakesRoomPublic() { // type only
        String key = newRoom("Type room", false, "u2");
        signIn("alice", "alice-pass");
        GroupInfoActivity info = info(key, false);
        click(info, R.id.btnEditGroupInfo);
        EditGroupInfoActivity edit = next(EditGroupInfoActivity.class);
        covered(info);
        SwitchCompat priv = edit.findViewById(R.id.switchPrivate);
        // A room created with isPublic false opens with the private switch checked, so unchecking
        // it is what turns the room public.
        assertTrue(priv.isChecked());
        priv.setChecked(false);
        assertTrue(shadowOf(edit).clickMenuItem(R.id.action_done));
        assertTrue(waitUntil(() -> room(key).get("isPublic").getAsBoolean()));
    }

    @Test
    public void archiveThenReactivateRoom() {
        String key = newRoom("Archive room", false, "u2");
        signIn("alice", "alice-pass");
        settle();
        click(info(key, false), R.id.llArchiveGroup);
        confirm();
        assertTrue(waitUntil(() -> "archived".equals(room(key).get("status").getAsString())));
        started(CenterActivity.class); // the room's members hear of it over XMPP; the info screen closes
        Realm realm = Realm.getDefaultInstance();
        assertTrue(waitUntil(() -> realm.where(RRoom.class).equalTo("key", key).equalTo("status", "archived").findFirst() != null));
        realm.close();

        // The info screen is reopened with true for the archived room: archive is hidden there and
        // reactivate is offered.
        GroupInfoActivity archived = info(key, true);
        assertFalse(archived.findViewById(R.id.llArchiveGroup).getVisibility() == View.VISIBLE);
        click(archived, R.id.llReActiveGroup);
        confirm();
        assertTrue(waitUntil(() -> "active".equals(room(key).get("status").getAsString())));
    }

    @Test
    public void deleteRoom() {
        String key = newRoom("Delete room", false, "u2");
        signIn("alice", "alice-pass");
        settle();
        click(info(key, false), R.id.llDeleteGroup);
        confirm();
        started(CenterActivity.class);
        Realm realm = Realm.getDefaultInstance();
        assertTrue(waitUntil(() -> realm.where(RRoom.class).equalTo("key", key).findFirst() == null));
        realm.close();
        // Before deletion status is a string such as "active". The poll waits until room(key)
        // returns a numeric status, which must be 404 once the room is gone.
        assertTrue(waitUntil(() -> room(key).has("status") && room(key).get("status").isJsonPrimitive()
                && room(key).get("status").getAsJsonPrimitive().isNumber()));
        assertEquals(404, room(key).get("status").getAsInt());
    }

    @Test
    public void roomPushOffThenOn() {
        String key = newRoom("Push room", false, "u2");
        signIn("alice", "alice-pass");
        // Sign-in stores a push device token under KEY_GCM_DEVICETOKEN; the test waits until it is
        // non-empty, because nonePush looks the device up by it.
        assertTrue("device registered", waitUntil(() -> ABSharedPreference.get("KEY_GCM_DEVICETOKEN").length() > 0));
        String device = ABSharedPreference.get("KEY_GCM_DEVICETOKEN");
        SwitchCompat push = info(key, false).findViewById(R.id.switchNotification);
        // the switch shows the server's answer once it is enabled again after the status call
        assertTrue(waitUntil(() -> push.isEnabled() && push.isChecked()));
        push.performClick();
        // Turning push off puts the room key, quoted as in JSON, into the device's nonePushRooms.
        // Turning it back on removes it.
        assertTrue(waitUntil(() -> nonePush(device).contains("\"" + key + "\"")));
        // The second click waits for the switch to be enabled again, as it stays disabled while
        // the first call is pending.
        assertTrue(waitUntil(push::isEnabled));
        push.performClick();
        assertTrue(waitUntil(() -> !nonePush(device).contains("\"" + key + "\"")));
    }

    /**
     * Fetches the device with alice's token and returns its nonePushRooms as JSON text, so callers
     * can search for "\"key\"". A missing field comes out as the string "null", which contains no
     * key.
     */
    private static String nonePush(String device) {
        JsonElement d = rest("GET", "/api/devices/" + device, token("alice"), null);
        return String.valueOf(d.getAsJsonObject().get("nonePushRooms"));
    }
}
