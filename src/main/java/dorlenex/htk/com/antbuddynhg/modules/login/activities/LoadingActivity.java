/*
 * Decides where the app starts: with no stored token the server setup screen opens, with no stored
 * company the company list opens, and otherwise the REST service is rebuilt and loading begins.
 * startLoading polls until the background service exists. It then either opens the main screen
 * straight away from stored data, or asks the service for the user me and waits for a LOAD_USER_ME
 * event or a failure broadcast. The flags keep the main screen from opening twice or from a
 * stopped screen, and openCenter passes this screen's extras and data on.
 */
package dorlenex.htk.com.antbuddynhg.modules.login.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.ConfigServerActivity;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.modules.center.activities.CenterActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.BroadcastConstant;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher. Without a saved token it opens the sign-in path (server lookup first); without a chosen company
 * it opens the company choice; otherwise it starts the service, loads the user me once and opens the main screen
 * with what a push or a link handed to it.
 */
public class LoadingActivity extends AppCompatActivity {
    /**
     * Poll interval while the service is not yet created: each check that finds none posts
     * startLoadingRunnable again after this many milliseconds, so a service that appears after 500
     * ms is checked at 0, 200, 400 and 600 ms.
     */
    private static final long WAIT_FOR_SERVICE_MS = 200;

    private ProgressBar mProgressLoading;
    private TextView mTextViewLoading;
    private Button mButtonRetry;
    private final Handler handler = new Handler();
    /**
     * Set once by openCenter, so a second LOAD_USER_ME event or a later onStart starts nothing
     * more.
     */
    private boolean isCenterOpened = false;
    private boolean isReceiverRegistered = false;
    /**
     * A LOAD_USER_ME event that arrives while stopped only sets isUserMeLoaded; onStart then opens
     * the main screen, so it is never started from a hidden screen.
     */
    private boolean isStopped = false;
    private boolean isUserMeLoaded = false;

    private final Runnable startLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            startLoading();
        }
    };

    // The first load reports a failure as this broadcast, its "loadingResult" holding the error.
    private final BroadcastReceiver loadingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("loadingResult");
            LogHtk.e(LogHtk.SplashScreenActivity, "First load failed: " + result);
            // Any letter case of "unauthorized" means the stored token was refused: the account is
            // cleared and the server setup opens instead of offering a retry.
            if ("unauthorized".equalsIgnoreCase(result)) {
                ABSharedPreference.resetAccountInSharedPreferences();
                AndroidHelper.gotoActivity(LoadingActivity.this, ConfigServerActivity.class, true);
            } else {
                // Any other result is shown as text, with the retry button in place of the
                // progress bar.
                showProgress(false);
                mTextViewLoading.setText(result);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        mProgressLoading = (ProgressBar) findViewById(R.id.progress_loading);
        mTextViewLoading = (TextView) findViewById(R.id.text_loading);
        mButtonRetry = (Button) findViewById(R.id.button_retry);
        mButtonRetry.setOnClickListener(view -> startLoading());

        // Both checks return before the receiver is registered, so isReceiverRegistered stays
        // false and onDestroy skips the unregister.
        if (ABSharedPreference.get("KEY_TOKEN").equals("")) {
            LogHtk.i(LogHtk.SplashScreenActivity, "No token, sign in");
            AndroidHelper.gotoActivity(this, ConfigServerActivity.class, true);
            return;
        }
        if (ABSharedPreference.get("KEY_DOMAIN").equals("")) {
            LogHtk.i(LogHtk.SplashScreenActivity, "No company chosen");
            AndroidHelper.gotoActivity(this, DomainActivity.class, true);
            return;
        }
        // The REST service is rebuilt on the company URL now stored.
        DorlenexApplication.getInstance().changeApiService();
        registerReceiver(loadingReceiver, new IntentFilter(BroadcastConstant.CENTER_LOADING_DATA_SUCEESS));
        isReceiverRegistered = true;
        startLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, so the registration is guarded
        // against registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isStopped = false;
        if (isUserMeLoaded) {
            openCenter();
        }
    }

    @Override
    protected void onStop() {
        isStopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending poll so startLoading never runs on a destroyed screen.
        handler.removeCallbacks(startLoadingRunnable);
        EventBus.getDefault().unregister(this);
        if (isReceiverRegistered) {
            unregisterReceiver(loadingReceiver);
            isReceiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Waits for the service (getInstance() starts it and answers null until it is created), then opens the main
     * screen at once when the data is already stored, else loads the user me first.
     */
    private void startLoading() {
        showProgress(true);
        mTextViewLoading.setText(R.string.loading);
        // getInstance() answers null until the service is created; the check repeats every
        // WAIT_FOR_SERVICE_MS instead of blocking the main thread, and each repeat shows the
        // progress again.
        if (DorlenexService.getInstance() == null) {
            handler.postDelayed(startLoadingRunnable, WAIT_FOR_SERVICE_MS);
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        boolean hasUserMe = realm.where(RUserMe.class).findFirst() != null;
        realm.close();
        // Skipping the network needs both a stored user me and the IS_LOADED_DATABASE flag; a user
        // me without the flag still goes through firstLoadUserMe.
        if (hasUserMe && ABSharedPreference.getBoolean("IS_LOADED_DATABASE")) {
            openCenter();
        } else {
            DorlenexService.getInstance().firstLoadUserMe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DorlenexService.MessageEvent event) {
        if (DorlenexService.MessageEvent.LOAD_USER_ME.equals(event.strEvent)) {
            isUserMeLoaded = true;
            if (!isStopped) {
                openCenter();
            }
        }
    }

    private void openCenter() {
        if (isCenterOpened) {
            return;
        }
        isCenterOpened = true;
        Intent intent = new Intent(this, CenterActivity.class);
        // A push hands over "roomKey", a call link its data Uri.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // A null data Uri is copied as null, so the main screen gets a Uri only when a link opened
        // this screen.
        intent.setData(getIntent().getData());
        startActivity(intent);
        // Finishing removes the loading screen, so Back from the main screen does not return here.
        finish();
    }

    private void showProgress(boolean show) {
        mProgressLoading.setVisibility(show ? View.VISIBLE : View.GONE);
        mButtonRetry.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
