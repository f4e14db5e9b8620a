package dorlenex.htk.com.antbuddynhg.modules.chat;

/**
 * Runnable holding the activity for a nested step of a setupButtonPopup handler.
 */
final class ScrollAfterKeyboardRunnable implements Runnable {
    private final ChatNewActivity arg$1;

    private ScrollAfterKeyboardRunnable(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static Runnable lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new ScrollAfterKeyboardRunnable(chatNewActivity);
    }

    public void run() {
        ChatNewActivity._lambda$null$3(this.arg$1);
    }
}
