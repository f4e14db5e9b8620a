/*
 * Click handler that holds an adapter, a chat message and a user from the moment create is called.
 * It forwards each click, with the clicked view, to ChatNewAdapter.onOtherImageClick.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.view.View;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RChatMessage;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;

final class ShowOtherImageClickListener implements View.OnClickListener {
  private final ChatNewAdapter adapter;
  private final RChatMessage message;
  private final RUser user;

  private ShowOtherImageClickListener(ChatNewAdapter adapter, RChatMessage message, RUser user) {
    this.adapter = adapter;
    this.message = message;
    this.user = user;
  }

  public static View.OnClickListener create(ChatNewAdapter adapter, RChatMessage message, RUser user) {
    // Static factory; the constructor is private, so each handler is built here with its three
    // values fixed.
    return new ShowOtherImageClickListener(adapter, message, user);
  }

  @Override
  public void onClick(View view) {
    ChatNewAdapter.onOtherImageClick(adapter, message, user, view);
  }
}
