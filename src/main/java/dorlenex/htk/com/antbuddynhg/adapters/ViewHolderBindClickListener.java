/*
 * Row click handler that captures a message listener, a message and its position. On a click it
 * hands them, with the view, to ChatNewAdapter.ViewHolder.onRowClick instead of calling the
 * listener directly.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.view.View;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;

final class ViewHolderBindClickListener implements View.OnClickListener {
  private final ChatNewAdapter.OnMessageListener listener;
  private final RChatMessage message;
  private final int position;

  private ViewHolderBindClickListener(ChatNewAdapter.OnMessageListener listener, RChatMessage message, int position) {
    this.listener = listener;
    this.message = message;
    this.position = position;
  }

  public static View.OnClickListener create(ChatNewAdapter.OnMessageListener listener, RChatMessage message, int position) {
    return new ViewHolderBindClickListener(listener, message, position);
  }

  @Override
  public void onClick(View view) {
    // The position passed on is the one captured when this handler was created.
    ChatNewAdapter.ViewHolder.onRowClick(listener, message, position, view);
  }
}
