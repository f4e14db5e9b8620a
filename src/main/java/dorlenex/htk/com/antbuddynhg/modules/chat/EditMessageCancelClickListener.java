/*
 * Dialog button handler kept as one shared instance with no state; create always returns that same
 * object, and each click passes the dialog and button index to
 * ChatNewActivity.onEditMessageCancel.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.content.DialogInterface;

final class EditMessageCancelClickListener implements DialogInterface.OnClickListener {
    private static final EditMessageCancelClickListener instance = new EditMessageCancelClickListener();

    private EditMessageCancelClickListener() {
    }

    public static DialogInterface.OnClickListener create() {
        return instance;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        ChatNewActivity.onEditMessageCancel(dialogInterface, which);
    }
}
