package dorlenex.htk.com.antbuddynhg.modules.chat;

/**
 * Runnable bound to the activity for a step of sendMessage, usually posted to another thread.
 */
final class ScrollAfterSendFileRunnable implements Runnable {
    private final ChatNewActivity arg$1;

    private ScrollAfterSendFileRunnable(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static Runnable lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new ScrollAfterSendFileRunnable(chatNewActivity);
    }

    public void run() {
        ChatNewActivity._lambda$sendMessage$13(this.arg$1);
    }
}
