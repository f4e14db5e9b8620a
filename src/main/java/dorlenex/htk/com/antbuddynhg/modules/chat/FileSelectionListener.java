package dorlenex.htk.com.antbuddynhg.modules.chat;

import com.github.angads25.filepicker.controller.DialogSelectionListener;

/**
 * Receives the paths picked in the file dialog opened by openFileManager.
 */
final class FileSelectionListener implements DialogSelectionListener {
    private final ChatNewActivity arg$1;

    private FileSelectionListener(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static DialogSelectionListener lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new FileSelectionListener(chatNewActivity);
    }

    /**
     * The array may hold several paths, one per selected file.
     */
    public void onSelectedFilePaths(String[] strArr) {
        ChatNewActivity._lambda$openFileManager$15(this.arg$1, strArr);
    }
}
