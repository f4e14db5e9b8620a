/*
 * Click handler that stores a chat adapter, a message and that message's list position when
 * created. On a click it passes all three, plus the clicked view, to
 * ChatNewAdapter.onMyFileDownloadClick.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.view.View;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;

final class ShowMeFileClickListener implements View.OnClickListener {
  private final ChatNewAdapter adapter;
  private final RChatMessage message;
  private final int position;

  private ShowMeFileClickListener(ChatNewAdapter adapter, RChatMessage message, int position) {
    this.adapter = adapter;
    this.message = message;
    this.position = position;
  }

  public static View.OnClickListener create(ChatNewAdapter adapter, RChatMessage message, int position) {
    return new ShowMeFileClickListener(adapter, message, position);
  }

  @Override
  public void onClick(View view) {
    // The position is the value captured at creation and is not looked up again at click time.
    ChatNewAdapter.onMyFileDownloadClick(adapter, message, position, view);
  }
}
