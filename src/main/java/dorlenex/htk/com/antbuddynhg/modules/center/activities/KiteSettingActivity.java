/*
 * Shows a settings screen for one support room ("kite"), identified by the room key in the
 * launching intent. It lists the room's supporter and co-supporters, and the first room user's
 * contact details and presence. onCreate reads the intent extras, loads the current user and the
 * users into the manager, binds the views, wires the buttons, then calls getRoomInfo to fill the
 * screen from the local Realm. A change listener on the room query re-runs getRoomInfo on each
 * change, and closes the screen when the room disappears or the current user is no longer one of
 * its supporters. A second listener, on the customer record, refreshes the presence icon, and
 * onDestroy removes both listeners before closing the Realm they belong to.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GRoomKite;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RObjectManagerOne;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RCustomer;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RSupporter;
import dorlenex.htk.com.antbuddynhg.adapters.SupporterAdapter;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.BaseActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import iammert.com.library.ConnectionStatusView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.HashMap;

public class KiteSettingActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolbar;

    private LinearLayout btnAddSupporter;
    private LinearLayout btnLeaveConversation;
    private LinearLayout btnTransferSupporter;
    private LinearLayout btnCloseConversation;
    private LinearLayout layoutEmail;
    private LinearLayout layoutPhone;
    private TextView customerEmail, customerPhone, customerLocation,customerName;
    private LinearLayout backgroundViews;
    private RecyclerView recyclerViewSupporters;
    private ProgressBar prb_Loading;

    /**
     * Rebuilt on every getRoomInfo call, so each room change gets a fresh list.
     */
    private SupporterAdapter adapter;

    /**
     * These four come from the launching intent and stay null when an extra is missing. roomKey
     * keys every room query, and msgId keys the leave request.
     */
    private String roomName;
    private String roomKey;
    private String appId;
    private String msgId;

    /**
     * Filled in onCreate with the first RUserMe record and all RUser records before any view is
     * bound.
     */
    private RObjectManagerOne realmManager;

    private ImageView status;
    /**
     * Kept in a field so the query results, and the listener added to them, stay alive until
     * onDestroy removes it.
     */
    private RealmResults<RRoomKite> allSp;
    /**
     * Opened in viewsListener and closed in onDestroy; allSp and rCustomer come from this
     * instance, so it must outlive both listeners.
     */
    private Realm settingRealm;
    /**
     * Customer record of the room's first user. Only one listener is meant to be on it at a time,
     * because getRoomInfo removes the old one before querying again.
     */
    private RCustomer rCustomer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kite_setting);

        if (realmManager == null) {
            realmManager = new RObjectManagerOne();
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            this.roomName = intent.getStringExtra("roomName");
            this.roomKey = intent.getStringExtra("roomKey");
            this.appId = intent.getStringExtra("appId");
            this.msgId = intent.getStringExtra("msgId");
        }

        realmManager.setUserme(realmManager.getRealm().where(RUserMe.class).findFirst());
        realmManager.setUsers(realmManager.getRealm().where(RUser.class).findAll());

        // Order matters: initViews must run before viewsListener and getRoomInfo, which both use
        // the view fields. viewsListener opens settingRealm, which getRoomInfo needs for the
        // customer query.
        setUpToolbar();
        initViews();
        viewsListener();
        getRoomInfo(roomKey);
    }

    /**
     * This hook and the two below return null, so this screen supplies no network-state layout,
     * status view or activity to the base class.
     */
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

    /**
     * Uses roomKey and the other extras, so it must run after onCreate has read the intent.
     */
    private void viewsListener() {
        this.btnAddSupporter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "btn" extra tells the list screen which action to take: "addSupporter" here,
                // "addTransfer" for the transfer button.
                Intent intent = new Intent(KiteSettingActivity.this, ListSupportersActivity.class);
                intent.putExtra("appId", appId);
                intent.putExtra("roomKey", roomKey);
                intent.putExtra("msgId", msgId);
                intent.putExtra("btn","addSupporter");
                startActivity(intent);
            }
        });
        // Close this screen once the current user is no longer a supporter or co-supporter of the room
        settingRealm = Realm.getDefaultInstance();
        allSp = settingRealm.where(RRoomKite.class).equalTo("key",roomKey).findAll();
        allSp.addChangeListener(new RealmChangeListener<RealmResults<RRoomKite>>() {
            @Override
            public void onChange(RealmResults<RRoomKite> element) {
                // Empty results mean the room record is gone from the local Realm, which takes the
                // else branch and finishes the screen.
                if (element != null && element.size() != 0){
                    boolean isSp = false;
                    boolean isCoSp  = false;
                    RSupporter rSupporter = element.get(0).getSupporter();
                    // The current user's key is re-read from settingRealm on every change, so a
                    // changed login is seen at once.
                    if (rSupporter != null && rSupporter.getKey().equals(settingRealm.where(RUserMe.class).findFirst().getKey())) {
                        isSp = true;
                    }
                    RealmList<RSupporter> rSupporters = element.get(0).getCoSupporters();
                    // Scans every co-supporter, and one match is enough. Example: a user who is
                    // only a co-supporter gets isSp false and isCoSp true, so the screen stays
                    // open.
                    for (int i =0; i< rSupporters.size(); i++) {
                        if (rSupporters.get(i).getKey().equals(settingRealm.where(RUserMe.class).findFirst().getKey())) {
                            isCoSp = true;
                        }
                    }
                    if (isCoSp == false && isSp ==  false) {
                        finish();
                    }
                    // finish does not return from this method, so the room info is still refreshed
                    // even on the path that just closed the screen.
                    getRoomInfo(roomKey);
                } else {
                    finish();
                }

            }
        });
        btnLeaveConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leave goes through msgId, not roomKey.
                KiteSettingActivity.this.sendRequestLeaveConversationAPI();
            }
        });
        btnTransferSupporter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KiteSettingActivity.this, ListSupportersActivity.class);
                intent.putExtra("appId", appId);
                intent.putExtra("roomKey", roomKey);
                intent.putExtra("msgId", msgId);
                intent.putExtra("btn","addTransfer");
                startActivity(intent);
            }
        });
        btnCloseConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close request is issued inside the dialog's click callback, after the
                // confirmation message is shown.
                AndroidHelper.alertDialogShow(KiteSettingActivity.this, getString(R.string.atv_kite_setting_dialog_confirm_message_close_kite), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing is keyed by roomKey, unlike the leave request.
                        DorlenexService.getInstance().getRequestAPI().closeKiteRoom(roomKey, new HttpRequestReceiver<GRoomKite>() {
                            @Override
                            public void onSuccess(GRoomKite object) {

                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
                    }
                },null);

            }
        });
    }

    private void setUpToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Title is the roomName extra; it is null when the intent lacked it.
        getSupportActionBar().setTitle(roomName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow simply finishes this activity.
            case android.R.id.home:
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Binds every view field; all later setup depends on these being set.
     */
    private void initViews() {
        btnAddSupporter = (LinearLayout) findViewById(R.id.linear_add_supporter);
        btnLeaveConversation = (LinearLayout) findViewById(R.id.linear_leave_conversation);
        btnTransferSupporter = (LinearLayout) findViewById(R.id.linear_transfer_supporter);
        btnCloseConversation = (LinearLayout) findViewById(R.id.linear_close_conversation);
        layoutEmail = (LinearLayout) findViewById(R.id.layout_email);
        layoutPhone = (LinearLayout) findViewById(R.id.layout_phone);
        backgroundViews = (LinearLayout) findViewById(R.id.backgroundViews);
        customerEmail = (TextView) findViewById(R.id.text_view_email);
        customerLocation = (TextView) findViewById(R.id.text_view_location);
        customerPhone = (TextView) findViewById(R.id.text_view_phone);
        customerName = (TextView) findViewById(R.id.tv_name);
        prb_Loading = (ProgressBar) findViewById(R.id.prb_Loading);
        recyclerViewSupporters = (RecyclerView) findViewById(R.id.recyclerViewSupporters);
        status = (ImageView) findViewById(R.id.ic_status);
    }

    private void setupAdapter() {

    }

    @Override
    public void onDestroy() {
        // Listeners are removed before settingRealm is closed, because both objects belong to that
        // Realm.
        if (allSp != null) {
            allSp.removeAllChangeListeners();
        }
        if (rCustomer != null) {
            rCustomer.removeAllChangeListeners();
        }
        if (settingRealm != null) {
            settingRealm.close();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Opens its own Realm, looks up the room by key and fills the screen; it does nothing if the
     * room is missing. Example: one supporter plus one co-supporter gives a list of two, so the
     * leave button becomes visible; nothing here ever hides it again.
     */
    public void getRoomInfo(String roomKey) {
        Realm realm = Realm.getDefaultInstance();
        final RRoomKite roomKite = realm.where(RRoomKite.class).equalTo("key",roomKey).findFirst();
        if (roomKite != null) {
            // An unmanaged list that merges the main supporter (first) with the co-supporters for
            // the adapter.
            RealmList<RSupporter> rSupporters = new RealmList<RSupporter>();
            if (roomKite.getSupporter() != null) {
                rSupporters.add(roomKite.getSupporter());
            }
            if (roomKite.getCoSupporters() != null) {
                rSupporters.addAll(roomKite.getCoSupporters());
            }
            if (rSupporters.size() >= 2) {
                btnLeaveConversation.setVisibility(View.VISIBLE);
            }
            adapter = new SupporterAdapter(KiteSettingActivity.this, rSupporters);
            recyclerViewSupporters.setLayoutManager(new LinearLayoutManager(KiteSettingActivity.this));
            recyclerViewSupporters.setAdapter(adapter);

            // The customer is taken to be the first entry of the room's users. The phone and email
            // rows appear only when that value is non-null.
            if (roomKite.getUsers().get(0).getPhone() != null) {
                layoutPhone.setVisibility(View.VISIBLE);
                customerPhone.setText(roomKite.getUsers().get(0).getPhone());
            }
            if (roomKite.getUsers().get(0).getEmail() != null) {
                layoutEmail.setVisibility(View.VISIBLE);
                customerEmail.setText(roomKite.getUsers().get(0).getEmail());
            }
            if (roomKite.getUsers().get(0).getLocation() != null) {
                // Shown as "region, country", e.g. "Ontario, Canada".
                customerLocation.setText(roomKite.getUsers().get(0).getLocation().getRegion() + ", " + roomKite.getUsers().get(0).getLocation().getCountry());
            }
            // Removes the listener from the previous call so repeated refreshes from the room
            // listener don't stack listeners.
            if (rCustomer != null) {
                rCustomer.removeAllChangeListeners();
            }
            // Queried from settingRealm rather than the local realm, so the record and its
            // listener survive the realm.close at the end of this method.
            rCustomer = settingRealm.where(RCustomer.class).equalTo("key", roomKite.getUsers().get(0).getKey()).findFirst();
            rCustomer.addChangeListener(new RealmChangeListener<RCustomer>() {
                @Override
                public void onChange(RCustomer element) {
                    LogHtk.i(LogHtk.XMPPPresenceStatus, "element "+element);
                    LogHtk.i(LogHtk.XMPPPresenceStatus, "roomkite "+roomKite);
                    // isValid is checked first, since the room object may have been deleted after
                    // the listener was added. The status shown is the room user's status, not the
                    // changed element's.
                    if (roomKite.isValid())
                        showStatus(status,roomKite.getUsers().get(0).getXmppStatus());
                }
            });
            // Sets the icon right away instead of waiting for the first change.
            showStatus(status,roomKite.getUsers().get(0).getXmppStatus());
            // Closes only this method's own instance; settingRealm stays open.
            realm.close();
        }
    }

    /**
     * Builds the body {"leaver": {"key", "name"}} from the current user and sends it under msgId.
     * The callbacks run after this method's Realm is already closed, so they use no Realm data.
     */
    private void sendRequestLeaveConversationAPI() {
        Realm realm = Realm.getDefaultInstance();
        RUserMe me = realm.where(RUserMe.class).findFirst();
        HashMap<String, Object> body = new HashMap<>();
        HashMap<String, String> leaver = new HashMap<>();
        leaver.put("key", me.getKey());
        leaver.put("name", me.getName());
        body.put("leaver", leaver);

        LogHtk.i(LogHtk.CustomerRequestActivity, "me.getKey(): " + me.getKey());
        LogHtk.i(LogHtk.CustomerRequestActivity, "me.getUsername(): " + me.getUsername());
        LogHtk.i(LogHtk.CustomerRequestActivity, "messageID: " + this.msgId);
        LogHtk.i(LogHtk.CustomerRequestActivity, "body: " + body.toString());

        DorlenexService.getInstance().getRequestAPI().leaveConversation(this.msgId, body, new HttpRequestReceiver<GRoomKite>() {
            @Override
            public void onSuccess(GRoomKite customerRequestInfo) {
                LogHtk.i(LogHtk.CustomerRequestActivity, "#Success");
                // On success this jumps to CenterActivity, passing true to the helper.
                AndroidHelper.gotoActivity(KiteSettingActivity.this, CenterActivity.class, true);
            }

            @Override
            public void onError(String error) {
                LogHtk.e(LogHtk.CustomerRequestActivity, "#Error: " + error);
                // Only the exact error text "Conflict" shows the "other device" toast; other
                // errors are just logged.
                if (error.equals("Conflict"))
                    AndroidHelper.showToast("Other device has taken a request!",KiteSettingActivity.this);
            }
        });
        realm.close();
    }
    /**
     * Matching checks whether the status string is a substring of the enum constant's name, with
     * offline tested first. Example: "offline" is contained in "coffline", so it shows the offline
     * drawable and label. A null, empty or unmatched status leaves the icon visible with its
     * previous image.
     */
    private void showStatus(ImageView imageView,String statusStr){
        imageView.setVisibility(View.VISIBLE);
        if (statusStr != null && statusStr.length() > 0) {
            if (RUser.XMPPStatus.coffline.toString().contains(statusStr)) {
                int id = getResources().getIdentifier("xmppstatus_offline","drawable", getPackageName());
                imageView.setImageResource(id);
                customerName.setText(getString(R.string.offline));
            } else if (RUser.XMPPStatus.aonline.toString().contains(statusStr)) {
                int id = getResources().getIdentifier("xmppstatus_online","drawable", getPackageName());
                imageView.setImageResource(id);
                customerName.setText(getString(R.string.online));
            }
        }
    }
}
