/*
 * Lets the user request a password reset by email. A click on the reset button trims and checks
 * the typed address, and only a valid one is posted to the forgot-password API, and only when a
 * network is available. While the request runs the form is swapped for a progress bar; the reply
 * either shows a success text or puts the server's error on the email field.
 */
package dorlenex.htk.com.antbuddynhg.modules.login.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.StringUtils;

import com.google.gson.JsonObject;

import java.util.HashMap;

public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private Button mButtonResetPassword;
    private ProgressBar mProgressForgotPassword;
    private LinearLayout mFormForgotPassword;
    private TextView mTextviewSuccess;
    private EditText mEditTextEmail;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        setupToolbar();
        initView();
    }

    @Override
    public void onClick(View view) {
        // Only the reset button is handled; clicks from other views do nothing.
        switch (view.getId()) {
            case R.id.btn_reset_password:
                resetPassword();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so none is passed on; only the home arrow closes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void initView() {
        mProgressForgotPassword = (ProgressBar) findViewById(R.id.forgot_password_progress);
        mFormForgotPassword = (LinearLayout) findViewById(R.id.forgot_password_form);
        mTextviewSuccess = (TextView) findViewById(R.id.forgot_password_text_success);
        mEditTextEmail = (EditText) findViewById(R.id.edit_email);
        mButtonResetPassword = (Button) findViewById(R.id.btn_reset_password);
        mButtonResetPassword.setOnClickListener(this);

    }

    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.label_forgot_password));
    }

    private void resetPassword() {
        if (validate()) {
           // validate has just stored the trimmed address in the email field, and that is what
           // gets sent.
           requestApiResetPassword(this.email);
        }
    }

    /**
     * Check if the email are validated.
     *
     * @return true if email are validated, otherwise false
     */
    private boolean validate() {
        String email = mEditTextEmail.getText().toString().trim();
        boolean isValid = true;

        // The empty check runs first, so the validator is skipped for empty input; either failure
        // marks the field and focuses it.
        if (email.length() == 0 || !StringUtils.validateEmail(email)) {
            isValid = false;
            mEditTextEmail.setError(getString(R.string.msg_invalid_email));
            mEditTextEmail.requestFocus();
        }
        // The trimmed text is stored even when invalid; resetPassword sends it only when this
        // returns true.
        this.email = email;
        return isValid;
    }
    private void requestApiResetPassword(String email) {
        // Without a connection only a short snackbar appears and no request is made.
        if (!AndroidHelper.isInternetAvailable(getApplicationContext())) {
            Snackbar.make(mFormForgotPassword, getString(R.string.no_network), Snackbar.LENGTH_SHORT).show();
        } else {
            showProgress(true);
            HashMap<String, String> hashMapEmail = new HashMap<>();
            hashMapEmail.put("email",email);
            APIManager.postForgotPassword(getApplicationContext(), hashMapEmail, new HttpRequestReceiver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject object) {
                    showProgress(false);
                    // Success text appears only when the reply has a non-null OK entry; any other
                    // reply just restores the form with no message.
                    if (object.has("OK") && !object.get("OK").isJsonNull()
                            && object.get("OK").getAsString() != null) showSuccessMessage();
                }

                @Override
                public void onError(String error) {
                    showProgress(false);
                    // The server's error is shown on the field and the keyboard reopened for a
                    // correction, since showProgress has just hidden it.
                    mEditTextEmail.setError(error);
                    mEditTextEmail.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEditTextEmail, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    private void showProgress(boolean show) {
        // The keyboard is hidden on every toggle, both when the request starts and when it ends.
        AndroidHelper.hideKeyboard(this);
        // The form and the progress bar are always shown one at a time.
        mFormForgotPassword.setVisibility((show) ? View.GONE : View.VISIBLE);
        mProgressForgotPassword.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showSuccessMessage(){
        // After success both the form and the progress bar stay hidden, leaving only the message.
        mFormForgotPassword.setVisibility(View.GONE);
        mProgressForgotPassword.setVisibility(View.GONE);
        mTextviewSuccess.setVisibility(View.VISIBLE);
        mTextviewSuccess.setText(getString(R.string.forgot_password_msg_success));
    }
}
