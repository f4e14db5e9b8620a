package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.view.View;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

/**
 * Forwards the emoji panel's backspace key to the activity, which acts on the text input.
 */
final class EmojiBackspaceClickListener implements EmojiconsPopup.OnEmojiconBackspaceClickedListener {
    private final ChatNewActivity arg$1;

    private EmojiBackspaceClickListener(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static EmojiconsPopup.OnEmojiconBackspaceClickedListener lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new EmojiBackspaceClickListener(chatNewActivity);
    }

    /**
     * The view is the backspace button that was tapped.
     */
    public void onEmojiconBackspaceClicked(View view) {
        ChatNewActivity._lambda$setupButtonPopup$2(this.arg$1, view);
    }
}
