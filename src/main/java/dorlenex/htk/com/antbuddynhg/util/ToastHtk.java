package dorlenex.htk.com.antbuddynhg.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dorlenex.htk.com.antbuddynhg.HtkToast;

/**
 * Static toasts on the app's HtkToast, shown on the main looper whatever thread asks.
 */
public class ToastHtk {
    private static final int DURATION_SHORT = 2000;

    public static void showToast(final String message, final Context context) {
        // Posted to the main looper so any thread can call this. The toast appears only after the
        // main thread's current work finishes.
        new Handler(Looper.getMainLooper()).post(() -> HtkToast.create(context, message, DURATION_SHORT).show());
    }

    /**
     * Short notice of an internal step (service start, connection reset).
     */
    public static void test(String message, Context context) {
        showToast(message, context);
    }
}
