/*
 * Sets up a toolbar with an up arrow, then a two-page ViewPager tied to a TabLayout, so each tab's
 * label comes from the adapter's getPageTitle.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import dorlenex.htk.com.antbuddynhg.R;

/**
 * Bonus history, opened from SettingActivity: a "received" tab (ReceivedBonusHistoryFragment)
 * and a "sent" tab (SentBonusHistoryFragment).
 */
public class BonusHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.bonus_history_title));

        // This one array drives both the page count and the tab labels: index 0 is received and
        // index 1 is sent, matching getItem.
        final String[] titles = {getString(R.string.bonus_history_received), getString(R.string.bonus_history_sent)};
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager_bonus_history);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the fragment manager has no
                // fragment for a position yet, so each page is normally created once and then
                // reused.
                return position == 0 ? ReceivedBonusHistoryFragment.newInstance() : new SentBonusHistoryFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout_bonus_history)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; it closes this screen rather than
        // starting a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
