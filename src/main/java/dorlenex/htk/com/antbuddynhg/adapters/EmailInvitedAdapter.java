/*
 * Lists a caller-supplied list of email strings, one row per address, each with a remove button. A
 * remove click reports the row's current adapter position through the OnRemoveClickedListener
 * registered with setOnRemoveClickedListener. The adapter itself never changes emails; row count
 * and contents follow whatever the shared list holds when RecyclerView asks.
 * setOnRemoveClickedListener must be called before a remove button can be clicked, since the click
 * calls mCallback directly.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;

import java.util.List;

public class EmailInvitedAdapter extends RecyclerView.Adapter<EmailInvitedAdapter.MyViewHolder> {
    private static final String TAG = EmailInvitedAdapter.class.getSimpleName();
    /**
     * Stored by reference as passed to the constructor, so changes made elsewhere to this list are
     * what getItemCount and onBindViewHolder see.
     */
    List<String> emails;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvEmail;
        private final ImageButton buttonRemove;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvEmail = (TextView) itemView.findViewById(R.id.tvEmail);
            buttonRemove = (ImageButton) itemView.findViewById(R.id.image_button_remove);
        }
    }

    OnRemoveClickedListener mCallback;

    public interface OnRemoveClickedListener {
        /**
         * Receives the adapter position of the row whose remove button was pressed.
         */
        public void ShareClicked(int position);
    }


    public void setOnRemoveClickedListener(OnRemoveClickedListener mCallback) {
        this.mCallback = mCallback;
    }

    public EmailInvitedAdapter(Context context, List<String> emails) {
        this.emails = emails;
        this.context = context;
    }

    @Override
    public EmailInvitedAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_invite_email, parent, false);
        return new EmailInvitedAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EmailInvitedAdapter.MyViewHolder holder, final int position) {
        final String emailInvite = emails.get(position);
        holder.tvEmail.setText(emailInvite);

        holder.buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read the current adapter position at click time, since rows may have shifted
                // after items were removed without rebinding.
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION is returned while the row is being removed or awaiting layout; such
                // clicks are dropped.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    mCallback.ShareClicked(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }
}
