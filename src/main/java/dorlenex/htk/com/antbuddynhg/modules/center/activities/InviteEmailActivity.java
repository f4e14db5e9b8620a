/*
 * Collects email addresses typed by the user, checks each one and keeps them in a list shown by
 * the RecyclerView adapter, then sends the whole list in a single invite request when the done
 * menu action is chosen. The add button rejects an address that is empty, badly formed, already in
 * the list or matching a user stored in the local Realm. The emails list is shared with the
 * adapter, so every change is followed by a notify call and by checkEmptyState, which toggles the
 * empty-state label. A response with no failed invitations clears the list; any other outcome
 * leaves it as it was.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.adapters.EmailInvitedAdapter;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.StringUtils;

import com.google.gson.JsonObject;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteEmailActivity extends BaseActivity implements EmailInvitedAdapter.OnRemoveClickedListener {
    private Toolbar toolbar;
    private EditText etEmail;
    private Button btnAdd;
    private EmailInvitedAdapter emailInvitedAdapter;
    private RecyclerView rcvEmail;
    private List<String> emails;
    private ProgressBar progress;
    private TextView textViewEmptyState;
    private HashMap<String, List<String>> listHashMapEmail;
    private Realm realm;
    private RealmResults<RUser> users;
    private FrameLayout areaBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_email);
        // The Realm instance opened here is closed in onDestroy, so it stays open while the
        // activity stops and restarts.
        realm = Realm.getDefaultInstance();
        users = realm.where(RUser.class).findAll();
        // initView has to run first, because setupToolbar and viewsListener use the toolbar,
        // button and adapter that it assigns.
        initView();
        setupToolbar();
        viewsListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so that the home and done items are reported as consumed; only other
        // items fall through to the superclass result.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_done:
                inviteList();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }
        return handled;
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public RelativeLayout relativeLayoutNetworkState() {
        return null;
    }

    @Override
    public ConnectionStatusView getTextViewNetworkState() {
        return null;
    }

    @Override
    public Activity currentActivity() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * =================================== Private Method ============================================
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progress = (ProgressBar) findViewById(R.id.progress_invite);
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        textViewEmptyState = (TextView) findViewById(R.id.text_empty_state_invite_activity);
        // The adapter receives this same list instance, so additions and removals made through
        // emails appear on screen once the adapter is notified.
        emails = new ArrayList<>();
        emailInvitedAdapter = new EmailInvitedAdapter(this, emails);
        rcvEmail = (RecyclerView) findViewById(R.id.rcvEmail);
        rcvEmail.setLayoutManager(new LinearLayoutManager(this));
        rcvEmail.setAdapter(emailInvitedAdapter);
        checkEmptyState();
    }

    private void inviteList() {
        // With no addresses added, no request is made and only a toast is shown; the keyboard is
        // hidden in both cases.
        if (emails.size() > 0) {
            requestInviteEmail();
        } else {
            Toast.makeText(InviteEmailActivity.this, getResources().getString(R.string.msg_email_empty), Toast.LENGTH_SHORT).show();
        }
        // getCurrentFocus() returns null when no view has focus, and the catch turns the resulting
        // exception into a log entry.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            LogHtk.e(LogHtk.InviteEmailActivity, "onClick: " + e.toString());
        }
    }

    private void viewsListener() {
        emailInvitedAdapter.setOnRemoveClickedListener(this);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String emailInput = etEmail.getText().toString().trim();
                if (!StringUtils.validateNull(emailInput)) {
                    etEmail.setError(getResources().getString(R.string.msg_required_email_field));
                    etEmail.requestFocus();
                } else if (!StringUtils.isValidEmail(emailInput)) {
                    etEmail.setError(getResources().getString(R.string.msg_required_email_field));
                    etEmail.requestFocus();
                } else if (emails.contains(emailInput)) {
                    etEmail.setError(getResources().getString(R.string.msg_email_in_list));
                    etEmail.requestFocus();
                } else {
                    // An address that already belongs to a locally stored RUser is rejected with
                    // msg_exist_email and is not added to the invite list.
                    RUser user = realm.where(RUser.class).equalTo("email", emailInput).findFirst();
                    if (user == null) {
                        emails.add(emailInput);
                        // The new address was appended, so its index is size - 1; with two
                        // existing entries the new row is inserted at position 2.
                        emailInvitedAdapter.notifyItemInserted(emails.size() - 1);
                        etEmail.setText("");
                        etEmail.setError(null);
                        etEmail.requestFocus();
                        checkEmptyState();
                    } else {
                        etEmail.setError(getResources().getString(R.string.msg_exist_email));
                        etEmail.requestFocus();
                    }
                }
            }
        });
    }

    private void requestInviteEmail() {
        showProgressBar(true);
        listHashMapEmail = new HashMap<>();
        // The request body is a map with the single key "emails" that holds every address added so
        // far.
        listHashMapEmail.put("emails", emails);
        DorlenexService.getInstance().getRequestAPI().getInviteEmail(listHashMapEmail, new HttpRequestReceiver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                showProgressBar(false);
                // Success means an empty errorInvitations array. Any entry in it keeps the whole
                // list on screen, so it can be edited and sent again.
                if (object.getAsJsonArray("errorInvitations").size() <= 0) {
                    emails.clear();
                    emailInvitedAdapter.notifyDataSetChanged();
                    Toast.makeText(InviteEmailActivity.this, getResources().getString(R.string.msg_invite_success), Toast.LENGTH_LONG).show();
                    checkEmptyState();
                } else {
                    Toast.makeText(InviteEmailActivity.this, getResources().getString(R.string.msg_invite_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                // On a request error the progress bar is hidden and the error is logged; the list
                // and the screen stay unchanged.
                showProgressBar(false);
                LogHtk.e(LogHtk.InviteEmailActivity, " onError: " + error);

            }
        });
    }

    private void showProgressBar(boolean show) {
        progress.setVisibility((show) ? View.VISIBLE : View.GONE);
    }

    /**
     * Removal callback from the adapter, where position indexes emails. A full rebind follows, so
     * the rows after the removed one get their shifted positions.
     */
    @Override
    public void ShareClicked(int position) {
        emails.remove(position);
        emailInvitedAdapter.notifyDataSetChanged();
        checkEmptyState();

    }

    private void showEmptyState(boolean flag) {
        textViewEmptyState.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    private void checkEmptyState() {
        // The empty label is shown when the list is missing or has no entries, and hidden
        // otherwise.
        if (emails == null || emails.size() == 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }
}
