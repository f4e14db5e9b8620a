package dorlenex.htk.com.antbuddynhg.modules.chat;

/**
 * Runnable bound to the activity for a step of sendMessage.
 */
final class ChatNewActivity$$Lambda$9 implements Runnable {
    private final ChatNewActivity arg$1;

    private ChatNewActivity$$Lambda$9(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static Runnable lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new ChatNewActivity$$Lambda$9(chatNewActivity);
    }

    public void run() {
        ChatNewActivity._lambda$sendMessage$9(this.arg$1);
    }
}
