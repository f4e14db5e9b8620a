package dorlenex.htk.com.antbuddynhg.modules.chat;

import io.realm.Realm;

/**
 * Second Realm write block of handleNewMessage, separate from RemoveNewMessageDividerTransaction's.
 */
final class AddNewMessageDividerTransaction implements Realm.Transaction {
    private final ChatNewActivity arg$1;

    private AddNewMessageDividerTransaction(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static Realm.Transaction lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new AddNewMessageDividerTransaction(chatNewActivity);
    }

    /**
     * Runs inside its own Realm transaction.
     */
    public void execute(Realm realm) {
        ChatNewActivity._lambda$handleNewMessage$8(this.arg$1, realm);
    }
}
