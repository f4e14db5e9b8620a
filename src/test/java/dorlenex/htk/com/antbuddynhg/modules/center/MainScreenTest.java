/*
 * Checks the main screen's shell: five bottom tabs mapped to their fragments, the unread badge on
 * the first tab, the network banner during a refresh, search filtering of the current tab, and
 * which toolbar actions each role gets. badge and search are package-level helpers that other
 * tests here also call. badge reads badge views out of the bottom navigation, and search drives
 * the search bar through its child views. Each test signs in as an account of the role it needs,
 * acts through views, and waits wherever the server replies asynchronously.
 */
package dorlenex.htk.com.antbuddynhg.modules.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROpeningChatRoom;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.GroupsFragment;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.InviteEmailActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.KiteFragment;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.MemberInfoActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.MembersFragment;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.NewGroupActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.RecentFragment;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.SettingActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.history.CallLogFragment;
import io.realm.Realm;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class MainScreenTest extends MainScreens {

    /** The text of the badge on a bottom tab. */
    static String badge(CenterActivity center, int position) {
        // Badges are gathered in view-tree order, so position 0 is the first badge found.
        List<TextView> badges = new ArrayList<>();
        collect(center.findViewById(R.id.bottom_navigation), badges);
        return badges.get(position).getText().toString();
    }

    /**
     * Depth-first walk. A view carrying the library's notification id is taken and its children
     * are not searched. Any other ViewGroup is searched child by child in index order.
     */
    private static void collect(View view, List<TextView> badges) {
        if (view.getId() == com.aurelhubert.ahbottomnavigation.R.id.bottom_navigation_notification) {
            badges.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), badges);
            }
        }
    }

    /** Opens the search bar over the toolbar and types into it. */
    static void search(CenterActivity center, String text) {
        assertTrue(center.findViewById(R.id.etSearch).performClick());
        // The field is looked up inside the first child of search_view rather than by id. Each
        // EditText among that child's direct children gets the text; one nested deeper would be
        // missed.
        ViewGroup bar = (ViewGroup) ((ViewGroup) center.findViewById(R.id.search_view)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof EditText) {
                ((EditText) bar.getChildAt(i)).setText(text);
            }
        }
    }

    @Test
    public void fiveTabsWithBottomNavigationUnreadBadgeAndNetworkBanner() throws Exception {
        CenterActivity center = signIn("alice", "alice-pass");
        assertEquals(5, ((AHBottomNavigation) center.findViewById(R.id.bottom_navigation)).getItemsCount());
        Class<?>[] tabs = {RecentFragment.class, KiteFragment.class, CallLogFragment.class,
                MembersFragment.class, GroupsFragment.class};
        // Tabs are visited from 4 down to 0. Each selection must give a fragment of the expected
        // class and move the ViewPager to the same index.
        for (int i = 4; i >= 0; i--) {
            assertEquals(tabs[i], tab(center, i).getClass());
            assertEquals(i, ((ViewPager) center.findViewById(R.id.id_viewpager)).getCurrentItem());
        }

        Realm realm = Realm.getDefaultInstance();
        loaded();
        try (MainPeer dave = new MainPeer("dave", "dave-pass")) {
            // On the receiving side the one-to-one room is stored under the sender's key, u4, not
            // under the address passed to chat.
            dave.chat("u1_o1", "main-badge-" + System.nanoTime(), "Are you there?");
            assertTrue("unread chat", waitUntil(() -> {
                ROpeningChatRoom chat = realm.where(ROpeningChatRoom.class).equalTo("chatRoomKey", "u4").findFirst();
                // The count must be exactly 1, matching the single message sent.
                return chat != null && chat.getNumberOfUnreadMessages() == 1;
            }));
        }
        assertTrue(waitUntil(() -> "1".equals(badge(center, 0))));
        // Tab 1 has nothing unread, so its badge text is empty.
        assertEquals("", badge(center, 1));
        realm.close();

        View banner = center.findViewById(R.id.relative_network_state);
        // The first load must finish before the refresh, so the banner goes through a full
        // show-then-hide cycle.
        loaded();
        assertTrue(center.findViewById(R.id.menuRefresh).performClick());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue("reloaded", waitUntil(() -> banner.getVisibility() == View.GONE));
    }

    @Test
    public void searchFiltersTheCurrentTabAndClosingShowsAllAgain() {
        CenterActivity center = signIn("alice", "alice-pass");
        GroupsFragment groups = (GroupsFragment) tab(center, 4);
        assertTrue(waitUntil(() -> texts(rows(groups, R.id.lvGroups), R.id.tvGroupName).contains("General")));
        // A term that matches no group leaves the list empty. Back then closes the search and
        // brings the full list back.
        search(center, "payroll");
        assertEquals(Arrays.asList(), texts(rows(groups, R.id.lvGroups), R.id.tvGroupName));
        center.onBackPressed();
        assertTrue(texts(rows(groups, R.id.lvGroups), R.id.tvGroupName).contains("General"));
        // 'Gen' matches only 'General' among the groups, so exactly one name remains.
        search(center, "Gen");
        assertEquals(Arrays.asList("General"), texts(rows(groups, R.id.lvGroups), R.id.tvGroupName));

        MembersFragment members = (MembersFragment) tab(center, 3);
        // tab() has just switched to the members tab, so this search filters members and leaves
        // one name.
        search(center, "car");
        assertEquals(Arrays.asList("Carol Manager"), texts(rows(members, R.id.lvMembers), R.id.tv_user_name));
        center.closeSearchView();
        // Closing the search view restores all three members.
        assertEquals(3, texts(rows(members, R.id.lvMembers), R.id.tv_user_name).size());
    }

    @Test
    public void toolbarOpensSettingsNewGroupAndInviteForThoseWhoMayCreateGroups() {
        CenterActivity center = signIn("alice", "alice-pass");
        assertTrue(center.findViewById(R.id.ivUserProfile).performClick());
        next(SettingActivity.class);
        // The matching tab is selected before each toolbar click: groups before create-group,
        // members before add-member.
        tab(center, 4);
        assertTrue(center.findViewById(R.id.menuCreateGroup).performClick());
        next(NewGroupActivity.class);
        tab(center, 3);
        assertEquals(View.VISIBLE, center.findViewById(R.id.menuAddMember).getVisibility());
        assertTrue(center.findViewById(R.id.menuAddMember).performClick());
        next(InviteEmailActivity.class);
    }

    @Test
    public void plainMemberGetsNeitherInviteNorAMembersProfile() {
        CenterActivity center = signIn("bob", "bob-pass");
        MembersFragment members = (MembersFragment) tab(center, 3);
        assertEquals(View.GONE, center.findViewById(R.id.menuAddMember).getVisibility());
        // The hidden item is still clicked. The loop below then checks that the click started no
        // invite screen.
        center.findViewById(R.id.menuAddMember).performClick();
        assertTrue(waitUntil(() -> texts(rows(members, R.id.lvMembers), R.id.tv_user_name).contains("Dave Member")));
        View dave = rowOf(rows(members, R.id.lvMembers), R.id.tv_user_name, "Dave Member");
        // The row was built by adapter.getView with no list as parent, so it is given a parent
        // before the long click.
        new FrameLayout(center).addView(dave);
        // False here means the long click was not handled.
        assertFalse(dave.performLongClick());
        waitUntil(() -> true);
        // Drains every queued started activity, so an invite or profile screen started by either
        // click above is caught.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertFalse(intent.getComponent().getClassName().equals(InviteEmailActivity.class.getName()));
            assertFalse(intent.getComponent().getClassName().equals(MemberInfoActivity.class.getName()));
        }
    }
}
