package dorlenex.htk.com.antbuddynhg.modules.chat;

import io.realm.Realm;

/**
 * Realm transaction that carries the activity and a string into the write block.
 */
final class StoreLoadMoreRowTransaction implements Realm.Transaction {
    private final ChatNewActivity arg$1;
    private final String arg$2;

    private StoreLoadMoreRowTransaction(ChatNewActivity chatNewActivity, String str) {
        this.arg$1 = chatNewActivity;
        this.arg$2 = str;
    }

    public static Realm.Transaction lambdaFactory$(ChatNewActivity chatNewActivity, String str) {
        return new StoreLoadMoreRowTransaction(chatNewActivity, str);
    }

    /**
     * Realm calls this inside the write transaction; writes done here commit or roll back
     * together.
     */
    public void execute(Realm realm) {
        ChatNewActivity._lambda$null$16(this.arg$1, this.arg$2, realm);
    }
}
