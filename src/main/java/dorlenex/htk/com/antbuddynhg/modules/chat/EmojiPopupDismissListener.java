/*
 * Dismiss handler that calls ChatNewActivity.onEmojiPopupDismissed with the activity captured at
 * creation whenever the emoji PopupWindow closes.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.widget.PopupWindow;

final class EmojiPopupDismissListener implements PopupWindow.OnDismissListener {
    private final ChatNewActivity activity;

    private EmojiPopupDismissListener(ChatNewActivity chatNewActivity) {
        this.activity = chatNewActivity;
    }

    public static PopupWindow.OnDismissListener create(ChatNewActivity chatNewActivity) {
        return new EmojiPopupDismissListener(chatNewActivity);
    }

    public void onDismiss() {
        ChatNewActivity.onEmojiPopupDismissed(this.activity);
    }
}
