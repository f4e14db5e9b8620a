package dorlenex.htk.com.antbuddynhg.modules.chat;

import rx.functions.Action1;

/**
 * Error half of the sendMessage subscription; the emitted value is cast to Throwable and passed to
 * the activity.
 */
final class CompressPhotoErrorAction implements Action1 {
    private final ChatNewActivity arg$1;

    private CompressPhotoErrorAction(ChatNewActivity chatNewActivity) {
        this.arg$1 = chatNewActivity;
    }

    public static Action1 lambdaFactory$(ChatNewActivity chatNewActivity) {
        return new CompressPhotoErrorAction(chatNewActivity);
    }

    public void call(Object obj) {
        ChatNewActivity._lambda$sendMessage$12(this.arg$1, (Throwable) obj);
    }
}
