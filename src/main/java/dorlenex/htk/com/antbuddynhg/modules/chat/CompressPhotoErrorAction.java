/*
 * Rx error callback that casts the emitted object to Throwable and passes it with the captured
 * activity to ChatNewActivity.onCompressPhotoError; a value that is not a Throwable fails the cast
 * with ClassCastException.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import rx.functions.Action1;

final class CompressPhotoErrorAction implements Action1 {
    private final ChatNewActivity activity;

    private CompressPhotoErrorAction(ChatNewActivity chatNewActivity) {
        this.activity = chatNewActivity;
    }

    public static Action1 create(ChatNewActivity chatNewActivity) {
        return new CompressPhotoErrorAction(chatNewActivity);
    }

    public void call(Object throwable) {
        ChatNewActivity.onCompressPhotoError(this.activity, (Throwable) throwable);
    }
}
