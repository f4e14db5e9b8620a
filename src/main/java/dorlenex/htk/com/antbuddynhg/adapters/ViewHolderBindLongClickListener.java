/*
 * Long-click counterpart of the row click handler: it captures a message listener, a message and
 * its position, and forwards them with the view to ChatNewAdapter.ViewHolder.onRowLongClick.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.view.View;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;

final class ViewHolderBindLongClickListener implements View.OnLongClickListener {
  private final ChatNewAdapter.OnMessageListener listener;
  private final RChatMessage message;
  private final int position;

  private ViewHolderBindLongClickListener(ChatNewAdapter.OnMessageListener listener, RChatMessage message, int position) {
    this.listener = listener;
    this.message = message;
    this.position = position;
  }

  public static View.OnLongClickListener create(ChatNewAdapter.OnMessageListener listener, RChatMessage message, int position) {
    return new ViewHolderBindLongClickListener(listener, message, position);
  }

  @Override
  public boolean onLongClick(View view) {
    // The returned boolean goes back to Android; true marks the long press as consumed, so no
    // ordinary click is delivered for it.
    return ChatNewAdapter.ViewHolder.onRowLongClick(listener, message, position, view);
  }
}
