/*
 * Click handler that holds an adapter, a chat message and a user from the moment create is called.
 * It forwards each click, together with the clicked view, to ChatNewAdapter.onMyImageClick.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.view.View;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;

final class ShowMeImageClickListener implements View.OnClickListener {
  private final ChatNewAdapter adapter;
  private final RChatMessage message;
  private final RUser user;

  private ShowMeImageClickListener(ChatNewAdapter adapter, RChatMessage message, RUser user) {
    this.adapter = adapter;
    this.message = message;
    this.user = user;
  }

  /**
   * Static factory; the constructor is private, so this is the only way to obtain an instance.
   */
  public static View.OnClickListener create(ChatNewAdapter adapter, RChatMessage message, RUser user) {
    return new ShowMeImageClickListener(adapter, message, user);
  }

  @Override
  public void onClick(View view) {
    ChatNewAdapter.onMyImageClick(adapter, message, user, view);
  }
}
