package dorlenex.htk.com.antbuddynhg.modules.chat;

import com.androidnetworking.interfaces.UploadProgressListener;

/**
 * Captures nothing, so one shared instance serves every upload in sendMessage.
 */
final class FileUploadProgressListener implements UploadProgressListener {
    private static final FileUploadProgressListener instance = new FileUploadProgressListener();

    private FileUploadProgressListener() {
    }

    public static UploadProgressListener lambdaFactory$() {
        return instance;
    }

    /**
     * Receives bytes uploaded so far and the total, in that order.
     */
    public void onProgress(long j, long j2) {
        ChatNewActivity._lambda$sendMessage$14(j, j2);
    }
}
