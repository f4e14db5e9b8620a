/*
 * Realm write block holding an oldest-time string. When a caller's transaction executes it, the
 * realm, the string and the captured activity go to ChatNewActivity.storeLoadMoreRow, so the write
 * happens inside that transaction.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import io.realm.Realm;

final class StoreLoadMoreRowTransaction implements Realm.Transaction {
    private final ChatNewActivity activity;
    private final String oldestTime;

    private StoreLoadMoreRowTransaction(ChatNewActivity chatNewActivity, String oldestTime) {
        this.activity = chatNewActivity;
        this.oldestTime = oldestTime;
    }

    public static Realm.Transaction create(ChatNewActivity chatNewActivity, String oldestTime) {
        return new StoreLoadMoreRowTransaction(chatNewActivity, oldestTime);
    }

    public void execute(Realm realm) {
        ChatNewActivity.storeLoadMoreRow(this.activity, this.oldestTime, realm);
    }
}
