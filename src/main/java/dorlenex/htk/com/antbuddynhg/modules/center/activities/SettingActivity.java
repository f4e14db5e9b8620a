package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.modules.login.activities.DomainActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.sip.ABSipManager;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import com.bumptech.glide.Glide;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.jivesoftware.smack.packet.Presence;

/**
 * The settings hub opened from the avatar of CenterActivity: my profile, do-not-disturb, call
 * settings, bonus history, redeem, switch company and sign out. While a SIP call runs, the
 * return-to-call button is shown (ABSipManager shows it too when a call comes in here).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout relativeNetworkState;
    private ConnectionStatusView textViewNetworkState;
    private Button btnTapToReturnToCall;
    private SwitchCompat switchDnd;
    private Realm realm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Opened here and closed in onDestroy; myUser and updateViews read from it.
        realm = Realm.getDefaultInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.setting_title));

        relativeNetworkState = (RelativeLayout) findViewById(R.id.relative_network_state);
        textViewNetworkState = (ConnectionStatusView) findViewById(R.id.text_view_network_state);
        btnTapToReturnToCall = (Button) findViewById(R.id.btnTapToReturnToCall);
        switchDnd = (SwitchCompat) findViewById(R.id.switch_dnd);

        btnTapToReturnToCall.setOnClickListener(this);
        findViewById(R.id.ll_setting_profile).setOnClickListener(this);
        findViewById(R.id.ll_setting_call).setOnClickListener(this);
        findViewById(R.id.ll_setting_bonus_history).setOnClickListener(this);
        findViewById(R.id.ll_setting_redeem).setOnClickListener(this);
        findViewById(R.id.ll_setting_switch_company).setOnClickListener(this);
        findViewById(R.id.ll_setting_sign_out).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the service runs, but the return-to-call button below is checked
        // on every resume, since a call may have started or ended while this screen was hidden.
        if (DorlenexService.getInstance() != null) {
            ABSipManager.getInstance().setOnSipStatus(this);
        }
        btnTapToReturnToCall.setVisibility(ABSipManager.getInstance().getCurrentCall() == null ? View.GONE : View.VISIBLE);
        updateViews();
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, after which nothing here may read Realm objects.
        realm.close();
        super.onDestroy();
    }

    @Override
    public RelativeLayout relativeLayoutNetworkState() {
        return relativeNetworkState;
    }

    @Override
    public ConnectionStatusView getTextViewNetworkState() {
        return textViewNetworkState;
    }

    @Override
    public Activity currentActivity() {
        return this;
    }

    /**
     * Lets ABSipManager show the button when a call comes in while this screen is registered with
     * it.
     */
    public Button getBtnTapToReturnToCall() {
        return btnTapToReturnToCall;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * RUserMe holds my key; the RUser with the same key carries my presence status. Returns null
     * when either row is missing.
     */
    private RUser myUser() {
        RUserMe me = realm.where(RUserMe.class).findFirst();
        return me == null ? null : realm.where(RUser.class).equalTo("key", me.getKey()).findFirst();
    }

    private void updateViews() {
        RUserMe me = realm.where(RUserMe.class).findFirst();
        // Without an RUserMe row the name, email and avatar keep the layout's values. A missing or
        // failing avatar shows the default image.
        if (me != null) {
            ((TextView) findViewById(R.id.tv_setting_name)).setText(me.getName());
            ((TextView) findViewById(R.id.tv_setting_email)).setText(me.getEmail());
            Glide.with(this).load(me.getAvatar())
                    .bitmapTransform(new CropCircleTransformation(this))
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .into((ImageView) findViewById(R.id.img_setting_avatar));
        }
        RUser user = myUser();
        // The listener is removed while the switch is set from storage, so showing the stored
        // state neither rewrites it nor resends presence.
        switchDnd.setOnCheckedChangeListener(null);
        // Off unless my stored status is exactly "bdnd"; a missing RUser also means off.
        switchDnd.setChecked(user != null && RUser.XMPPStatus.bdnd.toString().equals(user.getXmppStatus()));
        switchDnd.setOnCheckedChangeListener((buttonView, isChecked) -> setDoNotDisturb(isChecked));
    }

    /**
     * My stored status "bdnd" is what BaseActivity reads to keep do-not-disturb when the app goes
     * to the background and comes back; the presence is sent at once.
     */
    private void setDoNotDisturb(boolean dnd) {
        final RUser user = myUser();
        if (user != null) {
            // The local status is written only when my RUser exists; turning off stores "aonline".
            // The presence below is sent either way while the service runs.
            realm.executeTransaction(r -> user.setXmppStatus(dnd ? RUser.XMPPStatus.bdnd.toString() : RUser.XMPPStatus.aonline.toString()));
        }
        if (DorlenexService.getInstance() != null) {
            DorlenexService.getInstance().sendAvailablePresence(dnd ? Presence.Mode.dnd : Presence.Mode.available);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTapToReturnToCall:
                returnToCall();
                break;
            case R.id.ll_setting_profile:
                AndroidHelper.gotoActivity(this, PersonalSettingsActivity.class);
                break;
            case R.id.ll_setting_call:
                AndroidHelper.gotoActivity(this, CallSettingActivity.class);
                break;
            case R.id.ll_setting_bonus_history:
                AndroidHelper.gotoActivity(this, BonusHistoryActivity.class);
                break;
            case R.id.ll_setting_redeem:
                AndroidHelper.gotoActivity(this, RedeemActivity.class);
                break;
            case R.id.ll_setting_switch_company:
                // Switching company and signing out run only from the confirm listener of the
                // dialog.
                AndroidHelper.alertDialogShowWithTheme(this, getString(R.string.setting_switch_company_question),
                        (dialog, which) -> switchCompany(), null);
                break;
            case R.id.ll_setting_sign_out:
                AndroidHelper.alertDialogShowWithTheme(this, getString(R.string.setting_sign_out_question),
                        (dialog, which) -> logout(), null);
                break;
            default:
                break;
        }
    }

    private void returnToCall() {
        // For any other kind of call, or none, the button does nothing.
        ABSipManager.KindOfCall kindOfCall = ABSipManager.getInstance().getKindOfCall();
        if (kindOfCall == ABSipManager.KindOfCall.SipToSip_DialOut) {
            AndroidHelper.gotoActivity(this, CallOutSipToSipActivity.class);
        } else if (kindOfCall == ABSipManager.KindOfCall.SipToSip_CallIn) {
            AndroidHelper.gotoActivity(this, InCallActivity.class);
        } else if (kindOfCall == ABSipManager.KindOfCall.SipToSip_ConferenceCall) {
            AndroidHelper.gotoActivity(this, ConferenceCallActivity.class);
        }
    }

    /**
     * Leaves the current company but keeps the account (token): the XMPP session and SIP of this
     * company stop, its data is dropped and DomainActivity lets the user pick another company.
     */
    private void switchCompany() {
        LogHtk.i(LogHtk.SettingActivity, "switch company");
        // Set before the XMPP and SIP sessions are stopped, so it already holds while they shut
        // down.
        isSWITCH_OR_LOGOUT = true;
        if (DorlenexService.getInstance() != null) {
            DorlenexService.getInstance().resetXMPP();
            DorlenexService.getInstance().stopSip();
        }
        ABSharedPreference.resetXMPP();
        // These load markers are reset together with the deleteAll below, so they describe an
        // empty database.
        ABSharedPreference.save("LAST_LOADED_DATABASE", (long) 0);
        ABSharedPreference.save("IS_LOADED_DATABASE", false);
        ABSharedPreference.save("NUMBER_USERS_LOADED", 0);
        // Removes every object in the default Realm, RUserMe included.
        realm.executeTransaction(r -> r.deleteAll());
        AndroidHelper.gotoActivity(this, DomainActivity.class, true);
        // Closes this activity and every one below it in the task, so Back cannot return to
        // screens of the old company.
        ActivityCompat.finishAffinity(this);
    }
}
