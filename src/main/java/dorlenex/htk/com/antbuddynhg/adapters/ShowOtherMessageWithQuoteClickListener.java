/*
 * Click handler that keeps an adapter and a user and, when clicked, passes both with the clicked
 * view to ChatNewAdapter.onOtherMessageWithQuoteAvatarClick; it carries no message or position.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.view.View;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;

final class ShowOtherMessageWithQuoteClickListener implements View.OnClickListener {
  private final ChatNewAdapter adapter;
  private final RUser user;

  private ShowOtherMessageWithQuoteClickListener(ChatNewAdapter adapter, RUser user) {
    this.adapter = adapter;
    this.user = user;
  }

  public static View.OnClickListener create(ChatNewAdapter adapter, RUser user) {
    return new ShowOtherMessageWithQuoteClickListener(adapter, user);
  }

  @Override
  public void onClick(View view) {
    ChatNewAdapter.onOtherMessageWithQuoteAvatarClick(adapter, user, view);
  }
}
