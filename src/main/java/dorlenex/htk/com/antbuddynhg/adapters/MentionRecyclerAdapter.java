/*
 * Lists users as mention suggestions, each row showing "@" plus the username above the display
 * name. Tapping a row hands the username to the chat screen's MentionTextWatcher through
 * userClicked. The list given to the constructor is used directly, so its size and contents drive
 * getItemCount and binding.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatNewActivity;

import java.util.List;

public class MentionRecyclerAdapter extends RecyclerView.Adapter<MentionRecyclerAdapter.MentionUserViewHolder> {

    List<RUser> users;
    Context context;
    ChatNewActivity.MentionTextWatcher mentionTextWatcher;
    public  MentionRecyclerAdapter(Context context, List<RUser> data, ChatNewActivity.MentionTextWatcher mentionTextWatcher){
        users = data;
        this.context = context;
        this.mentionTextWatcher = mentionTextWatcher;
    }

    @Override
    public MentionUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_mention_user, parent, false);
        return new MentionUserViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MentionUserViewHolder holder, int position) {

        // Null entries are skipped, so a recycled row bound to a null user keeps its previous text
        // and click handler.
        final RUser user = users.get(position);

        if(user != null){
            holder.tv_username.setText("@"+user.getUsername());
            holder.tv_name.setText(user.getName());

            holder.mentionRowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the username is passed, not the user object.
                    mentionTextWatcher.userClicked(user.getUsername());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class MentionUserViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_username, tv_name;
        public View mentionRowView;

        public MentionUserViewHolder(View itemView) {
            super(itemView);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);

            // The whole row is the tap target.
            mentionRowView = itemView;

        }
    }
}
