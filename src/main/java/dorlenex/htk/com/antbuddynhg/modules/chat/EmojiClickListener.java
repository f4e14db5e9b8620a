/*
 * Emoji grid click handler that passes the chosen Emojicon with the captured activity to
 * ChatNewActivity.onEmojiClicked; create returns a fresh instance each time, and each is bound to
 * one activity.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

final class EmojiClickListener implements EmojiconGridView.OnEmojiconClickedListener {
    private final ChatNewActivity activity;

    private EmojiClickListener(ChatNewActivity chatNewActivity) {
        this.activity = chatNewActivity;
    }

    public static EmojiconGridView.OnEmojiconClickedListener create(ChatNewActivity chatNewActivity) {
        return new EmojiClickListener(chatNewActivity);
    }

    public void onEmojiconClicked(Emojicon emojicon) {
        ChatNewActivity.onEmojiClicked(this.activity, emojicon);
    }
}
