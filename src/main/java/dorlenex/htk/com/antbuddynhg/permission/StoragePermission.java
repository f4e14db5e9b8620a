package dorlenex.htk.com.antbuddynhg.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and asks for read access to the shared storage; the answer reaches the screen's
 * onRequestPermissionsResult with request code {@link #REQUEST_READ_STORAGE}.
 */
public class StoragePermission {
    /**
     * The screen's onRequestPermissionsResult matches on this code, so it must differ from the
     * other request codes that screen uses.
     */
    public static final int REQUEST_READ_STORAGE = 10;

    private final Activity activity;

    public StoragePermission(Activity activity) {
        this.activity = activity;
    }

    public boolean isAllowStorage() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestAllowReadStorage() {
        // Returns at once. The user's answer arrives later, through the activity's callback.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
    }
}
