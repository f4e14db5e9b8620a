/*
 * Runnable wrapping ChatNewActivity.scrollAfterSendFile for the captured activity, so the scroll
 * can be posted to run later instead of immediately.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

final class ScrollAfterSendFileRunnable implements Runnable {
    private final ChatNewActivity activity;

    private ScrollAfterSendFileRunnable(ChatNewActivity chatNewActivity) {
        this.activity = chatNewActivity;
    }

    public static Runnable create(ChatNewActivity chatNewActivity) {
        return new ScrollAfterSendFileRunnable(chatNewActivity);
    }

    public void run() {
        ChatNewActivity.scrollAfterSendFile(this.activity);
    }
}
