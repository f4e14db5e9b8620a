/*
 * Settings screen where the user can turn calling off and, on some phones, open a dialog about
 * auto-start permission. onCreate sets up the toolbar, loads the stored "KEY_AB_IS_DISABLE_CALL"
 * flag into the switch, decides whether the auto-start row is shown, and only then attaches the
 * listeners. Toggling the switch writes the flag and stops or starts SIP through the
 * DorlenexService singleton, so the stored flag and the SIP state change together.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.DialogHelper;

import com.crashlytics.android.Crashlytics;

import iammert.com.library.ConnectionStatusView;

import java.util.List;

public class CallSettingActivity extends BaseActivity {

    private Toolbar mToolbar;
    private SwitchCompat mDisableCall;
    private LinearLayout mAutoStartPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_setting);
        setUpToolbar();
        initView();
        // This must run after initView, because it sets the visibility of mAutoStartPermission,
        // which initView looks up.
        checkDeviceToShowLayout();
        // Listeners are attached after initView has set the switch from the stored flag, so that
        // first setChecked fires no listener and does not call stopSip or initSip.
        viewListener();

    }

    private void viewListener() {
        mDisableCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked switch means calls are disabled. The flag is saved before SIP is
                // stopped or started, so the stored value is updated even if the service call
                // fails.
                if (isChecked) {
                    ABSharedPreference.save("KEY_AB_IS_DISABLE_CALL", true);
                    DorlenexService.getInstance().stopSip();
                } else {
                    ABSharedPreference.save("KEY_AB_IS_DISABLE_CALL", false);
                    DorlenexService.getInstance().initSip();
                }
            }
        });

        mAutoStartPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.openPermissionFullScreenDialog(CallSettingActivity.this);
            }
        });
    }

    private void initView() {
        mDisableCall = (SwitchCompat) findViewById(R.id.sw_disable_call);
        mAutoStartPermission = (LinearLayout) findViewById(R.id.auto_start_permission);

        if (ABSharedPreference.getBoolean("KEY_AB_IS_DISABLE_CALL")) {
            mDisableCall.setChecked(true);
        } else {
            mDisableCall.setChecked(false);
        }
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

    private void setUpToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.setting_screen_button_call_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds an intent for the phone maker's auto-start settings screen, matched
     * case-insensitively on Build.MANUFACTURER. For any other maker the intent carries no
     * component. The row is made visible only when at least one activity resolves the intent, and
     * it is never hidden here.
     */
    public void checkDeviceToShowLayout() {

        try {
            Intent intent = new Intent();
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                Log.e("test1", "checkDeviceToShowLayout: ");
                intent.setComponent(new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                // Checks whether the first known component resolves. If no activity matches, it
                // switches to the second component before the shared check below.
                List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() == 0) {
                    intent.setComponent(new ComponentName("com.coloros.safecenter",
                            "com.coloros.safecenter.startupapp.StartupAppListActivity"));
                }

            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            }
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0)
                mAutoStartPermission.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle;
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in setUpToolbar, closes the screen.
            case android.R.id.home:
                finish();
                handle = true;
                break;
            default:
                handle = super.onOptionsItemSelected(item);
                break;
        }
        return handle;
    }
}
