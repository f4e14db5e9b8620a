/*
 * Feeds a ListView with kite rooms, showing each room's name plus optional "take" and "join"
 * labels. For every row it reads the current user from RUserMe and compares that user's key with
 * the room's supporter and co-supporters. A room waiting for support shows the take label. A room
 * in support shows the join label only when the current user is neither its supporter nor a
 * co-supporter. The list is supplied through setRoomKites.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RSupporter;

import io.realm.Realm;
import io.realm.RealmList;

public class KiteRoomAdapter extends BaseAdapter {
    private RealmList<RRoomKite> roomKites;
    private Context context;

    public KiteRoomAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the list; a caller that needs the ListView to refresh must trigger the adapter's
     * data-changed notification itself.
     */
    public void setRoomKites (RealmList<RRoomKite> roomKites) {
        this.roomKites = roomKites;
    }

    public RealmList<RRoomKite> getRoomKites() {
        return this.roomKites;
    }

    @Override
    public int getCount () {
        // A list that was never set counts as empty, so the ListView shows no rows instead of
        // failing.
        return roomKites != null ? roomKites.size() : 0;
    }

    @Override
    public RRoomKite getItem (int position) {
        return roomKites.get(position);
    }

    @Override
    public long getItemId (int position) {
        // Row ids are just positions, so they do not follow a room if the list order changes.
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // A fresh row is inflated on every call, without reusing convertView, so no label
        // visibility carries over from another room.
        rowView = inflater.inflate (R.layout.row_kite_room, null);
        boolean isSp = false;
        boolean isCoSp = false;
        // The Realm instance opened here is closed before the row is returned. RUserMe is assumed
        // to exist; a null result throws at the key comparison.
        Realm realm = Realm.getDefaultInstance();
        RUserMe me = realm.where(RUserMe.class).findFirst();
        RRoomKite roomKite = roomKites.get(position);
        RSupporter rSupporter = roomKite.getSupporter();
        RealmList<RSupporter> rSupporters = roomKite.getCoSupporters();
        // Scans every co-supporter without stopping early; isCoSp ends true if any key equals the
        // current user's key.
        if (rSupporters.size() != 0) {
            for (int i = 0; i < rSupporters.size(); i++ ) {
                if (me.getKey().equals(rSupporters.get(i).getKey())) {
                    isCoSp = true;
                }
            }
        }

        // A room may have no main supporter; in that case isSp stays false.
        if (rSupporter != null) {
            if (me.getKey().equals(rSupporter.getKey())) {
                isSp = true;
            }
        }

        TextView tv = (TextView) rowView.findViewById(R.id.tvKiteRoom);
        TextView tvTake = (TextView) rowView.findViewById(R.id.tv_kite_take);
        TextView tvJoin = (TextView) rowView.findViewById(R.id.tv_kite_join);

        // Labels are only ever made visible here; otherwise they keep the layout's default
        // visibility. For example, with status in-support and the current user as supporter, isSp
        // is true and the join label stays at that default.
        if (roomKite.getStatus().equals("wait-support")) {
            tvTake.setVisibility(View.VISIBLE);
        }

        if (roomKite.getStatus().equals("in-support") && !isCoSp && !isSp ) {
            tvJoin.setVisibility(View.VISIBLE);
        }

        tv.setText(roomKite.getName());
        // Closed only after every Realm-backed value for this row has been read.
        realm.close();
        return rowView;
    }
}
