/*
 * Checks room rules from the client side. Creating a group needs a name no room has yet, editing
 * refuses special characters and over-long names, and a plain member gets no room admin controls.
 * Results are read from toasts, field errors, view visibility and the server's copy of the room.
 */
package dorlenex.htk.com.antbuddynhg.modules.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.AddUserWhenCreateGroupActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.EditGroupInfoActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.GroupInfoActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.NewGroupActivity;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RoomRulesTest extends RoomSupport {

    @Test
    public void newGroupNeedsANameNotTakenYet() {
        signIn("alice", "alice-pass");
        NewGroupActivity form = start(NewGroupActivity.class, new Intent(app(), NewGroupActivity.class));
        // With the name empty, done only shows a toast, and the user-picking screen does not
        // start.
        assertTrue(shadowOf(form).clickMenuItem(R.id.action_done));
        assertEquals(form.getString(R.string.set_name_and_topic_first), ShadowToast.getTextOfLatestToast());
        assertNotStarted(AddUserWhenCreateGroupActivity.class);

        // 'general' is refused against the existing 'General', so the name check ignores case.
        type(form, R.id.etName, "general"); // the seeded room "General"
        assertTrue(shadowOf(form).clickMenuItem(R.id.action_done));
        AddUserWhenCreateGroupActivity pick = next(AddUserWhenCreateGroupActivity.class);
        click(pick, R.id.fab);
        String taken = pick.getString(R.string.group_name_existed);
        // The name is checked on submit, so the test waits for the toast.
        assertTrue(waitUntil(() -> taken.equals(ShadowToast.getTextOfLatestToast())));
        // The submit button stays visible after a refusal, so the user can try again.
        assertEquals(View.VISIBLE, pick.findViewById(R.id.fab).getVisibility());
        assertNotStarted(ChatNewActivity.class);
    }

    @Test
    public void editRefusesSpecialCharactersAndLongNames() {
        String key = newRoom("Rules edit", false);
        signIn("alice", "alice-pass");
        click(info(key, false), R.id.btnEditGroupInfo);
        EditGroupInfoActivity edit = next(EditGroupInfoActivity.class);
        EditText name = edit.findViewById(R.id.etName);
        // A name of 81 characters is the long-name case.
        char[] longName = new char[81];
        Arrays.fill(longName, 'a');
        for (String bad : new String[]{"bad!name", new String(longName)}) {
            type(edit, R.id.etName, bad);
            assertTrue(shadowOf(edit).clickMenuItem(R.id.action_done));
            assertTrue(name.getError() != null);
            // The error is cleared so that the next pass sees only the error set by its own name.
            name.setError(null);
        }
        assertTrue(!edit.isFinishing());
        // The server copy still has the old name, so neither bad name was saved.
        assertEquals("Rules edit", room(key).get("name").getAsString());
    }

    @Test
    public void plainMemberCannotAdministerTheRoom() {
        // The signed-in account takes part in the room but does not own it.
        String key = newRoom("Rules member", false, "u2", "u4");
        signIn("bob", "bob-pass");
        GroupInfoActivity info = info(key, false);
        View dave = row(info.findViewById(R.id.rvParticipants), "Dave Member");
        assertEquals(View.GONE, dave.findViewById(R.id.btnRemoveUser).getVisibility());
        for (int id : new int[]{R.id.btnAddParticipant, R.id.btnEditGroupInfo, R.id.llDeleteGroup, R.id.llArchiveGroup}) {
            // Not visible covers both GONE and INVISIBLE.
            assertTrue(info.findViewById(id).getVisibility() != View.VISIBLE);
        }
    }
}
