/*
 * Lets the user enter a private hosting server name, checks it against the API and then opens a
 * login screen. onClick drives the flow: for Next, validate trims the input into serverName, and
 * onNextButton resets the stored domain to the default and rebuilds the static base URLs before
 * validateServerName sends the lookup. A usable response fills ABSharedPreference with domain,
 * chat, SIP and name keys, calls changeApiService again and opens either the web-view login or the
 * native login, then finishes this activity. showProgressBar swaps the form and the spinner while
 * the request is in flight.
 */
package dorlenex.htk.com.antbuddynhg;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import dorlenex.htk.com.antbuddynhg.model.PrivateHostingServer;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoginActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.LoginActivityWebview;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigServerActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ConfigServerActivity.class.getSimpleName();
    private LinearLayout mLinearConfigServerForm;
    private EditText mEditTextConfigServer;
    private Button mButtonBack, mButtonNext;
    private ProgressBar mProgressBar;
    /**
     * Set by validate to the trimmed input and then passed on by onNextButton, so it holds the
     * last value checked, not the live text of the field.
     */
    private String serverName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_server);
        // setContentView must run first because initView looks views up in that layout, and
        // listener needs the buttons that initView assigns.
        initView();
        listener();
    }

    private void listener() {
        mButtonBack.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);
    }

    private void initView() {
        mLinearConfigServerForm = (LinearLayout) findViewById(R.id.config_server_form);
        mEditTextConfigServer = (EditText) findViewById(R.id.edit_text_server_name);
        mButtonBack = (Button) findViewById(R.id.button_back);
        mButtonNext = (Button) findViewById(R.id.button_next);
        mProgressBar = (ProgressBar) findViewById(R.id.config_server_progress);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.button_next:
                // The keyboard is hidden after onNextButton whether or not validation passed,
                // using the clicked button's window token.
                onNextButton();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
        }
    }

    private void onNextButton() {
        if (validate()) {
            // Reset to the default domain before looking up the private hosting server
            ABSharedPreference.save("KEY_AB_DOMAIN", "dorlenex.com");
            ABServerConfig.BASE_URL = "https://" + ABSharedPreference.get("KEY_AB_DOMAIN");
            ABServerConfig.BASE_URL_WITH_DOMAIN = "https://%s." + ABSharedPreference.get("KEY_AB_DOMAIN");
            // The order matters: both URLs are assigned before changeApiService, and the lookup is
            // sent only after that call.
            DorlenexApplication.getInstance().changeApiService();
            validateServerName(serverName);
        }
    }

    private void validateServerName(String serverName) {
        // The form is hidden here and shown again at the end of both callbacks, so every finished
        // request restores it.
        showProgressBar(true);
        // Retrofit's enqueue runs the request off the main thread and on Android delivers the
        // callbacks on the main thread, which is what lets them change views.
        Call<PrivateHostingServer> requestServerName = DorlenexApplication.getInstance().getApiServiceWithURLSupportSubDomain().getPrivateHostingServer(serverName);
        requestServerName.enqueue(new Callback<PrivateHostingServer>() {
            @Override
            public void onResponse(Call<PrivateHostingServer> call, Response<PrivateHostingServer> response) {
                // A response counts as a valid server only when it has a body and that body has an
                // abDomain. An HTTP error status gives a null body, so it also ends in the
                // invalid-name branch.
                if (response.body() != null && response.body().getAbDomain() != null) {
                    PrivateHostingServer hostingServer = response.body();
                    // This overwrites the default written by onNextButton, so KEY_AB_DOMAIN holds
                    // the server's domain by the time changeApiService is called again below.
                    ABSharedPreference.save("KEY_AB_DOMAIN", hostingServer.getAbDomain());
                    Log.e(TAG, "onResponse: abdomain" + hostingServer.getAbDomain());
                    ABSharedPreference.save("KEY_AB_MUC_DOMAIN", hostingServer.getAbXMPP().getChatMucDomain());
                    Log.e(TAG, "onResponse: mucdomain" + hostingServer.getAbXMPP().getChatMucDomain());
                    Log.e(TAG, "onResponse: sip domain" + hostingServer.getSip().getDomain());
                    // The SIP domain is resolved to an IP address where possible, on a worker
                    // thread so the screen never waits for the network. If resolution fails, the
                    // host name itself is stored instead.
                    new Thread(() -> {
                        // getInetAddressByName blocks, which is allowed here because this lambda
                        // runs on its own thread. For example, a name that resolves to an IPv4
                        // address is saved as that address in dotted form. The save can complete
                        // after finish() and after the login screen has started.
                        InetAddress giriAddress = getInetAddressByName(hostingServer.getSip().getDomain());
                        if (giriAddress != null && giriAddress.getHostAddress() != null) {
                            String ipAddress = giriAddress.getHostAddress();
                            ABSharedPreference.save("KEY_AB_SIP_DOMAIN", ipAddress);
                        }else{
                            ABSharedPreference.save("KEY_AB_SIP_DOMAIN", hostingServer.getSip().getDomain());
                        }
                    }).start();

                    ABSharedPreference.save("KEY_AB_DOMAIN_FULL_NAME", hostingServer.getFullName());
                    Log.e(TAG, "onResponse: full domain name" + hostingServer.getFullName());

                    ABSharedPreference.save("KEY_AB_DOMAIN_SHORT_NAME", hostingServer.getShortName());
                    Log.e(TAG, "onResponse: short domain name" + hostingServer.getShortName());

                    ABSharedPreference.save("KEY_AB_IS_SUP_DOMAIN", hostingServer.isSubDomain());
                    Log.e(TAG, "onResponse: is sub" + hostingServer.isSubDomain());
                    DorlenexApplication.getInstance().changeApiService();
                    // Web login is chosen only when webAuth is present and enabled; a missing or a
                    // disabled webAuth both lead to LoginActivity. KEY_IS_WEB_AUTH is written only
                    // on the web path, so the other paths keep whatever value was stored before.
                    if (hostingServer.getWebAuth() != null) {
                        // webview login
                        if (hostingServer.getWebAuth().isEnable()) {
                            ABSharedPreference.save("KEY_IS_WEB_AUTH", true);
                            Intent intent = new Intent(ConfigServerActivity.this, LoginActivityWebview.class);
                            Bundle bundle = new Bundle();
                            // LoginActivityWebview receives the login address under the extra key
                            // "url".
                            bundle.putString("url", hostingServer.getWebAuth().getUrl());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            AndroidHelper.gotoActivity(ConfigServerActivity.this, LoginActivity.class);
                        }
                    } else {
                        AndroidHelper.gotoActivity(ConfigServerActivity.this, LoginActivity.class);
                    }
                    // Finishing removes this screen from the back stack, so pressing Back on the
                    // login screen does not return here.
                    finish();
                } else {
                    // server invalid
                    mEditTextConfigServer.setError(getString(R.string.msg_invalid_server_name));
                    mEditTextConfigServer.requestFocus();
                }
                showProgressBar(false);
            }

            @Override
            public void onFailure(Call<PrivateHostingServer> call, Throwable t) {
                // A network or conversion failure only restores the form, and the typed name stays
                // in the field.
                showProgressBar(false);
            }
        });
    }

    private boolean validate() {
        boolean flagValidate = true;
        // Trimming first means input made only of spaces counts as empty; for example, "  acme "
        // is stored as "acme".
        serverName = mEditTextConfigServer.getText().toString().trim();
        if (serverName.length() == 0) {
            mEditTextConfigServer.setError(getString(R.string.msg_empty_server_name));
            mEditTextConfigServer.requestFocus();
            flagValidate = false;
        }
        return flagValidate;
    }


    private void showProgressBar(boolean flagShowProgressBar) {
        // Passing true hides the form and shows the spinner, and passing false does the reverse,
        // so after a call the two are never visible together.
        mLinearConfigServerForm.setVisibility(flagShowProgressBar ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(flagShowProgressBar ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs the DNS lookup in an AsyncTask and blocks on get() until it finishes, so it must be
     * called off the main thread. Returns null for an unknown host and also when the wait is
     * interrupted or the task fails.
     */
    public static InetAddress getInetAddressByName(String name) {
        AsyncTask<String, Void, InetAddress> task = new AsyncTask<String, Void, InetAddress>() {
            @Override
            protected InetAddress doInBackground(String... params) {
                try {
                    return InetAddress.getByName(params[0]);
                } catch (final UnknownHostException e) {
                    return null;
                }
            }
        };
        // It starts as null, so either catch path returns null. validateServerName then saves the
        // raw domain name instead of an address.
        InetAddress inetAddress = null;
        try {
            inetAddress = task.execute(name).get();
        } catch (InterruptedException | ExecutionException e) {
        }
        return inetAddress;
    }


}
