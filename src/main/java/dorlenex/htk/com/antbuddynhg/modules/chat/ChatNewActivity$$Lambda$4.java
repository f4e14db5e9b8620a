package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.view.View;

/**
 * Click listener set in setupButtonPopup that hands the tapped view to the activity.
 */
final class ChatNewActivity$$Lambda$4 implements View.OnClickListener {
    private final ChatNewActivity arg$1;

    private ChatNewActivity$$Lambda$4(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static View.OnClickListener lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new ChatNewActivity$$Lambda$4(chatNewActivity);
    }

    public void onClick(View view) {
        ChatNewActivity._lambda$setupButtonPopup$4(this.arg$1, view);
    }
}
