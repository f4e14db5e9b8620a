/*
 * Backspace handler for the emoji popup that passes the captured activity and the clicked view to
 * ChatNewActivity.onEmojiBackspaceClicked; each create call builds a new instance because each
 * holds its own activity.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.view.View;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

final class EmojiBackspaceClickListener implements EmojiconsPopup.OnEmojiconBackspaceClickedListener {
    private final ChatNewActivity activity;

    private EmojiBackspaceClickListener(ChatNewActivity chatNewActivity) {
        this.activity = chatNewActivity;
    }

    public static EmojiconsPopup.OnEmojiconBackspaceClickedListener create(ChatNewActivity chatNewActivity) {
        return new EmojiBackspaceClickListener(chatNewActivity);
    }

    public void onEmojiconBackspaceClicked(View view) {
        ChatNewActivity.onEmojiBackspaceClicked(this.activity, view);
    }
}
