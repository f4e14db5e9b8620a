package dorlenex.htk.com.antbuddynhg.modules.chat;

import java.io.File;

import rx.functions.Action1;

/**
 * Success half of the sendMessage subscription; each emitted value is cast to File before being
 * handed to the activity.
 */
final class CompressedPhotoUploadAction implements Action1 {
    private final ChatNewActivity arg$1;

    private CompressedPhotoUploadAction(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static Action1 lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new CompressedPhotoUploadAction(chatNewActivity);
    }

    /**
     * A non-File value here throws ClassCastException.
     */
    public void call(Object obj) {
        ChatNewActivity._lambda$sendMessage$11(this.arg$1, (File) obj);
    }
}
