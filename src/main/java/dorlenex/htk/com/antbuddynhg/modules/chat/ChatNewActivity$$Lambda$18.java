package dorlenex.htk.com.antbuddynhg.modules.chat;

/**
 * Runnable holding the activity for a nested step of a setupButtonPopup handler.
 */
final class ChatNewActivity$$Lambda$18 implements Runnable {
    private final ChatNewActivity arg$1;

    private ChatNewActivity$$Lambda$18(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static Runnable lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new ChatNewActivity$$Lambda$18(chatNewActivity);
    }

    public void run() {
        ChatNewActivity._lambda$null$3(this.arg$1);
    }
}
