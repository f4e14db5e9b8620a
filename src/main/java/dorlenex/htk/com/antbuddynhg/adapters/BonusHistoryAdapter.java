/*
 * Binds stored bonus history entries to recycler rows, each showing a local time, a message
 * labelled by direction, and a card image chosen by point value. The Realm-backed base adapter
 * supplies realmResults and the inflater. onCreateRealmViewHolder inflates row_history_bonus, and
 * onBindRealmViewHolder fills the three views that ViewHolder finds once per row.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RBonusHistory;
import dorlenex.htk.com.antbuddynhg.util.NationalTime;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import io.realm.RealmBasedRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.RealmViewHolder;

import java.text.ParseException;

public class BonusHistoryAdapter extends RealmBasedRecyclerViewAdapter<RBonusHistory, BonusHistoryAdapter.ViewHolder> {

    public BonusHistoryAdapter(
            Context context,
            RealmResults<RBonusHistory> realmResults,
            boolean automaticUpdate,
            boolean animateResults,
            String animateExtraColumnName) {
        super(context, realmResults, automaticUpdate, animateResults, animateExtraColumnName);
    }

    public class ViewHolder extends RealmViewHolder {

        public TextView tvTime;
        public EmojiconTextView tvContent;
        public ImageView imgCardGift;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvTime = (TextView) itemView.findViewById(R.id.day_history_bonus);
            this.tvContent = (EmojiconTextView) itemView.findViewById(R.id.content_history_bonus);
            this.imgCardGift = (ImageView) itemView.findViewById(R.id.image_history_bonus);
        }
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.row_history_bonus, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindRealmViewHolder(ViewHolder viewHolder, int position) {

        final RBonusHistory mBonusHistory = realmResults.get(position);
        Context ctx = getContext();
        // On a ParseException the stack trace is printed and tvTime is left as it was.
        try {
            viewHolder.tvTime.setText(NationalTime.convertDateServerToLocal(mBonusHistory.getCreatedAt()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A null fromUser selects the to_bonus label with the recipient's username; otherwise the
        // label is from_bonus with the sender's username. The message is trimmed, so toUser "anna"
        // with message " thanks " gives the to_bonus text followed by " @anna thanks".
        if (mBonusHistory.getFromUser() == null) {
            viewHolder.tvContent.setText(ctx.getString(R.string.to_bonus) + " @" + mBonusHistory.getToUser().getUsername() + " " + mBonusHistory.getMessage().trim());
        } else {
            viewHolder.tvContent.setText(ctx.getString(R.string.from_bonus) + " @" + mBonusHistory.getFromUser().getUsername() + " " + mBonusHistory.getMessage().trim());
        }

        // Only the seven multiples of 5 from 5 to 35 have a card drawable. Any other point value
        // matches no case, and the image view keeps its current drawable.
        switch (mBonusHistory.getBonusCard().getPoint()) {
            case 5:
                viewHolder.imgCardGift.setImageResource(R.drawable.point_card_05);
                break;
            case 10:
                viewHolder.imgCardGift.setImageResource(R.drawable.point_card_10);
                break;
            case 15:
                viewHolder.imgCardGift.setImageResource(R.drawable.point_card_15);
                break;
            case 20:
                viewHolder.imgCardGift.setImageResource(R.drawable.point_card_20);
                break;
            case 25:
                viewHolder.imgCardGift.setImageResource(R.drawable.point_card_25);
                break;
            case 30:
                viewHolder.imgCardGift.setImageResource(R.drawable.point_card_30);
                break;
            case 35:
                viewHolder.imgCardGift.setImageResource(R.drawable.point_card_35);
                break;
        }
    }
}
