/*
 * Timer task that checks, on the timer thread, whether the chat state label is showing. If it is,
 * the task posts a UI-thread step that restarts the subtitle loop, shows the subtitle and hides
 * the state label.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.view.View;

import java.util.TimerTask;

class ShowSubTitleTimerTask extends TimerTask {
    final ChatNewActivity chatActivity;

    class ShowSubTitleRunnable implements Runnable {
        ShowSubTitleRunnable() {
        }

        public void run() {
            chatActivity.loopSubTitle(true);
            chatActivity.textSubTitleChat.setVisibility(View.VISIBLE);
            chatActivity.textStateChat.setVisibility(View.GONE);
        }
    }

    ShowSubTitleTimerTask(ChatNewActivity chatNewActivity) {
        this.chatActivity = chatNewActivity;
    }

    public void run() {
        // Switch back from the chat state text to the subtitle
        if (chatActivity.textStateChat != null && chatActivity.textSubTitleChat != null && chatActivity.textStateChat.getVisibility() == View.VISIBLE) {
            chatActivity.runOnUiThread(new ShowSubTitleRunnable());
        }
    }
}
