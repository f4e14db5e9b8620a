/*
 * Click handler that passes the captured activity and the clicked view to
 * ChatNewActivity.onTextSendClicked.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.view.View;

final class TextSendClickListener implements View.OnClickListener {
    private final ChatNewActivity activity;

    private TextSendClickListener(ChatNewActivity chatNewActivity) {
        this.activity = chatNewActivity;
    }

    public static View.OnClickListener create(ChatNewActivity chatNewActivity) {
        return new TextSendClickListener(chatNewActivity);
    }

    public void onClick(View view) {
        ChatNewActivity.onTextSendClicked(this.activity, view);
    }
}
