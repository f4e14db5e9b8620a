/*
 * Realm write block that, when a caller's transaction runs it, passes the open realm and the
 * captured activity to ChatNewActivity.removeNewMessageDivider, so the removal happens within that
 * write.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import io.realm.Realm;

final class RemoveNewMessageDividerTransaction implements Realm.Transaction {
    private final ChatNewActivity activity;

    private RemoveNewMessageDividerTransaction(ChatNewActivity chatNewActivity) {
        this.activity = chatNewActivity;
    }

    public static Realm.Transaction create(ChatNewActivity chatNewActivity) {
        return new RemoveNewMessageDividerTransaction(chatNewActivity);
    }

    public void execute(Realm realm) {
        ChatNewActivity.removeNewMessageDivider(this.activity, realm);
    }
}
