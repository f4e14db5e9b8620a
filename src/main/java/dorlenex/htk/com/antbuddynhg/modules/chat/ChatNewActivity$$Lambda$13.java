package dorlenex.htk.com.antbuddynhg.modules.chat;

import com.androidnetworking.interfaces.UploadProgressListener;

/**
 * Captures nothing, so one shared instance serves every upload in sendMessage.
 */
final class ChatNewActivity$$Lambda$13 implements UploadProgressListener {
    private static final ChatNewActivity$$Lambda$13 instance = new ChatNewActivity$$Lambda$13();

    private ChatNewActivity$$Lambda$13() {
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
