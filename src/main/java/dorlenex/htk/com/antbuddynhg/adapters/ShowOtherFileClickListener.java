/*
 * Click handler that stores an adapter, a chat message and its list position when created. On a
 * click it passes them, with the clicked view, to ChatNewAdapter.onOtherFileDownloadClick.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.view.View;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;

final class ShowOtherFileClickListener implements View.OnClickListener {
  private final ChatNewAdapter adapter;
  private final RChatMessage message;
  private final int position;

  private ShowOtherFileClickListener(ChatNewAdapter adapter, RChatMessage message, int position) {
    this.adapter = adapter;
    this.message = message;
    this.position = position;
  }

  public static View.OnClickListener create(ChatNewAdapter adapter, RChatMessage message, int position) {
    return new ShowOtherFileClickListener(adapter, message, position);
  }

  @Override
  public void onClick(View view) {
    // The message and position are the ones fixed at create time, not the row's current ones.
    ChatNewAdapter.onOtherFileDownloadClick(adapter, message, position, view);
  }
}
