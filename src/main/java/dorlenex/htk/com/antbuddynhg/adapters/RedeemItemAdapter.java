/*
 * Shows a list of redeemable items, each row with a circular thumbnail and its point cost, styled
 * by whether the user's points cover that cost. The point total is fixed at construction, so every
 * row is compared against the same value until a new adapter is built. getView recycles rows
 * through a holder kept in the view tag, sets opacity and clickability for the item, then builds
 * an absolute image address and hands it to Glide.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.model.RedeemItem;
import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;
import dorlenex.htk.com.antbuddynhg.util.ABServerConfig;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RedeemItemAdapter extends BaseAdapter {

    List<RedeemItem> redeemItems;
    Context context;
    LayoutInflater inflater;
    /**
     * The user's point balance, compared with each item's cost in getView.
     */
    int myPoint;

    public RedeemItemAdapter(Context context, List<RedeemItem> items, int point) {
        this.context = context;
        this.redeemItems = items;
        myPoint = point;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return redeemItems.size();
    }

    @Override
    public RedeemItem getItem(int position) {
        return redeemItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MyViewHolder mViewHolder;
        // A row is inflated and its holder cached in the tag only when no recycled view is given;
        // a recycled view reuses the holder already in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.row_redeem_item, parent, false);
            mViewHolder = new MyViewHolder(view);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }
        RedeemItem rItem = getItem(position);
        // An item costing more than the balance, say 500 against 300, is drawn at 30% opacity with
        // its three views clickable and focusable; an affordable item is fully opaque and its
        // views are neither. Both branches set every property because a recycled row keeps the
        // values from its last item.
        if (myPoint < rItem.getPoint()){
            mViewHolder.imgRedeemItem.setAlpha(0.3f);
            mViewHolder.imgRedeemItem.setClickable(true);
            mViewHolder.imgRedeemItem.setFocusable(true);
            mViewHolder.point.setClickable(true);
            mViewHolder.point.setFocusable(true);
            mViewHolder.redeemItem.setClickable(true);
            mViewHolder.redeemItem.setFocusable(true);
        }else{
            mViewHolder.imgRedeemItem.setAlpha(1f);
            mViewHolder.imgRedeemItem.setClickable(false);
            mViewHolder.imgRedeemItem.setFocusable(false);
            mViewHolder.point.setClickable(false);
            mViewHolder.point.setFocusable(false);
            mViewHolder.redeemItem.setClickable(false);
            mViewHolder.redeemItem.setFocusable(false);
        }
        mViewHolder.point.setText(rItem.getPoint() + " " + context.getString(R.string.point));
        String picture = "";
        // The scheme is looked for anywhere in the string; a relative path such as "gifts/a.png"
        // is appended to the base address filled in with the stored domain.
        if (!(rItem.getImage().contains("http://") || rItem.getImage().contains("https://"))) {
            String url = String.format(ABServerConfig.BASE_URL_WITH_DOMAIN, ABSharedPreference.get("KEY_DOMAIN"));
            picture = url + rItem.getImage();
        } else {
            picture = rItem.getImage();
        }
        // The image is scaled to 200 by 200 and cropped to a circle.
        Glide.with(context).load(picture).override(200, 200)
                .bitmapTransform(new CropCircleTransformation(context)).into(mViewHolder.imgRedeemItem);
        return view;
    }

    /**
     * Looks up the three row views once per inflated row so rebinding skips the view searches.
     */
    private class MyViewHolder {
        ImageView imgRedeemItem;
        TextView point;
        LinearLayout redeemItem;

        public MyViewHolder(View item) {
            point = (TextView) item.findViewById(R.id.point_redeem_item);
            imgRedeemItem = (ImageView) item.findViewById(R.id.img_redeem_item);
            redeemItem = (LinearLayout) item.findViewById(R.id.redeem_item);
        }
    }
}
