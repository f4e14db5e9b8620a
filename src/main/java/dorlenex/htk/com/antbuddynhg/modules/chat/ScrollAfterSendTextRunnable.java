package dorlenex.htk.com.antbuddynhg.modules.chat;

/**
 * Runnable bound to the activity for a step of sendMessage.
 */
final class ScrollAfterSendTextRunnable implements Runnable {
    private final ChatNewActivity arg$1;

    private ScrollAfterSendTextRunnable(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static Runnable lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new ScrollAfterSendTextRunnable(chatNewActivity);
    }

    public void run() {
        ChatNewActivity._lambda$sendMessage$9(this.arg$1);
    }
}
