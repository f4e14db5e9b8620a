/*
 * Builds a list screen from the organizations the API returns and turns a tap on a row into a
 * stored domain choice. onCreate wires the views and click handlers, then starts loadCompanies,
 * whose callback fills two parallel lists and refreshes the adapter. The adapter shows names while
 * a tap reads the same position from domains, so the two lists must stay in step. chooseDomain
 * stores the choice, calls changeApiService on the application, then moves to the loading screen.
 */
package dorlenex.htk.com.antbuddynhg.modules.login.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RCurrentOrg;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.NewCompanyActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import java.util.ArrayList;
import java.util.List;

/**
 * The company choice after log-in: each of the signed-in user's companies as the server lists them. The chosen
 * company's sub-domain is saved as KEY_DOMAIN (the company URL is built from it), then the loading screen opens.
 */
public class DomainActivity extends AppCompatActivity {

    private ProgressBar mProgressDomain;
    private TextView mTextViewEmpty;
    private ListView mListViewDomain;
    private Button mButtonNewCompany;
    /**
     * Parallel lists: entry i of domains is the sub-domain behind label i of names; they are
     * cleared and filled together.
     */
    private final List<String> domains = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain);
        mProgressDomain = (ProgressBar) findViewById(R.id.domain_progress);
        mTextViewEmpty = (TextView) findViewById(R.id.text_domain_empty);
        mListViewDomain = (ListView) findViewById(R.id.list_domain);
        mButtonNewCompany = (Button) findViewById(R.id.btn_new_company);

        // ArrayAdapter keeps a reference to names rather than a copy, so refilling that list plus
        // notifyDataSetChanged redraws the rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        mListViewDomain.setAdapter(adapter);
        mListViewDomain.setOnItemClickListener((parent, view, position, id) -> chooseDomain(domains.get(position)));
        mButtonNewCompany.setOnClickListener(view -> AndroidHelper.gotoActivity(DomainActivity.this, NewCompanyActivity.class, true));

        loadCompanies();
    }

    private void loadCompanies() {
        // Reset the view state before each request so an earlier empty or error message does not
        // linger.
        mProgressDomain.setVisibility(View.VISIBLE);
        mTextViewEmpty.setVisibility(View.GONE);
        APIManager.GETOrganizations(new HttpRequestReceiver<List<RCurrentOrg>>() {
            @Override
            public void onSuccess(List<RCurrentOrg> orgs) {
                mProgressDomain.setVisibility(View.GONE);
                domains.clear();
                names.clear();
                for (RCurrentOrg org : orgs) {
                    // Organizations with a null or empty domain are skipped and cannot be chosen;
                    // with three orgs where one has "" as domain, only two rows appear, at
                    // positions 0 and 1.
                    if (org.realmGet$domain() != null && org.realmGet$domain().length() > 0) {
                        domains.add(org.realmGet$domain());
                        // A label reads as name plus domain in brackets, e.g. "Shop (shop)".
                        names.add(org.getName() + " (" + org.realmGet$domain() + ")");
                    }
                }
                adapter.notifyDataSetChanged();
                if (domains.isEmpty()) {
                    mTextViewEmpty.setText(R.string.msg_no_company);
                    mTextViewEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                // The lists are left as they were; the error text takes the place of the
                // empty-state message.
                LogHtk.e(LogHtk.ErrorHTK, "Can not load the companies: " + error);
                mProgressDomain.setVisibility(View.GONE);
                mTextViewEmpty.setText(error);
                mTextViewEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void chooseDomain(String domain) {
        // The preference is written before changeApiService and the navigation run.
        ABSharedPreference.save("KEY_DOMAIN", domain);
        DorlenexApplication.getInstance().changeApiService();
        AndroidHelper.gotoActivity(this, LoadingActivity.class, true);
    }
}
