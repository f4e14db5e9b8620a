package dorlenex.htk.com.antbuddynhg.modules.chat;

/**
 * Captures the activity and one string for loadMoreFire, so each call gets its own instance.
 */
final class LoadMoreRunnable implements Runnable {
    private final ChatNewActivity arg$1;
    private final String arg$2;

    private LoadMoreRunnable(ChatNewActivity chatNewActivity, String str) {
        this.arg$1 = chatNewActivity;
        this.arg$2 = str;
    }

    public static Runnable lambdaFactory$(ChatNewActivity chatNewActivity, String str) {
        return new LoadMoreRunnable(chatNewActivity, str);
    }

    /**
     * Uses the string fixed at creation, not any later value.
     */
    public void run() {
        ChatNewActivity._lambda$loadMoreFire$17(this.arg$1, this.arg$2);
    }
}
