/*
 * Opens the invite screen from the members page of the main screen as the owner, alice. The test
 * feeds the email box three inputs it must refuse: a malformed address, an existing member's
 * address and the same address twice. It then sends the list and waits for the success toast. Each
 * refusal shows up as an error on the EditText, not as a request, and the list holds one address
 * until a successful send empties it.
 */
package dorlenex.htk.com.antbuddynhg.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.InviteEmailActivity;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class InviteEmailTest extends AppTest {
    @Test
    public void ownerInvitesNewAddressesAndTheBackEndTakesThem() {
        CenterActivity center = signIn("alice", "alice-pass");
        ((ViewPager) center.findViewById(R.id.id_viewpager)).setCurrentItem(3);
        // With the pager on page 3 above, that page's add-member menu entry opens the invite
        // screen.
        click(center, R.id.menuAddMember);
        InviteEmailActivity invite = next(InviteEmailActivity.class);
        RecyclerView list = invite.findViewById(R.id.rcvEmail);
        EditText email = invite.findViewById(R.id.etEmail);

        // refused in the list: no address, a member's address, the same address twice
        type(invite, R.id.etEmail, "not-an-address");
        click(invite, R.id.btnAdd);
        // Any error on the field means the malformed text was refused before it reached the list.
        assertTrue(email.getError() != null);
        type(invite, R.id.etEmail, "bob@acme.example");
        click(invite, R.id.btnAdd);
        // bob's address belongs to an existing member, so it gets the exists message.
        assertEquals(invite.getString(R.string.msg_exist_email), String.valueOf(email.getError()));
        // The nanoTime suffix makes the address new on each run, so earlier runs cannot have made
        // it a member and trigger the exists message.
        String address = "invite-" + System.nanoTime() + "@acme.example";
        type(invite, R.id.etEmail, address);
        click(invite, R.id.btnAdd);
        type(invite, R.id.etEmail, address);
        click(invite, R.id.btnAdd);
        // The second add of the same address gets the in-list message, and the list still holds a
        // single entry.
        assertEquals(invite.getString(R.string.msg_email_in_list), String.valueOf(email.getError()));
        assertEquals(1, list.getAdapter().getItemCount());

        // The done action is sent straight to the handler with a RoboMenuItem; no real menu is
        // inflated.
        invite.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        String success = invite.getString(R.string.msg_invite_success);
        assertTrue(waitUntil(() -> success.equals(ShadowToast.getTextOfLatestToast())));
        // A successful send empties the list.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
