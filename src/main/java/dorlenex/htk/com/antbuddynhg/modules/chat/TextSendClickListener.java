package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.view.View;

/**
 * Click listener set in setupButtonPopup that hands the tapped view to the activity.
 */
final class TextSendClickListener implements View.OnClickListener {
    private final ChatNewActivity arg$1;

    private TextSendClickListener(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static View.OnClickListener lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new TextSendClickListener(chatNewActivity);
    }

    public void onClick(View view) {
        ChatNewActivity._lambda$setupButtonPopup$4(this.arg$1, view);
    }
}
