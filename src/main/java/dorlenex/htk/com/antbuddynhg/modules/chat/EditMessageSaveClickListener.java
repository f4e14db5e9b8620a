/*
 * Dialog button handler that captures the activity, the edited message's id and the input field
 * when it is created. On click it passes all three, with the dialog and button index, to
 * ChatNewActivity.onEditMessageSave. The handler therefore receives the field object itself rather
 * than a copy of its text.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.content.DialogInterface;

import github.ankushsachdeva.emojicon.EmojiconEditText;

final class EditMessageSaveClickListener implements DialogInterface.OnClickListener {
    private final ChatNewActivity activity;
    private final String messageId;
    private final EmojiconEditText editText;

    private EditMessageSaveClickListener(ChatNewActivity chatNewActivity, String messageId, EmojiconEditText editText) {
        this.activity = chatNewActivity;
        this.messageId = messageId;
        this.editText = editText;
    }

    public static DialogInterface.OnClickListener create(ChatNewActivity chatNewActivity, String messageId, EmojiconEditText editText) {
        return new EditMessageSaveClickListener(chatNewActivity, messageId, editText);
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        ChatNewActivity.onEditMessageSave(this.activity, this.messageId, this.editText, dialogInterface, which);
    }
}
