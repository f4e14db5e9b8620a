/*
 * Holds static helpers for the screens and keeps no state of its own. Every gotoActivity overload
 * fills in defaults and funnels into the five-argument version. Helpers that touch views or toasts
 * post their work through runOnUiThread, so callers may use them from any thread. Those that take
 * a possibly absent activity, layout or view return silently on null instead of throwing.
 */
package dorlenex.htk.com.antbuddynhg.util;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import dorlenex.htk.com.antbuddynhg.R;
import iammert.com.library.ConnectionStatusView;

/**
 * Static helpers of the screens: navigation, dialogs, toasts, network state, keyboard, files, ids.
 */
public class AndroidHelper {

    // ------------------------------------------------------------------ navigation

    public static void gotoActivity(Activity activity, Class<?> cls) {
        // No extras and no clear-top; the calling screen stays on the back stack.
        gotoActivity(activity, cls, false, null, false);
    }

    public static void gotoActivity(Activity activity, Class<?> cls, boolean finishCurrent) {
        gotoActivity(activity, cls, finishCurrent, null, false);
    }

    public static void gotoActivity(Activity activity, Class<?> cls, Bundle extras) {
        gotoActivity(activity, cls, false, extras, false);
    }

    /**
     * Lets a caller bring an existing screen forward without passing extras.
     */
    public static void gotoActivity(Activity activity, Class<?> cls, boolean finishCurrent, boolean clearTop) {
        gotoActivity(activity, cls, finishCurrent, null, clearTop);
    }

    /**
     * Starts cls with the extras; clearTop brings an instance already in the task to the front,
     * closing the screens above it; finishCurrent closes the calling screen.
     */
    public static void gotoActivity(Activity activity, Class<?> cls, boolean finishCurrent, Bundle extras, boolean clearTop) {
        Intent intent = new Intent(activity, cls);
        // Extras are copied into the intent only when given; null means none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (clearTop) {
            // With SINGLE_TOP added to CLEAR_TOP, an instance already in the task gets the intent
            // through onNewIntent instead of being destroyed and recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
        // finish runs only after startActivity, so the caller leaves the back stack only once the
        // next screen has been requested.
        if (finishCurrent) {
            activity.finish();
        }
    }

    // ------------------------------------------------------------------ dialogs and toasts

    public static void alertDialogShow(Context context, String message,
                                       DialogInterface.OnClickListener okListener,
                                       DialogInterface.OnClickListener cancelListener) {
        // A null listener still shows its button, and pressing it just dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .show();
    }

    public static void alertDialogShowWithTheme(Context context, String message,
                                                DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        // Same dialog as alertDialogShow, drawn with the AppCompat light alert theme.
        new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .show();
    }

    /**
     * A dialog whose message is centred; the title may be null.
     */
    public static void alertDialogShowCenterText(Context context, String title, String message,
                                                 String positiveText, String negativeText,
                                                 DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
        // The message view exists only once show() has built the dialog, so this lookup must come
        // after show.
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Tells the user why a call cannot be made now.
     */
    public static void dialogWarningNetworkStateCall(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showToast(final String message, final Activity activity) {
        // Toasts need a thread with a Looper; runOnUiThread runs at once when already on the UI
        // thread and posts otherwise.
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    // ------------------------------------------------------------------ network

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo answers null when there is no default network, and the service
        // itself may be null, so both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the device is online; otherwise tells the user and answers false.
     */
    public static boolean warningInternetConnection(Activity activity) {
        // For example, in airplane mode this shows the no_network toast and returns false, so the
        // caller stops before any request.
        if (isInternetAvailable(activity)) {
            return true;
        }
        showToast(activity.getString(R.string.no_network), activity);
        return false;
    }

    /**
     * Shows the connection bar of a screen for "CONNECTING" and "WAITING_FOR_NETWORK", and hides it
     * for "CONNECTED" and "" (back on line). Screens without a bar pass null.
     */
    public static void updateNetworkState(Activity activity, final RelativeLayout layout,
                                          final ConnectionStatusView statusView, final String state) {
        // Screens without a connection bar pass null and get no change.
        if (activity == null || layout == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Only the two "in progress" states show the bar. Any other value, null included,
            // hides it: CONNECTED makes equals false for both, so GONE.
            if (Constants.CONNECTING.equals(state) || Constants.WAITING_NETWORK_STATE.equals(state)) {
                if (statusView != null) {
                    // Without a status view the bar is still shown, only its text is left
                    // unchanged.
                    statusView.setText(Constants.CONNECTING.equals(state)
                            ? R.string.network_state_connecting : R.string.waiting_network);
                }
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        });
    }

    // ------------------------------------------------------------------ views and keyboard

    /**
     * Sets a view's visibility from any thread.
     */
    public static void setVisibleWithView(Activity activity, final View view, final int visibility) {
        if (activity == null || view == null) {
            return;
        }
        // Visibility must be set on the UI thread, hence the post.
        activity.runOnUiThread(() -> view.setVisibility(visibility));
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still identifies the window whose
        // keyboard should close.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Alias of hideSoftKeyboard.
     */
    public static void hideKeyboard(Activity activity) {
        hideSoftKeyboard(activity);
    }

    // ------------------------------------------------------------------ system

    public static void cancelNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // cancelAll removes only the notifications this app has posted.
            nm.cancelAll();
        }
    }

    /**
     * Turns the screen on for a moment, so an incoming call can be seen.
     */
    @SuppressWarnings("deprecation")
    public static void wakeupAppWhenCall(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // When the screen is already on, nothing is acquired.
        if (pm != null && !pm.isScreenOn()) {
            // ACQUIRE_CAUSES_WAKEUP switches the screen on at acquire time, and ON_AFTER_RELEASE
            // keeps it lit a little after the lock ends.
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AndroidHelper:wakeup");
            // The timeout releases the lock after 10000 ms, so no release call is needed; each
            // call creates a new lock.
            wakeLock.acquire(10000);
        }
    }

    // ------------------------------------------------------------------ files and ids

    /**
     * A new empty JPEG file in the app's picture folder, for the camera to write into.
     */
    public static File createImageFile(Application application) throws IOException {
        // Locale.US keeps the digits ASCII whatever the device language is.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = application.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters between prefix and suffix, so two photos taken in
        // the same second still get distinct names. If storageDir is null, the default temp
        // directory is used.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * The file path behind a picked Uri (file Uri, or a content Uri with a data column); null when
     * the provider gives none.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path, so no query is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider has no data column, which falls
                // through to null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (IllegalArgumentException e) {
            LogHtk.e(LogHtk.ErrorHTK, "getRealPathFromUri: " + e);
        }
        return null;
    }

    /**
     * A new unique id, appended to message ids.
     */
    public static String renID() {
        // A random version-4 UUID string, 36 characters with hyphens.
        return UUID.randomUUID().toString();
    }
}
