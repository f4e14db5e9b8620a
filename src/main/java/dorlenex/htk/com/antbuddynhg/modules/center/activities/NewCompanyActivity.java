/*
 * Lets a user create a new organization with a chosen subdomain, then go on to loading with that
 * subdomain or back to domain entry. onCreate finds the views, picks the domain suffix label from
 * the configured server address, and attaches the listeners. The create button posts the trimmed
 * name and domain through APIManager and makes the button and both fields unclickable while the
 * request is pending; each callback makes them clickable again. Moving focus into an empty domain
 * field asks the server for a subdomain suggested from the name. Before LoadingActivity opens, the
 * chosen domain is saved in preferences under KEY_DOMAIN.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.DomainActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoadingActivity;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class NewCompanyActivity extends Activity {
    /**
     * llCreate holds the form and llSuccess holds the actions shown after creation. After any
     * create response one of them is visible and the other gone.
     */
    LinearLayout llCreate, llSuccess;
    EditText edtCompanyName, edtCompanyDomain;
    Button btnCreateCompany, btnGoToCenterActivity, btnGoToDomainActivity;
    TextView txtDomain, txtExample;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_newcompany);
        initViews();
        viewsListener();
    }

    private void initViews() {
        llCreate = (LinearLayout) findViewById(R.id.llCreate);
        llSuccess = (LinearLayout) findViewById(R.id.llSuccess);
        // Only the creation form shows at first. llSuccess appears once the server reports ok.
        llSuccess.setVisibility(View.GONE);
        btnCreateCompany = (Button) findViewById(R.id.btnCreateCompany);
        btnGoToCenterActivity = (Button) findViewById(R.id.btnGoToCenterActivity);
        btnGoToDomainActivity = (Button) findViewById(R.id.btnGoToDomainActivity);
        edtCompanyName = (EditText) findViewById(R.id.edtCompanyName);
        edtCompanyDomain = (EditText) findViewById(R.id.edtCompanyDomain);
        txtExample = (TextView) findViewById(R.id.txtExample);
        txtDomain = (TextView) findViewById(R.id.txtDomain);
        // The suffix label and example text follow the configured server. A BASE_URL containing
        // teamhost.example shows that suffix, and any other shows .groupserver.example.
        if (ABServerConfig.BASE_URL.contains("teamhost.example")) {
            txtDomain.setText(".teamhost.example");
            txtExample.setText(getString(R.string.example_ant_chat));
        } else {
            txtDomain.setText(".groupserver.example");
            txtExample.setText(getString(R.string.example_dorlenex));
        }
    }

    private void viewsListener() {
        btnCreateCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHtk.i(LogHtk.NewCompanyActivity, "------btnCreateCompany click");
                // The request body uses the keys organization and domain. Both values are trimmed
                // and sent even if empty, so a name typed as "  Acme " is sent as "Acme".
                HashMap<String, Object> jsonCreateCompany = new HashMap<>();
                jsonCreateCompany.put("organization", edtCompanyName.getText().toString().trim());
                jsonCreateCompany.put("domain", edtCompanyDomain.getText().toString().trim());

                //All views not allow action click
                btnCreateCompany.setClickable(false);
                edtCompanyName.setClickable(false);
                edtCompanyDomain.setClickable(false);

                // Both callbacks make the button and fields clickable again. They stay locked for
                // exactly one request, so tapping the button meanwhile cannot start a second one.
                APIManager.POSTCreateCompany(jsonCreateCompany, new HttpRequestReceiver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject object) {
                        LogHtk.i(LogHtk.NewCompanyActivity, "------POSTCreateCompany/onSuccess()");
                        LogHtk.i(LogHtk.NewCompanyActivity, "object: " + object.toString());

                        // The response's ok flag decides the outcome. On true the form is swapped
                        // for the success panel; on false the server's messages are shown and the
                        // form stays.
                        boolean isCreated = object.get("ok").getAsBoolean();
                        if (isCreated) {
                            AndroidHelper.showToast(getString(R.string.created), NewCompanyActivity.this);
                            llCreate.setVisibility(View.GONE);
                            llSuccess.setVisibility(View.VISIBLE);
                        } else {
                            //Handle notify message
                            JsonObject message = object.getAsJsonObject("message");
                            // message is optional. When present, its domain and organization
                            // entries each get their own toast, so a response that rejects both
                            // shows two toasts, domain first.
                            if (message != null) {
                                JsonElement domain = message.get("domain");
                                if (domain != null) {
                                    AndroidHelper.showToast(domain.getAsString(), NewCompanyActivity.this);
                                }
                                JsonElement canNotCreateCompany = message.get("organization");
                                if (canNotCreateCompany != null) {
                                    AndroidHelper.showToast(canNotCreateCompany.getAsString(), NewCompanyActivity.this);
                                }
                            }
                            llCreate.setVisibility(View.VISIBLE);
                            llSuccess.setVisibility(View.GONE);
                        }

                        //All views allow action click
                        btnCreateCompany.setClickable(true);
                        edtCompanyName.setClickable(true);
                        edtCompanyDomain.setClickable(true);
                    }

                    @Override
                    public void onError(String error) {
                        // Network or server failures land here. The error text is shown in a
                        // toast, and the form is shown again and unlocked just as for a refused
                        // creation.
                        LogHtk.e(LogHtk.NewCompanyActivity, "------POSTCreateCompany/onError()/ " + error);
                        AndroidHelper.showToast("Can not create company! Error " + error, NewCompanyActivity.this);
                        llCreate.setVisibility(View.VISIBLE);
                        llSuccess.setVisibility(View.GONE);

                        //All views allow action click
                        btnCreateCompany.setClickable(true);
                        edtCompanyName.setClickable(true);
                        edtCompanyDomain.setClickable(true);
                    }
                });
            }
        });

        edtCompanyDomain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogHtk.i(LogHtk.NewCompanyActivity, "------edt CompanyDomain change/ hasFocus: " + hasFocus);
                // Only gaining focus triggers a suggestion, and only when a name has been typed
                // and the domain is still empty. For example, name "Acme" with an empty domain
                // sends {name: "Acme"}, while a filled domain only logs. The name is sent
                // untrimmed here, unlike in the create request.
                if (hasFocus == true) {
                    String companyName = edtCompanyName.getText().toString();
                    if (companyName.length() > 0 && edtCompanyDomain.getText().length() == 0) {
                        HashMap<String, Object> jsonSuggest = new HashMap<>();
                        jsonSuggest.put("name", companyName);
                        APIManager.POSTDomainSuggest(jsonSuggest, new HttpRequestReceiver<JsonObject>() {
                            @Override
                            public void onSuccess(JsonObject object) {
                                LogHtk.i(LogHtk.NewCompanyActivity, "------POSTDomainSuggest/onSuccess()");
                                LogHtk.i(LogHtk.NewCompanyActivity, "object: " + object.toString());

                                boolean isExist = object.get("exist").getAsBoolean();
                                final String subDomainSuggest = object.get("domain").getAsString();
                                // The suggestion is applied only when the server reports exist as
                                // false. When the suggested subdomain already exists, the field is
                                // left empty.
                                if (isExist == false) {
                                    edtCompanyDomain.setText(subDomainSuggest);
                                    // Puts the cursor at the end of the inserted suggestion so
                                    // that further typing appends to it.
                                    edtCompanyDomain.setSelection(edtCompanyDomain.getText().length());
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // A failed suggestion is only logged, and the field stays as the
                                // user left it.
                                LogHtk.i(LogHtk.NewCompanyActivity, "------onError()/ " + error);
                            }
                        });
                    } else {
                        LogHtk.i(LogHtk.NewCompanyActivity, "Already have subdomain, no need support!");
                    }
                }
            }
        });

        btnGoToCenterActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The domain is read from the field again, not taken from the create request, so
                // edits made after creation are what get saved. An empty or whitespace-only domain
                // shows a toast and keeps the user on this screen.
                String domain = edtCompanyDomain.getText().toString().trim();
                LogHtk.i(LogHtk.NewCompanyActivity, "Go to Center with subdomain: " + domain);
                if (domain.length() > 0) {
                    // The value is saved before navigating, so the preference is already in place
                    // when LoadingActivity starts.
                    ABSharedPreference.save("KEY_DOMAIN", domain);
                    AndroidHelper.gotoActivity(NewCompanyActivity.this, LoadingActivity.class, true);
                } else {
                    AndroidHelper.showToast(getString(R.string.cannot_go_to_dashboard_domain_emty), NewCompanyActivity.this);
                }
            }
        });

        btnGoToDomainActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidHelper.gotoActivity(NewCompanyActivity.this, DomainActivity.class, true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Default back handling runs first and DomainActivity opens afterwards, so pressing back
        // here leads to domain entry.
        AndroidHelper.gotoActivity(NewCompanyActivity.this, DomainActivity.class, true);
    }
}
