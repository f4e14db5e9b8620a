package dorlenex.htk.com.antbuddynhg.modules.chat;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

/**
 * Forwards emoji picks from the grid to the activity so it can insert them into the input.
 */
final class EmojiClickListener implements EmojiconGridView.OnEmojiconClickedListener {
    private final ChatNewActivity arg$1;

    private EmojiClickListener(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static EmojiconGridView.OnEmojiconClickedListener lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new EmojiClickListener(chatNewActivity);
    }

    /**
     * Called once per tapped emoji.
     */
    public void onEmojiconClicked(Emojicon emojicon) {
        ChatNewActivity._lambda$setupButtonPopup$1(this.arg$1, emojicon);
    }
}
