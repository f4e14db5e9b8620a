/*
 * Runnable wrapping ChatNewActivity.scrollAfterSendText for the captured activity, so the scroll
 * can be posted and run later.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

final class ScrollAfterSendTextRunnable implements Runnable {
    private final ChatNewActivity activity;

    private ScrollAfterSendTextRunnable(ChatNewActivity chatNewActivity) {
        this.activity = chatNewActivity;
    }

    public static Runnable create(ChatNewActivity chatNewActivity) {
        return new ScrollAfterSendTextRunnable(chatNewActivity);
    }

    public void run() {
        ChatNewActivity.scrollAfterSendText(this.activity);
    }
}
