/*
 * File picker selection handler that passes the array of chosen paths, exactly as received, with
 * the captured activity to ChatNewActivity.onFilesSelected; nothing here checks the array for null
 * or empty.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import com.github.angads25.filepicker.controller.DialogSelectionListener;

final class FileSelectionListener implements DialogSelectionListener {
    private final ChatNewActivity activity;

    private FileSelectionListener(ChatNewActivity chatNewActivity) {
        this.activity = chatNewActivity;
    }

    public static DialogSelectionListener create(ChatNewActivity chatNewActivity) {
        return new FileSelectionListener(chatNewActivity);
    }

    public void onSelectedFilePaths(String[] paths) {
        ChatNewActivity.onFilesSelected(this.activity, paths);
    }
}
