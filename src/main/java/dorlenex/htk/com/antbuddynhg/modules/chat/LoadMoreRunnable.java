/*
 * Runnable that fixes an oldest-time string at creation and, when run, passes it with the captured
 * activity to ChatNewActivity.loadMore, so the call can be posted with its argument already bound.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

final class LoadMoreRunnable implements Runnable {
    private final ChatNewActivity activity;
    private final String oldestTime;

    private LoadMoreRunnable(ChatNewActivity chatNewActivity, String oldestTime) {
        this.activity = chatNewActivity;
        this.oldestTime = oldestTime;
    }

    public static Runnable create(ChatNewActivity chatNewActivity, String oldestTime) {
        return new LoadMoreRunnable(chatNewActivity, oldestTime);
    }

    public void run() {
        ChatNewActivity.loadMore(this.activity, this.oldestTime);
    }
}
