/*
 * Lists stored call history entries. Each row shows a name, an avatar, a direction icon next to
 * the call time, and a call button. For each row, onBindRealmViewHolder opens a default Realm to
 * look up the RUser matching the other party's username; for outgoing non-conference calls with no
 * user, it also looks up an ABContact by phone. It chooses the name and avatar from the call's
 * direction, missed and conference flags, then closes that Realm. Taps on the button or row go to
 * the CallHistoryAdapterClick set through setListener. getItemCount reports 0 once the results are
 * no longer valid.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RCallHistory;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.model.ABContact;
import dorlenex.htk.com.antbuddynhg.service.DorlenexApplication;
import dorlenex.htk.com.antbuddynhg.util.Gravatar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.realm.Realm;
import io.realm.RealmBasedRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.RealmViewHolder;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CallHistoryAdapter extends RealmBasedRecyclerViewAdapter<RCallHistory,
        CallHistoryAdapter.CallHistoryViewHolder> {

    /**
     * Receives call taps; it stays null until setListener is called.
     */
    CallHistoryAdapterClick listener;
    /**
     * Holds the results passed to the constructor and shadows the base adapter's field of the same
     * name. getItemCount and onBindRealmViewHolder read this copy.
     */
    RealmResults<RCallHistory> realmResults;

    public CallHistoryAdapter(
            Context context,
            RealmResults<RCallHistory> realmResults,
            boolean automaticUpdate,
            boolean animateResults,
            String animateExtraColumnName) {
        super(context, realmResults, automaticUpdate, animateResults, animateExtraColumnName);
        this.realmResults = realmResults;
    }

    @Override
    public CallHistoryViewHolder onCreateRealmViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the application instance from DorlenexApplication, not with the
        // parent's context or the base adapter's inflater.
        Context context = DorlenexApplication.getInstance();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.row_call_history, parent, false);
        return new CallHistoryViewHolder(view);
    }

    @Override
    public void onBindRealmViewHolder(CallHistoryViewHolder holder, int position) {
        Context context = DorlenexApplication.getInstance();
        final RCallHistory callHistory = realmResults.get(position);
        // A null entry leaves every view of the row untouched.
        if (callHistory != null) {
            // A Realm instance is opened for each bind and closed at the end of this block, and
            // every lookup below runs on it.
            Realm realm = Realm.getDefaultInstance();
            RUser user;

            // Incoming (received or missed) calls
            if (!callHistory.realmGet$isIamMakingCall()) {
                // Missed and received calls differ only in the direction icon. Both show the
                // caller's username and look up the RUser by it.
                if (callHistory.realmGet$isMissedCall()) {
                    holder.tv_user_name.setText(callHistory.getFrom());
                    user = realm.where(RUser.class).equalTo("username", callHistory.getFrom()).findFirst();
                    holder.tvPhoneNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_call_missed_black_24dp, 0, 0, 0);

                    // Kite calls always use the caller's identicon, even when an RUser exists, and
                    // cache only the transformed result on disk. The "?d=identicon" suffix is
                    // Gravatar's parameter for a generated identicon when no image exists. If the
                    // call is not a kite call, a found RUser supplies its avatar URL, and an
                    // unknown caller falls back to the identicon.
                    if (callHistory.realmGet$isKiteCall()) {
                        Glide.with(context)
                                .load(Gravatar.gravatarUrl(callHistory.getFrom()) + "?d=identicon")
                                .override(60, 60)
                                .bitmapTransform(new CropCircleTransformation(context))
                                .placeholder(R.drawable.ic_avatar_defaul)
                                .error(R.drawable.ic_avatar_defaul)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(holder.imgAvatar);
                    } else if (user != null) {
                        Glide.with(context)
                                .load(user.getAvatar())
                                .override(60,60)
                                .bitmapTransform(new CropCircleTransformation(context))
                                .placeholder(R.drawable.ic_avatar_defaul)
                                .error(R.drawable.ic_avatar_defaul)
                                .into(holder.imgAvatar);
                    } else {
                        Glide.with(context)
                                .load(Gravatar.gravatarUrl(callHistory.getFrom()) + "?d=identicon")
                                .override(60,60)
                                .bitmapTransform(new CropCircleTransformation(context))
                                .placeholder(R.drawable.ic_avatar_defaul)
                                .error(R.drawable.ic_avatar_defaul)
                                .into(holder.imgAvatar);
                    }
                } else {
                    // Received calls use the same three-way avatar choice as missed ones; only the
                    // icon set above differs.
                    holder.tv_user_name.setText(callHistory.getFrom());
                    user = realm.where(RUser.class).equalTo("username", callHistory.getFrom()).findFirst();
                    holder.tvPhoneNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_call_received_black_24dp, 0, 0, 0);

                    if (callHistory.realmGet$isKiteCall()) {
                        Glide.with(context)
                                .load(Gravatar.gravatarUrl(callHistory.getFrom()) + "?d=identicon")
                                .override(60,60)
                                .bitmapTransform(new CropCircleTransformation(context))
                                .placeholder(R.drawable.ic_avatar_defaul)
                                .error(R.drawable.ic_avatar_defaul)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(holder.imgAvatar);
                    } else if (user != null) {
                        Glide.with(context)
                                .load(user.getAvatar())
                                .override(60,60)
                                .bitmapTransform(new CropCircleTransformation(context))
                                .placeholder(R.drawable.ic_avatar_defaul)
                                .error(R.drawable.ic_avatar_defaul)
                                .into(holder.imgAvatar);
                    } else {
                        Glide.with(context)
                                .load(Gravatar.gravatarUrl(callHistory.getFrom()) + "?d=identicon")
                                .override(60,60)
                                .bitmapTransform(new CropCircleTransformation(context))
                                .placeholder(R.drawable.ic_avatar_defaul)
                                .error(R.drawable.ic_avatar_defaul)
                                .into(holder.imgAvatar);
                    }
                }
            } else {
                // Outgoing calls look the user up by the callee (getTo) instead of the caller.
                user = realm.where(RUser.class).equalTo("username", callHistory.getTo()).findFirst();

                // Conference calls show the group name and the group icon. The RUser lookup is not
                // used for display here, but it still decides the isPhone value sent on a tap.
                if (callHistory.realmGet$isConferenceCall()) {
                    holder.tv_user_name.setText(callHistory.getGroupName());
                    Glide.with(context)
                            .load(R.drawable.ic_group_recent)
                            .override(60,60)
                            .bitmapTransform(new CropCircleTransformation(context))
                            .placeholder(R.drawable.ic_avatar_defaul)
                            .error(R.drawable.ic_avatar_defaul)
                            .into(holder.imgAvatar);
                } else {
                    if (user != null) {
                        holder.tv_user_name.setText(callHistory.getTo());
                        Glide.with(context)
                                .load(user.getAvatar())
                                .override(60,60)
                                .bitmapTransform(new CropCircleTransformation(context))
                                .placeholder(R.drawable.ic_avatar_defaul)
                                .error(R.drawable.ic_avatar_defaul)
                                .into(holder.imgAvatar);
                    } else {
                        holder.tv_user_name.setText(callHistory.getTo());

                        // With no matching user, the callee string is tried as an ABContact phone
                        // number. The identicon request starts first; when a contact is found, a
                        // second Glide request into the same view replaces it, the contact's name
                        // overwrites the label, and ab_contact becomes the placeholder and error
                        // image.
                        ABContact contact = realm.where(ABContact.class).equalTo("phone", callHistory.getTo()).findFirst();
                        Glide.with(context)
                                .load(Gravatar.gravatarUrl(callHistory.getTo()) + "?d=identicon")
                                .override(60,60)
                                .bitmapTransform(new CropCircleTransformation(context))
                                .placeholder(R.drawable.ic_avatar_defaul)
                                .error(R.drawable.ic_avatar_defaul)
                                .into(holder.imgAvatar);

                        if (contact != null) {
                            holder.tv_user_name.setText(contact.getName());
                            Glide.with(context)
                                    .load("")
                                    .override(60,60)
                                    .bitmapTransform(new CropCircleTransformation(context))
                                    .placeholder(R.drawable.ab_contact)
                                    .error(R.drawable.ab_contact)
                                    .into(holder.imgAvatar);
                        }
                    }
                }
                // This runs after every outgoing branch, so each outgoing row, conference or not,
                // gets the call-made icon.
                holder.tvPhoneNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_call_made_black_24dp, 0, 0, 0);
            }

            // Kite calls hide the call button and disable row taps. Other calls set both back,
            // which matters because a recycled row may still carry the disabled state.
            if (callHistory.realmGet$isKiteCall()) {
                holder.btnCall.setVisibility(View.GONE);
                holder.llContact.setClickable(false);
                holder.llContact.setEnabled(false);
            } else {
                holder.btnCall.setVisibility(View.VISIBLE);
                holder.llContact.setClickable(true);
                holder.llContact.setEnabled(true);
            }

            // Shows the call time in the phone number label
            holder.tvPhoneNumber.setText(callHistory.getTime());

            // Captures the user found during this bind for the click handlers. Whether it is null
            // alone decides isPhone.
            final RUser finalUser = user;
            // A tap reports the other party: getTo for outgoing calls, getFrom otherwise. isPhone
            // is true when no RUser matched, and isConference copies the call's flag. For example,
            // an outgoing non-conference call to "0901" with no matching user gives
            // callClick("0901", true, false).
            holder.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callHistory.realmGet$isIamMakingCall()) {
                        if (finalUser == null) { //goi den so
                            listener.callClick(
                                    callHistory.getTo(),
                                    true,
                                    callHistory.realmGet$isConferenceCall());
                        } else {
                            listener.callClick(
                                    callHistory.getTo(),
                                    false,
                                    callHistory.realmGet$isConferenceCall());
                        }
                    } else {
                        if (finalUser == null) { //goi den so
                            listener.callClick(
                                    callHistory.getFrom(),
                                    true,
                                    callHistory.realmGet$isConferenceCall());
                        } else {
                            listener.callClick(
                                    callHistory.getFrom(),
                                    false,
                                    callHistory.realmGet$isConferenceCall());
                        }
                    }
                }
            });

            // Row taps send exactly the same arguments as the button. A disabled llContact
            // performs no click, so kite rows never reach this handler.
            holder.llContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callHistory.realmGet$isIamMakingCall()) {
                        if (finalUser == null) { //goi den so
                            listener.callClick(
                                    callHistory.getTo(),
                                    true,
                                    callHistory.realmGet$isConferenceCall());
                        } else {
                            listener.callClick(
                                    callHistory.getTo(),
                                    false,
                                    callHistory.realmGet$isConferenceCall());
                        }
                    } else {
                        if (finalUser == null) { //goi den so
                            listener.callClick(
                                    callHistory.getFrom(),
                                    true,
                                    callHistory.realmGet$isConferenceCall());
                        } else {
                            listener.callClick(
                                    callHistory.getFrom(),
                                    false,
                                    callHistory.realmGet$isConferenceCall());
                        }
                    }
                }
            });
            // Closes the instance opened at the start of this bind, after every lookup and
            // listener assignment.
            realm.close();
        }
    }

    /**
     * Must be called before the first tap, since both click handlers call listener without a null
     * check.
     */
    public void setListener(CallHistoryAdapterClick listener) {
        this.listener = listener;
    }

    public class CallHistoryViewHolder extends RealmViewHolder {

        public LinearLayout llContact;
        public ImageView imgAvatar;
        public TextView tv_user_name;
        public TextView tvPhoneNumber;
        public Button btnCall;

        public CallHistoryViewHolder(View itemView) {
            super(itemView);

            llContact = (LinearLayout) itemView.findViewById(R.id.llContact);
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvPhoneNumber = (TextView) itemView.findViewById(R.id.tvPhoneNumber);
            btnCall = (Button) itemView.findViewById(R.id.btnCall);
        }
    }

    @Override
    public int getItemCount() {
        // isValid is false once the Realm behind the results is closed. Returning 0 then keeps the
        // list empty instead of reading the results.
        if (!realmResults.isValid()) {
            return 0;
        }
        return realmResults.size();
    }


    /**
     * phone is the other party's identifier, isPhone is true when no RUser with that username was
     * found at bind time, and isConference mirrors the entry's conference flag.
     */
    public interface CallHistoryAdapterClick{
        void callClick(String phone, boolean isPhone, boolean isConference);
    }

}
