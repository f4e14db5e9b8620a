/*
 * SuperToast subclass with a static create helper that builds a toast from a context, text and
 * duration in one chained call.
 */
package dorlenex.htk.com.antbuddynhg;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperToast;

public class HtkToast extends SuperToast {
    /**
     * Only the constructor that takes both a style and a type looks up the message TextView. Every
     * other constructor, including the one create uses, leaves this null.
     */
    private TextView mTitleTextView;

    public HtkToast(@NonNull Context context) {
        super(context);
    }

    public HtkToast(@NonNull Context context, @NonNull Style style) {
        super(context, style);
    }

    protected HtkToast(@NonNull Context context, int type) {
        super(context, type);
    }

    protected HtkToast(@NonNull Context context, @NonNull Style style, int type) {
        super(context, style, type);
        mTitleTextView = (TextView) getView().findViewById(R.id.message);
    }

    protected HtkToast(@NonNull Context context, @NonNull Style style, int type, @IdRes int viewGroupID) {
        super(context, style, type, viewGroupID);
    }

    @Override
    public SuperToast setText(String message) {
        return super.setText(message);
    }

    public static SuperToast create(@NonNull Context context, @NonNull String text, int duration) {
        // Uses the context-only constructor. The chain returns what setDuration returns, so
        // callers get the SuperToast type, not HtkToast.
        return new HtkToast(context).setText(text).setDuration(duration);
    }
}
