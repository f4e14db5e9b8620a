/*
 * Dialog-style screen that shows a customer's support request from intent extras and lets the user
 * take or dismiss it. A live Realm query for rooms in "wait-support" with this request's message
 * id closes the screen once no such room remains. Taking the request posts the current user as
 * supporter through the request API. On success it opens the chat room with the returned room
 * details. The Realm opened in onCreate stays open until onDestroy, which removes the listener
 * first.
 */
package dorlenex.htk.com.antbuddynhg.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GRoomKite;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatKiteRoomActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.HashMap;

public class CustomerRequestActivity extends AppCompatActivity {
    private TextView tvNameKiteGroup, tvNameCustomer, tvQuestion, tvLocation, tvPhoneCustomer, tvEmailCustomer;
    private Button btnCancel, btnOk;
    private RealmResults<RRoomKite> rRoomKites;
    private String messageID;
    private Realm realm;
    private RealmChangeListener<RealmResults<RRoomKite>> roomKiteChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customer_request);
        setTitle(getString(R.string.kite_request));
        // This instance must stay open while the screen lives, because the live results and their
        // listener depend on it; onDestroy closes it.
        realm = Realm.getDefaultInstance();

        Intent intent = getIntent();
        // These extra keys, spelled as they stand, must match the ones the sender puts in the
        // intent.
        String nameKiteGroup = intent.getStringExtra("namKiteGroup");
        final String customerRoomKey = intent.getStringExtra("customerRoomKey");
        String nameCustomer = intent.getStringExtra("nameCustomer");
        // The message id is read from the same "customerRoomKey" extra as the room key.
        messageID = intent.getStringExtra("customerRoomKey");

        // The results stay live and refresh when Realm data changes, which is what the listener
        // added in onCreate reacts to.
        rRoomKites = realm.where(RRoomKite.class)
                .equalTo("status", "wait-support")
                .equalTo("abRequestMsgId", customerRoomKey)
                .findAll();

        String locationCustomer = intent.getStringExtra("locationCustomer");
        String questionCustomer = intent.getStringExtra("questionCustomer");
        String phoneCustomer = intent.getStringExtra("phoneCustomer");
        String emailCustomer = intent.getStringExtra("emailCustomer");

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvNameKiteGroup = (TextView) findViewById(R.id.tvNameKiteGroup);
        tvNameCustomer = (TextView) findViewById(R.id.tvNameCustomer);
        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvEmailCustomer = (TextView) findViewById(R.id.tvEmailCustomer);
        tvPhoneCustomer = (TextView) findViewById(R.id.tvPhoneCustomer);

        // Each label is filled only when its extra is present; otherwise the layout's text stays.
        // Phone and email are also made visible only when present.
        if(nameKiteGroup != null) {
            tvNameKiteGroup.setText(getString(R.string.kite_group)+ ": " + nameKiteGroup);
        }
        if(nameCustomer != null) {
            tvNameCustomer.setText(getString(R.string.name) + ": " + nameCustomer);
        }
        if(locationCustomer != null) {
            tvLocation.setText(getString(R.string.location)+ ": " +locationCustomer);
        }
        if(questionCustomer != null) {
            tvQuestion.setText(""+getString(R.string.question)+ ": " + questionCustomer);
        }
        if (phoneCustomer != null) {
            tvPhoneCustomer.setVisibility(View.VISIBLE);
            tvPhoneCustomer.setText(getString(R.string.label_phone) + ": " + phoneCustomer);
        }
        if (emailCustomer != null) {
            tvEmailCustomer.setVisibility(View.VISIBLE);
            tvEmailCustomer.setText(getString(R.string.label_email) + ": " + emailCustomer);
        }

        btnCancel.setText(getString(R.string.dismiss));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnOk.setText(getString(R.string.take));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen finishes right after the call starts and does not wait for the
                // network response.
                takeKiteRequestFromCustomer(customerRoomKey, CustomerRequestActivity.this);
                finish();
            }
        });

        // The listener instance is kept so that onDestroy can remove the same one.
        roomKiteChangeListener = roomKiteListener();
        rRoomKites.addChangeListener(roomKiteChangeListener);

    }

    /**
     * Finishes the screen as soon as no room matches both the "wait-support" status and this
     * message id, for example once the room's status changes.
     */
    private RealmChangeListener<RealmResults<RRoomKite>> roomKiteListener() {
        RealmChangeListener<RealmResults<RRoomKite>> realmChangeListener = new RealmChangeListener<RealmResults<RRoomKite>>() {
            @Override
            public void onChange(RealmResults<RRoomKite> element) {
                if (element.size() == 0) {
                    finish();
                }
            }
        };
        return realmChangeListener;
    }

    /**
     * Builds a body of {key: messageID, supporter: {key, name}} from the first RUserMe row. That
     * row must exist, since its fields are read without a check.
     */
    public static void takeKiteRequestFromCustomer( final String messageID, final Activity currentActivity) {
        Realm realm = Realm.getDefaultInstance();
        RUserMe rUserMe = realm.where(RUserMe.class).findFirst();
        HashMap<String, Object> body = new HashMap<>();
        body.put("key", messageID);
        HashMap<String, String> supporter = new HashMap<>();
        supporter.put("key", rUserMe.getKey());
        supporter.put("name", rUserMe.getName());
        body.put("supporter", supporter);
        // The Realm can be closed before the network call because the supporter key and name are
        // already held as strings in the map.
        realm.close();

        DorlenexService.getInstance().getRequestAPI().takeRequestSupport(messageID, body, new HttpRequestReceiver<GRoomKite>() {
            @Override
            public void onSuccess(GRoomKite customerRequestInfo) {
                // The room details returned by the server are passed to the chat screen along with
                // the message id and an accept flag set to true.
                Bundle bundle = new Bundle();
                bundle.putString("jid", customerRequestInfo.getJid());
                bundle.putString("pin", customerRequestInfo.getPin());
                bundle.putString("appId",customerRequestInfo.getAppId());
                bundle.putString("key", customerRequestInfo.getKey());
                bundle.putString("room_name", customerRequestInfo.getName());
                bundle.putString("msgId", messageID);
                bundle.putBoolean("AcceptKiteRequest", true);
                AndroidHelper.gotoActivity(currentActivity, ChatKiteRoomActivity.class, false, bundle, false);
            }

            @Override
            public void onError(String error) {
                LogHtk.e(LogHtk.CustomerRequestActivity, "#Error: " + error);
                // Only the "Conflict" error shows a toast; every other error is only logged.
                if (error.equals("Conflict")) {
                    AndroidHelper.showToast("Other device has taken a request!", currentActivity);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Removes the listener instance registered in onCreate.
        rRoomKites.removeChangeListener(roomKiteChangeListener);
        // Closed after the listener removal above, because the results belong to this instance.
        realm.close();
        super.onDestroy();
    }
}
