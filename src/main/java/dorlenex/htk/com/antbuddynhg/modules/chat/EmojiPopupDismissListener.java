package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.widget.PopupWindow;

/**
 * Forwards a popup dismissal to the activity's setupButtonPopup handler, holding the activity so
 * the callback can reach its state.
 */
final class EmojiPopupDismissListener implements PopupWindow.OnDismissListener {
    private final ChatNewActivity arg$1;

    private EmojiPopupDismissListener(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static PopupWindow.OnDismissListener lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new EmojiPopupDismissListener(chatNewActivity);
    }

    /**
     * Runs once per dismissal of the popup.
     */
    public void onDismiss() {
        ChatNewActivity._lambda$setupButtonPopup$0(this.arg$1);
    }
}
