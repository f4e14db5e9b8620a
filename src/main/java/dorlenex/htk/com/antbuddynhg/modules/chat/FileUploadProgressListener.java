/*
 * Upload progress listener kept as one shared instance with no state; each progress event passes
 * the uploaded and total byte counts to the static ChatNewActivity.logFileUploadProgress.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import com.androidnetworking.interfaces.UploadProgressListener;

final class FileUploadProgressListener implements UploadProgressListener {
    private static final FileUploadProgressListener instance = new FileUploadProgressListener();

    private FileUploadProgressListener() {
    }

    public static UploadProgressListener create() {
        return instance;
    }

    public void onProgress(long bytesUploaded, long totalBytes) {
        ChatNewActivity.logFileUploadProgress(bytesUploaded, totalBytes);
    }
}
