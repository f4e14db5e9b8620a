/*
 * Realm write block that hands the realm given to execute, with the activity captured at creation,
 * to ChatNewActivity.addNewMessageDivider, so that static method runs inside whatever transaction
 * the caller opens.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import io.realm.Realm;

/**
 * Second Realm write block of handleNewMessage, separate from RemoveNewMessageDividerTransaction's.
 */
final class AddNewMessageDividerTransaction implements Realm.Transaction {
    private final ChatNewActivity activity;

    private AddNewMessageDividerTransaction(ChatNewActivity chatNewActivity) {
        this.activity = chatNewActivity;
    }

    public static Realm.Transaction create(ChatNewActivity chatNewActivity) {
        return new AddNewMessageDividerTransaction(chatNewActivity);
    }

    public void execute(Realm realm) {
        ChatNewActivity.addNewMessageDivider(this.activity, realm);
    }
}
