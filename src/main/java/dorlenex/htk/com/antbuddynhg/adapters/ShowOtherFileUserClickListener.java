/*
 * Click handler that keeps an adapter and a user and, when clicked, passes both with the clicked
 * view to ChatNewAdapter.onOtherFileAvatarClick; it carries no message or position.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.view.View;

import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;

final class ShowOtherFileUserClickListener implements View.OnClickListener {
  private final ChatNewAdapter adapter;
  private final RUser user;

  private ShowOtherFileUserClickListener(ChatNewAdapter adapter, RUser user) {
    this.adapter = adapter;
    this.user = user;
  }

  public static View.OnClickListener create(ChatNewAdapter adapter, RUser user) {
    return new ShowOtherFileUserClickListener(adapter, user);
  }

  @Override
  public void onClick(View view) {
    ChatNewAdapter.onOtherFileAvatarClick(adapter, user, view);
  }
}
