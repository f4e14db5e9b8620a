/*
 * Runnable that calls ChatNewActivity.scrollAfterKeyboardShown with the captured activity when
 * run, so the scroll can be posted and run later rather than inline.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

final class ScrollAfterKeyboardRunnable implements Runnable {
    private final ChatNewActivity activity;

    private ScrollAfterKeyboardRunnable(ChatNewActivity chatNewActivity) {
        this.activity = chatNewActivity;
    }

    public static Runnable create(ChatNewActivity chatNewActivity) {
        return new ScrollAfterKeyboardRunnable(chatNewActivity);
    }

    public void run() {
        ChatNewActivity.scrollAfterKeyboardShown(this.activity);
    }
}
