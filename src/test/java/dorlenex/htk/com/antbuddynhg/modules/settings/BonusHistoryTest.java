/*
 * Opens the bonus history from the settings hub as a signed-in user and reads its received and
 * sent tabs. rows finds the tab's fragment, lays out the fragment's list at a fixed size so the
 * adapter binds rows, and collects each row's bonus text. The tests poll it until the expected
 * count appears, because the history loads after the screen opens. The settings screen is kept so
 * the history can be opened again from it.
 */
package dorlenex.htk.com.antbuddynhg.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import dorlenex.htk.com.antbuddynhg.AppTest;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.BonusHistoryActivity;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.ReceivedBonusHistoryFragment;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.SentBonusHistoryFragment;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.SettingActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class BonusHistoryTest extends AppTest {
    /**
     * Set by openHistory, so a test can reopen the history from the same settings screen after
     * finishing it.
     */
    private SettingActivity hub;

    private BonusHistoryActivity openHistory(String user, String password) {
        click(signIn(user, password), R.id.ivUserProfile);
        hub = next(SettingActivity.class);
        click(hub, R.id.ll_setting_bonus_history);
        return next(BonusHistoryActivity.class);
    }

    /** The texts of the rows the tab's list shows. */
    private List<String> rows(BonusHistoryActivity history, Class<? extends Fragment> tab) {
        List<String> texts = new ArrayList<>();
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                RecyclerView list = first(f.getView(), RecyclerView.class);
                // Without a measure and layout the test's list has no child rows, and
                // getChildCount returns 0. Only the rows that fit in 1080 by 1920 are counted.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView text = list.getChildAt(i).findViewById(R.id.content_history_bonus);
                    if (text != null) { // not the progress row shown while a load-more runs
                        texts.add(text.getText().toString());
                    }
                }
            }
        }
        return texts;
    }

    @Test
    public void receivedBonusesAreListedWithTheirSenders() {
        BonusHistoryActivity history = openHistory("bob", "bob-pass");
        assertEquals(history.getString(R.string.bonus_history_received),
                ((TabLayout) history.findViewById(R.id.tab_layout_bonus_history)).getTabAt(0).getText());
        // This user received two bonuses, each shown with "From @" and its sender.
        assertTrue(waitUntil(() -> rows(history, ReceivedBonusHistoryFragment.class).size() == 2));
        List<String> rows = rows(history, ReceivedBonusHistoryFragment.class);
        assertTrue(rows.toString(), rows.contains("From @alice Thanks for the release"));
        assertTrue(rows.toString(), rows.contains("From @carol Great support"));

        // the screen opened again lists them again
        history.finish();
        // Reopening after finish must load the list again and show the same two rows.
        click(hub, R.id.ll_setting_bonus_history);
        BonusHistoryActivity again = next(BonusHistoryActivity.class);
        assertTrue(waitUntil(() -> rows(again, ReceivedBonusHistoryFragment.class).size() == 2));
    }

    @Test
    public void sentBonusesAreListedWithTheirReceivers() {
        BonusHistoryActivity history = openHistory("alice", "alice-pass");
        assertTrue(waitUntil(() -> rows(history, SentBonusHistoryFragment.class).size() == 1));
        assertEquals("To @bob Thanks for the release", rows(history, SentBonusHistoryFragment.class).get(0));
        // This user has only sent a bonus, so the received tab must list nothing.
        assertEquals(0, rows(history, ReceivedBonusHistoryFragment.class).size());
    }
}
