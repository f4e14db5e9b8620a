package dorlenex.htk.com.antbuddynhg.modules.chat;

import io.realm.Realm;

/**
 * Realm write block used by handleNewMessage to change stored messages for this activity.
 */
final class RemoveNewMessageDividerTransaction implements Realm.Transaction {
    private final ChatNewActivity arg$1;

    private RemoveNewMessageDividerTransaction(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static Realm.Transaction lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new RemoveNewMessageDividerTransaction(chatNewActivity);
    }

    /**
     * Runs inside one Realm transaction.
     */
    public void execute(Realm realm) {
        ChatNewActivity._lambda$handleNewMessage$7(this.arg$1, realm);
    }
}
