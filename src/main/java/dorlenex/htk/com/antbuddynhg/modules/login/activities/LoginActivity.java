/*
 * Checks the typed user name and password, makes sure a network is there, and posts them to the
 * log-in API while a progress bar replaces the form. A token from the server is stored with the
 * user name and the company list opens next; a refusal is shown on the password field. The
 * forgot-password link opens the reset screen instead.
 */
package dorlenex.htk.com.antbuddynhg.modules.login.activities;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

/**
 * Log-in with user name and password. The token the server answers is kept as the web log-in keeps it, then the
 * company is chosen.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout mFormLogin;
    private ProgressBar mProgressLogin;
    private EditText mEditTextUsername, mEditTextPassword;
    private Button mButtonLogin;
    private TextView mTextViewForgotPassword;
    /**
     * Filled by validate and read later by the success callback, which stores username.
     */
    private String username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        mFormLogin = (LinearLayout) findViewById(R.id.login_form);
        mProgressLogin = (ProgressBar) findViewById(R.id.login_progress);
        mEditTextUsername = (EditText) findViewById(R.id.edit_username);
        mEditTextPassword = (EditText) findViewById(R.id.edit_password);
        mButtonLogin = (Button) findViewById(R.id.btn_login);
        mTextViewForgotPassword = (TextView) findViewById(R.id.text_forgot_password);
        mButtonLogin.setOnClickListener(this);
        mTextViewForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.text_forgot_password:
                AndroidHelper.gotoActivity(this, ResetPasswordActivity.class);
                break;
        }
    }

    private boolean validate() {
        // Only the user name is trimmed: "  bob " becomes "bob" and a name of spaces only is
        // rejected as empty, while a password of two spaces has length 2 and passes.
        username = mEditTextUsername.getText().toString().trim();
        password = mEditTextPassword.getText().toString();
        if (username.length() == 0) {
            mEditTextUsername.setError(getString(R.string.msg_empty_username));
            mEditTextUsername.requestFocus();
            return false;
        }
        if (password.length() == 0) {
            mEditTextPassword.setError(getString(R.string.msg_empty_password));
            mEditTextPassword.requestFocus();
            return false;
        }
        return true;
    }

    private void login() {
        if (!validate()) {
            return;
        }
        // Checked after validation, so field errors show first even when offline; with no network
        // no request is sent and the form stays shown.
        if (!AndroidHelper.isInternetAvailable(getApplicationContext())) {
            Snackbar.make(mFormLogin, getString(R.string.no_network), Snackbar.LENGTH_SHORT).show();
            return;
        }
        // Hides the form until one of the callbacks restores it, so the button cannot be tapped
        // again while the request runs.
        showProgress(true);
        APIManager.POSTLogin(username, password, new HttpRequestReceiver<String>() {
            @Override
            public void onSuccess(String token) {
                showProgress(false);
                // Nothing reads the password back, so it is not kept.
                ABSharedPreference.saveABAcountConfig(username, "", token, null);
                AndroidHelper.gotoActivity(LoginActivity.this, DomainActivity.class, true);
            }

            @Override
            public void onError(String error) {
                LogHtk.e(LogHtk.ErrorHTK, "Log-in refused: " + error);
                showProgress(false);
                // The server's message becomes the password field's error and focus moves there,
                // leaving the typed user name as it was.
                mEditTextPassword.setError(error);
                mEditTextPassword.requestFocus();
            }
        });
    }

    private void showProgress(boolean show) {
        mFormLogin.setVisibility(show ? View.GONE : View.VISIBLE);
        mProgressLogin.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
