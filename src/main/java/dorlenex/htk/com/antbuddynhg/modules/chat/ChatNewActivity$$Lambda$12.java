package dorlenex.htk.com.antbuddynhg.modules.chat;

/**
 * Runnable bound to the activity for a step of sendMessage, usually posted to another thread.
 */
final class ChatNewActivity$$Lambda$12 implements Runnable {
    private final ChatNewActivity arg$1;

    private ChatNewActivity$$Lambda$12(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static Runnable lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new ChatNewActivity$$Lambda$12(chatNewActivity);
    }

    public void run() {
        ChatNewActivity._lambda$sendMessage$13(this.arg$1);
    }
}
