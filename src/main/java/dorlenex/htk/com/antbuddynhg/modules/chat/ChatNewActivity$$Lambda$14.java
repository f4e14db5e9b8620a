package dorlenex.htk.com.antbuddynhg.modules.chat;

import com.github.angads25.filepicker.controller.DialogSelectionListener;

/**
 * Receives the paths picked in the file dialog opened by openFileManager.
 */
final class ChatNewActivity$$Lambda$14 implements DialogSelectionListener {
    private final ChatNewActivity arg$1;

    private ChatNewActivity$$Lambda$14(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static DialogSelectionListener lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new ChatNewActivity$$Lambda$14(chatNewActivity);
    }

    /**
     * The array may hold several paths, one per selected file.
     */
    public void onSelectedFilePaths(String[] strArr) {
        ChatNewActivity._lambda$openFileManager$15(this.arg$1, strArr);
    }
}
