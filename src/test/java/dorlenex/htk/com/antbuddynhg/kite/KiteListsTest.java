package dorlenex.htk.com.antbuddynhg.kite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import com.google.gson.JsonObject;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.KiteFragment;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatKiteRoomActivity;
import org.junit.Test;

public class KiteListsTest extends KiteBase {

    /** G2: on the Kite tab a waiting request is taken, and one another supporter serves is joined. */
    @Test
    public void kiteTabTakesAWaitingRequestAndJoinsOneInSupport() throws Exception {
        CenterActivity center = signIn("alice", "alice-pass");
        assertTrue("xmpp", xmppReady());
        JsonObject waiting = visitorRequest("Hank", "Price?");
        JsonObject busy = visitorRequest("Iris", "Refund?");
        call("PUT", API + "requests/" + busy.get("requestMsgId").getAsString() + "/take", token("bob", "bob-pass"), "{}");
        assertTrue("taken by bob", kiteRoomIs(key(busy), k -> k.getSupporter() != null && "u2".equals(k.getSupporter().getKey())));

        ((ViewPager) center.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        Fragment tab = null;
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (f instanceof KiteFragment) {
                tab = f;
            }
        }
        tapKiteRoom(tab.getView(), "Hank");
        assertTrue(started(ChatKiteRoomActivity.class).getBooleanExtra("AcceptKiteRequest", false));
        assertTrue("taken", kiteRoomIs(key(waiting), k -> k.getSupporter() != null && "u1".equals(k.getSupporter().getKey())));

        tapKiteRoom(tab.getView(), "Iris");
        Intent join = started(ChatKiteRoomActivity.class);
        assertFalse(join.getBooleanExtra("AcceptKiteRequest", true));
        assertTrue("joined", kiteRoomIs(key(busy), k -> k.getCoSupporters().where().equalTo("key", "u1").findAll().size() == 1));
        assertEquals("listed once", 1, kiteRows(tab.getView(), "Iris"));
    }
}
