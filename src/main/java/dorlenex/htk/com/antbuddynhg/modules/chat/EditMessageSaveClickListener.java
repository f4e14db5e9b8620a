package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.content.DialogInterface;

import github.ankushsachdeva.emojicon.EmojiconEditText;

/**
 * Confirm button of the edit-message dialog; holds the string and the edit field given when the
 * dialog was built.
 */
final class EditMessageSaveClickListener implements DialogInterface.OnClickListener {
    private final ChatNewActivity arg$1;
    private final String arg$2;
    private final EmojiconEditText arg$3;

    private EditMessageSaveClickListener(ChatNewActivity chatNewActivity, String str, EmojiconEditText emojiconEditText) {
        this.arg$1 = chatNewActivity;
        this.arg$2 = str;
        this.arg$3 = emojiconEditText;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(ChatNewActivity chatNewActivity, String str, EmojiconEditText emojiconEditText) {
        return new EditMessageSaveClickListener(chatNewActivity, str, emojiconEditText);
    }

    /**
     * The field is read when clicked, so it holds the text the user typed, not the starting text.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        ChatNewActivity._lambda$showPopupEditMessage$5(this.arg$1, this.arg$2, this.arg$3, dialogInterface, i);
    }
}
