/*
 * Shows each RRoomKite from a Realm query as a clickable row that displays only the kite's name,
 * with the email and question views hidden. On bind it looks up the RRoom whose kiteApp equals the
 * kite's app id to get a room name. It then wires a row click that sends an
 * "ACTION_CUSTOMER_REQUEST" broadcast from the held Activity, carrying that name plus the kite's
 * name and request message id. The base class supplies the inflater, realmResults and the
 * create-then-bind call order.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;

import io.realm.Realm;
import io.realm.RealmBasedRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.RealmViewHolder;

public class CustomerRequestAdapter extends RealmBasedRecyclerViewAdapter<RRoomKite, CustomerRequestAdapter.ViewHolder> {
    /**
     * Kept only to send the broadcast on click; the base adapter itself is given the application
     * context.
     */
    private Activity activity;
    public CustomerRequestAdapter(Activity activity, RealmResults<RRoomKite> realmResults, boolean automaticUpdate, boolean animateIdType, String animateExtraColumnName) {
        super(activity.getApplicationContext(), realmResults, automaticUpdate, animateIdType, animateExtraColumnName);
        this.activity = activity;
    }

    public class ViewHolder extends RealmViewHolder {
        public LinearLayout llRootView;
        public TextView tvName;
        public TextView tvEmail;
        public TextView tvQuestion;

        public ViewHolder(View itemView) {
            super(itemView);
            llRootView = (LinearLayout) itemView.findViewById(R.id.llRootView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvEmail = (TextView) itemView.findViewById(R.id.tvEmail);
            tvQuestion = (TextView) itemView.findViewById(R.id.tvQuestion);
        }
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View v = inflater.inflate(R.layout.row_kite_customer_request, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindRealmViewHolder(ViewHolder viewHolder, int position) {
        final RRoomKite roomKite = realmResults.get(position);
        // The Realm opened here is closed as soon as the room name has been read.
        final Realm realm = Realm.getDefaultInstance();
        // findFirst yields null when no room has this kiteApp value, which the next line turns
        // into a null name.
        final RRoom room = realm.where(RRoom.class).equalTo("kiteApp", roomKite.getAppId()).findFirst();
        final String roomName = room != null ? room.getName() : null;
        realm.close();
        viewHolder.tvName.setText(roomKite.getName());
        // Both views are hidden on every bind, so a recycled row never shows them.
        viewHolder.tvEmail.setVisibility(View.GONE);
        viewHolder.tvQuestion.setVisibility(View.GONE);
        viewHolder.llRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHtk.i(LogHtk.CustomerRequestAdapter, "Click!");
                Intent intent = new Intent("ACTION_CUSTOMER_REQUEST");
                // roomName is null when no group room matches; the request popup then omits the
                // group line.
                intent.putExtra("namKiteGroup", roomName);
                // customerRoomKey and messageID both carry the same abRequestMsgId value.
                intent.putExtra("customerRoomKey", roomKite.getAbRequestMsgId());
                intent.putExtra("nameCustomer", roomKite.getName());
                intent.putExtra("messageID", roomKite.getAbRequestMsgId());
                // No question text exists for a kite request, so an empty string is sent.
                intent.putExtra("questionCustomer", "");
                // The Realm is closed at bind time, so the broadcast must carry only plain strings
                // read above, not Realm objects.
                activity.sendBroadcast(intent);
            }
        });
    }
}
