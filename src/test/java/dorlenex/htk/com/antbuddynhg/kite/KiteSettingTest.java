/*
 * Tests the settings screen of a taken kite conversation: what it shows about the customer and
 * supporters, leaving, adding a co-supporter and transferring. openSettings prepares each test and
 * stores the kite room's key in the key field, which the later assertions read. tapUser picks a
 * member by displayed name in ListSupportersActivity and confirms with the fab, so each settings
 * action that opens that list is finished by one tapUser call.
 */
package dorlenex.htk.com.antbuddynhg.kite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonObject;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.KiteSettingActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.ListSupportersActivity;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatKiteRoomActivity;
import dorlenex.htk.com.antbuddynhg.popup.CustomerRequestActivity;
import org.junit.Test;

public class KiteSettingTest extends KiteBase {
    /**
     * Set by openSettings, so each test must call that first.
     */
    private String key;

    /** Alice takes a fresh request (the app's take, from the center screen), bob (u2) may join it, then she opens its settings from the chat's title. */
    private KiteSettingActivity openSettings(String visitor, boolean bobJoins) throws Exception {
        CenterActivity center = signIn("alice", "alice-pass");
        assertTrue("xmpp", xmppReady());
        JsonObject request = visitorRequest(visitor, "Hi");
        key = key(request);
        String msgId = request.get("requestMsgId").getAsString();
        // Waits only until the kite room is stored, in any state, so the take below finds it.
        assertTrue("waiting", kiteRoomIs(key, k -> true));
        // Takes the request the way the app does, with the center screen as context, which opens
        // the kite chat.
        CustomerRequestActivity.takeKiteRequestFromCustomer(msgId, center);
        ChatKiteRoomActivity chat = next(ChatKiteRoomActivity.class);
        if (bobJoins) {
            // u2 joins as co-supporter through the API before the store check, so the room then
            // has one co-supporter, or none when bobJoins is false.
            call("PUT", API + "requests/" + msgId + "/co-supporter", token("bob", "bob-pass"), "{\"coSupporter\":{\"key\":\"u2\"}}");
        }
        assertTrue("stored", kiteRoomIs(key, k -> k.getSupporter() != null && k.getCoSupporters().size() == (bobJoins ? 1 : 0)));
        // A click on the chat toolbar's title opens KiteSettingActivity.
        click(chat, R.id.linear_title_subtitle_toolbar);
        return next(KiteSettingActivity.class);
    }

    private void tapUser(ListSupportersActivity list, String name) {
        RecyclerView users = list.findViewById(R.id.recyclerViewUsers);
        View[] row = new View[1];
        // Passes once a laid-out row shows the name, failing with the name in the message
        // otherwise. The row goes out through a one-element array because the lambda cannot assign
        // a local.
        assertTrue("no row " + name, waitUntil(() -> {
            for (int i = 0; i < users.getChildCount(); i++) {
                TextView text = users.getChildAt(i).findViewById(R.id.tv_user_name);
                if (name.equals(text.getText().toString())) {
                    row[0] = users.getChildAt(i);
                    return true;
                }
            }
            return false;
        }));
        row[0].performClick();
        // The fab confirms the member chosen above.
        click(list, R.id.fab);
    }

    /** The settings show the customer and both supporters; leaving hands the conversation to the co-supporter. */
    @Test
    public void settingsShowCustomerAndSupportersAndLeave() throws Exception {
        KiteSettingActivity settings = openSettings("Lena", true);
        // The customer's email and phone come from the visitor request made in openSettings.
        assertEquals("Lena@web.example", ((TextView) settings.findViewById(R.id.text_view_email)).getText().toString());
        assertEquals("0123", ((TextView) settings.findViewById(R.id.text_view_phone)).getText().toString());
        // Two entries: the supporter and u2 as co-supporter.
        assertEquals(2, ((RecyclerView) settings.findViewById(R.id.recyclerViewSupporters)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.linear_leave_conversation).getVisibility());

        click(settings, R.id.linear_leave_conversation);
        started(CenterActivity.class);
        // After leaving, the co-supporter u2 is the supporter and the co-supporter list is empty.
        assertTrue("left", kiteRoomIs(key, k -> "u2".equals(k.getSupporter().getKey()) && k.getCoSupporters().isEmpty()));
    }

    /** A co-supporter is added from the member list, then the conversation is transferred to another member. */
    @Test
    public void addCoSupporterThenTransfer() throws Exception {
        KiteSettingActivity settings = openSettings("Mona", false);
        click(settings, R.id.linear_add_supporter);
        tapUser(next(ListSupportersActivity.class), "Bob Member");
        // Adding from the list stores u2 as co-supporter exactly once.
        assertTrue("co-supporter", kiteRoomIs(key, k -> k.getCoSupporters().where().equalTo("key", "u2").findAll().size() == 1));

        click(settings, R.id.linear_transfer_supporter);
        tapUser(next(ListSupportersActivity.class), "Carol Manager");
        started(CenterActivity.class);
        // After the transfer, u3 is the supporter.
        assertTrue("transferred", kiteRoomIs(key, k -> "u3".equals(k.getSupporter().getKey())));
    }
}
