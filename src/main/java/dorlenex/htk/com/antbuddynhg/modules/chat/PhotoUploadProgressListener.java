/*
 * Upload progress listener shared as one instance with no state; create always returns it, and
 * each event passes the uploaded and total byte counts to ChatNewActivity.logPhotoUploadProgress.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import com.androidnetworking.interfaces.UploadProgressListener;

final class PhotoUploadProgressListener implements UploadProgressListener {
    private static final PhotoUploadProgressListener instance = new PhotoUploadProgressListener();

    private PhotoUploadProgressListener() {
    }

    public static UploadProgressListener create() {
        return instance;
    }

    public void onProgress(long bytesUploaded, long totalBytes) {
        ChatNewActivity.logPhotoUploadProgress(bytesUploaded, totalBytes);
    }
}
