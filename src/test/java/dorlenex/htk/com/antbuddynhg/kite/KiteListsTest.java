/*
 * Drives the Kite tab of the main screen against the server. Visitor requests show up both as kite
 * rooms and in the waiting list. Tapping a waiting request takes it (u1 becomes supporter), and
 * tapping one that u2 already serves joins it as co-supporter. The second test watches a waiting
 * request leave the list once another account takes it, then opens the kite group's own chat to
 * find the request message there. Rows are found by their visible names. waitingRow lays out the
 * RecyclerView by hand so that its children exist before they are searched.
 */
package dorlenex.htk.com.antbuddynhg.kite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.adapters.ChatNewAdapter;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.KiteFragment;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatKiteRoomActivity;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;
import dorlenex.htk.com.antbuddynhg.popup.CustomerRequestActivity;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** A tall screen: the waiting requests take a third of the tab, the kite rooms under them need room to show. */
@Config(qualifiers = "h900dp")
public class KiteListsTest extends KiteBase {

    /** On the Kite tab a waiting request is taken, and one another supporter serves is joined. */
    @Test
    public void kiteTabTakesAWaitingRequestAndJoinsOneInSupport() throws Exception {
        CenterActivity center = signIn("alice", "alice-pass");
        assertTrue("xmpp", xmppReady());
        JsonObject waiting = visitorRequest("Hank", "Price?");
        JsonObject busy = visitorRequest("Iris", "Refund?");
        // The second account (u2) takes Iris's request through the API, so it is already in
        // support when the tab is shown.
        call("PUT", API + "requests/" + busy.get("requestMsgId").getAsString() + "/take", token("bob", "bob-pass"), "{}");
        assertTrue("taken by bob", kiteRoomIs(key(busy), k -> k.getSupporter() != null && "u2".equals(k.getSupporter().getKey())));

        ((ViewPager) center.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        // The tab is found by type among the activity's fragments. If none is a KiteFragment, tab
        // stays null and the tap below throws.
        Fragment tab = null;
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (f instanceof KiteFragment) {
                tab = f;
            }
        }
        tapKiteRoom(tab.getView(), "Hank");
        // A tap on a waiting request starts the kite chat with AcceptKiteRequest true, and the
        // store then names u1 as supporter.
        assertTrue(started(ChatKiteRoomActivity.class).getBooleanExtra("AcceptKiteRequest", false));
        assertTrue("taken", kiteRoomIs(key(waiting), k -> k.getSupporter() != null && "u1".equals(k.getSupporter().getKey())));

        tapKiteRoom(tab.getView(), "Iris");
        Intent join = started(ChatKiteRoomActivity.class);
        // The default of true makes this fail if the extra is missing: a request already served is
        // joined, not accepted.
        assertFalse(join.getBooleanExtra("AcceptKiteRequest", true));
        assertTrue("joined", kiteRoomIs(key(busy), k -> k.getCoSupporters().where().equalTo("key", "u1").findAll().size() == 1));
        // Joining must not add a second row for the same customer.
        assertEquals("listed once", 1, kiteRows(tab.getView(), "Iris"));
    }

    /** The row of the waiting-requests list with this customer's name, once laid out. */
    private static View waitingRow(RecyclerView list, String name) {
        // Measures the list at exactly 1080 wide and at most 1920 tall, then lays it out, so the
        // RecyclerView binds child rows for its current data. Without this, getChildCount can be
        // zero. Returns null when no laid-out row shows the name, as after the request is taken.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The Kite tab lists the requests no supporter has taken; a tap opens the request. */
    @Test
    public void kiteTabListsWaitingRequestsAndOpensOne() throws Exception {
        CenterActivity center = signIn("alice", "alice-pass");
        assertTrue("xmpp", xmppReady());
        JsonObject waiting = visitorRequest("Judy", "Hours?");
        ((ViewPager) center.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        RecyclerView list = center.findViewById(R.id.rvWaitingRequests);
        assertTrue("listed", waitUntil(() -> waitingRow(list, "Judy") != null));
        // Drains every started activity, including the arrival popup, so the only one left is what
        // the row click starts.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the popup of the request's arrival
        }
        waitingRow(list, "Judy").performClick();
        Intent open = started(CustomerRequestActivity.class);
        assertEquals("Judy", open.getStringExtra("nameCustomer"));
        // The customerRoomKey extra carries the request message ID.
        assertEquals(waiting.get("requestMsgId").getAsString(), open.getStringExtra("customerRoomKey"));

        // Another account taking the request must remove it from the waiting list.
        call("PUT", API + "requests/" + waiting.get("requestMsgId").getAsString() + "/take", token("bob", "bob-pass"), "{}");
        assertTrue("taken requests leave", waitUntil(() -> waitingRow(list, "Judy") == null));

        // the kite group's own chat shows the request
        ListView groups = (ListView) ((ViewGroup) center.findViewById(R.id.lvKite)).getChildAt(0);
        // Rows are built straight from the adapter with a null convertView, so every entry is
        // checked, laid out or not; the row named Support is clicked.
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            View row = groups.getAdapter().getView(i, null, groups);
            TextView name = row.findViewById(R.id.tv_user_name);
            if (name != null && "Support".equals(name.getText().toString())) {
                assertTrue(row.performClick());
            }
        }
        RecyclerView chat = next(ChatNewActivity.class).findViewById(R.id.recycler_chat);
        ChatNewAdapter messages = (ChatNewAdapter) chat.getAdapter();
        // Passes once the chat adapter holds a message whose ID equals the request message ID and
        // that position has a view holder, which needs it to be laid out.
        assertTrue("request shown", waitUntil(() -> {
            for (int i = 0; i < messages.getItemCount(); i++) {
                if (open.getStringExtra("customerRoomKey").equals(messages.getItem(i).getId())) {
                    return chat.findViewHolderForAdapterPosition(i) != null;
                }
            }
            return false;
        }));
    }
}
