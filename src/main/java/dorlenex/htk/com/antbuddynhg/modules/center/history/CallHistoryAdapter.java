/*
 * Binds call-log rows from a Cursor into list items and resolves each entry to a display name and
 * avatar. bindView works out a contact string from the row's saved name or SIP address, then tries
 * in turn the customer prefix, Realm users by username, Realm rooms by key and saved contacts by
 * phone, falling back to the raw string. The chosen name is written back through
 * DBAdapter.saveNameDisplay, and a History tag on the row carries the contact and its flags to the
 * CallHistoryAdapterClick listener when the row or its call button is tapped. The adapter holds
 * its own Realm from construction until closeRealm is called.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.history;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.model.ABContact;
import dorlenex.htk.com.antbuddynhg.util.Gravatar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.db.DBAdapter;

import io.realm.Realm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CallHistoryAdapter extends ResourceCursorAdapter implements View.OnClickListener{
    /**
     * Built once per item view in newView and stored as the view's tag, so bindView reuses the
     * found views instead of searching again.
     */
    public static class ViewHolder {
        public LinearLayout llContact;
        public ImageView imgAvatar;
        public TextView tv_user_name,tvPhoneNumber;
        public Button btnCall;
    }
    /**
     * onClick calls this directly, so setListener must run before rows can be clicked.
     */
    private CallHistoryAdapterClick listener;
    /**
     * Prefix that marks an entry as a customer; such entries get the customer title, an identicon
     * avatar and no call action.
     */
    private final String IS_KITE_HISTORY = "Kite_";
    private Realm mRealm;
    private DBAdapter dbAdapterDatabase;

    /**
     * The Realm opened here is bound to the constructing thread, so binding must happen on that
     * same thread.
     */
    public CallHistoryAdapter(Context context, int layout, Cursor cursor, boolean autoRequery, DBAdapter dbAdapter) {
        super(context, layout, cursor, autoRequery);
        mRealm = Realm.getDefaultInstance();
        dbAdapterDatabase = dbAdapter;
    }

    /**
     * Arguments come from the row's History tag: the resolved contact, whether it is a system
     * contact, and whether it is a group room.
     */
    public interface CallHistoryAdapterClick {
        void callClick(String contact, boolean isSystemContact, boolean isGroup);
    }

    public void setListener(CallHistoryAdapterClick listener) {
        this.listener = listener;
    }

    /**
     * Only the row layout is handled; the call button reaches here through performClick on that
     * row, so both share this one path and need a History tag on the row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llContact: {
                History history = (History) v.getTag();
                listener.callClick(history.getName(), history.isDial(), history.isGroup());
            }
            break;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.llContact.setLongClickable(true);
        viewHolder.llContact.setOnClickListener(this);
        viewHolder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.llContact.performClick();
            }
        });

        String number = "";
        // Column 7 holds the number or SIP address; null becomes empty so the regex and string
        // checks below never see null.
        if (cursor.getString(7) != null){
            number = cursor.getString(7);
        }

        String cachedName = cursor.getString(1);
        String number2 = number;
        // If not saved name, extract the contact from the SIP address
        if (TextUtils.isEmpty(cachedName)){
            // For "\"Bob\" <sip:1001@host>" group 1 is Bob and group 2 is 1001, so 1001 is used;
            // for "\"Bob\" <sip:@host>" group 2 is empty and Bob is used; if the whole string does
            // not match, the raw number stays.
            Matcher m = Pattern.compile("^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*)@[^>]*(?:>)?").matcher(number);
            if(m.matches()){
                if (!TextUtils.isEmpty(m.group(2))){
                    number2 = m.group(2);
                } else if (!TextUtils.isEmpty(m.group(1))){
                    number2 = m.group(1);
                }
            }
        } else {
            number2 = cachedName;
        }

        // Queried before the customer check but only used in the branch after it.
        RUser rUser = mRealm.where(RUser.class).equalTo("username", number2).findFirst();
        // This branch sets no History tag; the row is disabled further down instead.
        if (number2.startsWith(IS_KITE_HISTORY) || number2.contains("uri too long")){
            viewHolder.tv_user_name.setText(context.getString(R.string.title_customer));

            Glide.with(context)
                    .load(Gravatar.gravatarUrl(number2)+"?d=identicon")
                    .override(60, 60)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(viewHolder.imgAvatar);
            // The int in column 0 of the row goes with the shown name, so every bind writes the
            // resolved name back through the DBAdapter.
            dbAdapterDatabase.saveNameDisplay(context.getString(R.string.title_customer), cursor.getInt(0));
        } else if (rUser != null){
            viewHolder.tv_user_name.setText(rUser.getName());
            Glide.with(context)
                    .load(rUser.getAvatar())
                    .override(60, 60)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(viewHolder.imgAvatar);

            viewHolder.llContact.setTag(new History(number2, false, false));
            dbAdapterDatabase.saveNameDisplay(rUser.getName(), cursor.getInt(0));
        } else {
            // Users are checked before rooms, so a string matching both shows as a user; a room
            // hit marks the History as a group.
            RRoom rRoom = mRealm.where(RRoom.class).equalTo("key", number2).findFirst();
            if (rRoom != null){
                viewHolder.tv_user_name.setText(rRoom.getName());
                Glide.with(context)
                        .load(R.drawable.ic_group_recent)
                        .override(60, 60)
                        .bitmapTransform(new CropCircleTransformation(context))
                        .placeholder(R.drawable.ic_avatar_defaul)
                        .error(R.drawable.ic_avatar_defaul)
                        .into(viewHolder.imgAvatar);

                viewHolder.llContact.setTag(new History(number2, false, true));
                dbAdapterDatabase.saveNameDisplay(rRoom.getName(), cursor.getInt(0));
            } else {
                // A saved contact and the raw fallback both give the History the same flags, so
                // the listener treats them alike.
                ABContact abContact = mRealm.where(ABContact.class).equalTo("phone", number2).findFirst();
                if (abContact != null) {
                    viewHolder.tv_user_name.setText(abContact.getName());
                    Glide.with(context)
                            .load("")
                            .override(60, 60)
                            .bitmapTransform(new CropCircleTransformation(context))
                            .placeholder(R.drawable.ab_contact)
                            .error(R.drawable.ab_contact)
                            .into(viewHolder.imgAvatar);

                    viewHolder.llContact.setTag(new History(number2, true, false));
                    dbAdapterDatabase.saveNameDisplay(abContact.getName(), cursor.getInt(0));
                } else {
                    viewHolder.tv_user_name.setText(number2);
                    Glide.with(context)
                            .load("")
                            .override(60, 60)
                            .bitmapTransform(new CropCircleTransformation(context))
                            .placeholder(R.drawable.ab_contact)
                            .error(R.drawable.ab_contact)
                            .into(viewHolder.imgAvatar);

                    viewHolder.llContact.setTag(new History(number2, true, false));
                    dbAdapterDatabase.saveNameDisplay(number2, cursor.getInt(0));
                }
            }
        }

        // Kite history entries get no call button and can't be clicked
        if (number2.startsWith(IS_KITE_HISTORY) || number2.contains("uri too long")){
            viewHolder.btnCall.setVisibility(View.GONE);
            viewHolder.llContact.setClickable(false);
            viewHolder.llContact.setEnabled(false);
        } else {
            // Views are recycled, so ordinary rows must turn the button and row back on, not only
            // customer rows turn them off.
            viewHolder.btnCall.setVisibility(View.VISIBLE);
            viewHolder.llContact.setClickable(true);
            viewHolder.llContact.setEnabled(true);
        }

        // Display times call
        int type=cursor.getInt(8);
        // Column 8 is the call type switched on below; column 4 is passed to DateFormat.format,
        // which reads a Number as epoch milliseconds.
        long times=cursor.getLong(4);

        // Built on each bind with the device's default locale and time zone; the output is the
        // time, two spaces, then day.month.year.
        DateFormat df = new SimpleDateFormat("HH:mm:ss  dd.MM.yyyy");
        String date = df.format(times);
        viewHolder.tvPhoneNumber.setText(date);

        // 1: incoming, 2: outgoing, 3: missed
        switch (type) {
            case 1:
                viewHolder.tvPhoneNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_call_received_black_24dp, 0, 0, 0);
                break;
            case 2:
                viewHolder.tvPhoneNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_call_made_black_24dp, 0, 0, 0);
                break;
            case 3:
                viewHolder.tvPhoneNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_call_missed_black_24dp, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // super.newView inflates the layout id given to the constructor.
        View view = super.newView(context, cursor, parent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.llContact = (LinearLayout) view.findViewById(R.id.llContact);
        viewHolder.imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
        viewHolder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        viewHolder.tvPhoneNumber = (TextView) view.findViewById(R.id.tvPhoneNumber);
        viewHolder.btnCall = (Button) view.findViewById(R.id.btnCall);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public Cursor getCursor() {
        return super.getCursor();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Checks isClosed first, so a second call does nothing; after closing, bindView can no longer
     * query Realm.
     */
    public void closeRealm(){
        if (!mRealm.isClosed()){
            mRealm.close();
        }
    }
}
