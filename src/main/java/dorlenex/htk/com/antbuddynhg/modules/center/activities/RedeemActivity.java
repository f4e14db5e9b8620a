/*
 * Shows my bonus points and the organisation's redeem items, and turns a confirmed pick into an
 * XMPP request. The RUserMe query is followed by a change listener, and each change redraws both
 * the point text and the grid, with a new adapter that gets the current balance. loadItems fills
 * the shared items list from the server and redraws the same way. A grid click goes to
 * confirmRedeem and then sendRedeem, which builds the event from the current organisation and my
 * key and sends it over the service's XMPP connection.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.ROrgWithoutOpenningChatRooms;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.adapters.RedeemItemAdapter;
import dorlenex.htk.com.antbuddynhg.api.APIManager;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.model.RedeemItem;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.MessageEventExt;
import dorlenex.htk.com.antbuddynhg.util.xmppMessageUtils.XMPPConst;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

/**
 * Redeem bonus points, opened from SettingActivity: the organisation's items in a grid
 * (RedeemItemAdapter dims the ones my balance does not cover, and they take no clicks). Picking
 * one sends the "update-redeem" event (item id, points, status "request") to the server; the
 * server's "update-redeem" answer makes the service read user me again, and the balance shown
 * here follows.
 */
public class RedeemActivity extends AppCompatActivity {

    /**
     * Status sent with each pick; no answer to it is read in this class.
     */
    private static final String STATUS_REQUEST = "request";

    private Realm realm;
    private RealmResults<RUserMe> userMe;
    /**
     * Kept in a field so onDestroy removes the very same instance.
     */
    private final RealmChangeListener<RealmResults<RUserMe>> userMeListener = element -> updateViews();
    /**
     * Filled by loadItems and passed to every new adapter; empty until the server answers.
     */
    private final List<RedeemItem> items = new ArrayList<>();
    private TextView tvPoint;
    private GridView gridView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.redeem_title));

        tvPoint = (TextView) findViewById(R.id.tv_redeem_point);
        gridView = (GridView) findViewById(R.id.grid_redeem_item);
        progressBar = (ProgressBar) findViewById(R.id.progress_redeem);
        // The adapter's item at the clicked position is cast to RedeemItem.
        gridView.setOnItemClickListener((parent, view, position, id) -> confirmRedeem((RedeemItem) parent.getItemAtPosition(position)));

        realm = Realm.getDefaultInstance();
        userMe = realm.where(RUserMe.class).findAll();
        userMe.addChangeListener(userMeListener);
        // Draws the balance from stored data before the items arrive, so the grid starts empty.
        updateViews();
        loadItems();
    }

    @Override
    protected void onDestroy() {
        userMe.removeChangeListener(userMeListener);
        realm.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** My points in the current organisation. */
    private int myPoint() {
        RUserMe me = userMe.isValid() && userMe.size() > 0 ? userMe.first() : null;
        if (me == null || me.getCurrentOrg() == null) {
            return 0;
        }
        // Points come from my entry for the current organisation's key; a missing org entry or
        // bonus gives 0.
        ROrgWithoutOpenningChatRooms org = me.findCurrentOrg(me.getCurrentOrg().getKey());
        return org == null || org.realmGet$bonus() == null ? 0 : org.realmGet$bonus().getPoints();
    }

    private void updateViews() {
        int point = myPoint();
        tvPoint.setText(point + " " + getString(R.string.point));
        // A new adapter is built on each call, so a balance change redraws which items are dimmed.
        gridView.setAdapter(new RedeemItemAdapter(this, items, point));
    }

    private void loadItems() {
        progressBar.setVisibility(View.VISIBLE);
        APIManager.GETRedeemItems(new HttpRequestReceiver<List<RedeemItem>>() {
            @Override
            public void onSuccess(List<RedeemItem> list) {
                // Back on the main thread the list is replaced rather than appended to, and the
                // grid is redrawn.
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    items.clear();
                    if (list != null) {
                        items.addAll(list);
                    }
                    updateViews();
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                AndroidHelper.showToast(error, RedeemActivity.this);
            }
        });
    }

    private void confirmRedeem(final RedeemItem item) {
        // The confirmation text includes the item's points; only the positive button sends.
        AndroidHelper.alertDialogShowWithTheme(this, getString(R.string.redeem_question, item.getPoint()),
                (dialog, which) -> sendRedeem(item), null);
    }

    private void sendRedeem(RedeemItem item) {
        DorlenexService service = DorlenexService.getInstance();
        XMPPConnection connection = service == null || service.getManagerXmppConnection() == null
                ? null : service.getManagerXmppConnection().getXmppConnection();
        RUserMe me = userMe.size() > 0 ? userMe.first() : null;
        // A missing service, XMPP link or connection, my record or current organisation all end
        // here with the no-network toast, and nothing is sent.
        if (connection == null || !connection.isConnected() || me == null || me.getCurrentOrg() == null) {
            AndroidHelper.showToast(getString(R.string.no_network), this);
            return;
        }
        MessageEventExt ext = new MessageEventExt(MessageEventExt.Type.UpdateRedeem);
        // from is the organisation key, both to and sender are my key, and the points go as text.
        ext.setFrom(me.getCurrentOrg().getKey());
        ext.setTo(me.getKey());
        ext.setSender(me.getKey());
        ext.setIdRedeem(item.getId());
        ext.setPointRedeem(String.valueOf(item.getPoint()));
        ext.setStatusRedeem(STATUS_REQUEST);
        // Addressed to the one-to-one domain itself rather than to a user address.
        Message message = new Message(ABServerConfig.XMPP_ONETOONE_DOMAIN, Message.Type.chat);
        message.setPacketID(XMPPConst.ID_MESSAGE + AndroidHelper.renID());
        message.addExtension(ext);
        connection.sendPacket(message);
        LogHtk.i(LogHtk.XMPPMessage, "redeem request " + item.getId());
        // The toast confirms sending only; the balance changes once my record is updated.
        AndroidHelper.showToast(getString(R.string.redeem_sent), this);
    }
}
