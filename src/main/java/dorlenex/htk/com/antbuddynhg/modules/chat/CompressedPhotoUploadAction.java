/*
 * Rx callback that casts each emitted object to File and passes it with the captured activity to
 * ChatNewActivity.uploadCompressedPhoto. The source must emit File instances, or the cast throws
 * ClassCastException.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import java.io.File;

import rx.functions.Action1;

final class CompressedPhotoUploadAction implements Action1 {
    private final ChatNewActivity activity;

    private CompressedPhotoUploadAction(ChatNewActivity chatNewActivity) {
        this.activity = chatNewActivity;
    }

    public static Action1 create(ChatNewActivity chatNewActivity) {
        return new CompressedPhotoUploadAction(chatNewActivity);
    }

    public void call(Object compressedFile) {
        ChatNewActivity.uploadCompressedPhoto(this.activity, (File) compressedFile);
    }
}
