/*
 * Wraps the camera permission for one activity: isAllowCamera reads the current grant, and
 * requestAllowUsingCamera asks through Dexter. The outcome of a request is only logged, so a
 * caller learns the result by calling isAllowCamera again.
 */
package dorlenex.htk.com.antbuddynhg.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import dorlenex.htk.com.antbuddynhg.util.LogHtk;

/**
 * Checks and asks for the camera permission of a screen (through Dexter; the screen opens the
 * camera on the user's next tap).
 */
public class CameraPermision {
    private final Activity activity;

    public CameraPermision(Activity activity) {
        this.activity = activity;
    }

    public boolean isAllowCamera() {
        // Reads the grant state without asking the user; true only when the permission is granted
        // at this moment.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestAllowUsingCamera() {
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        LogHtk.i(LogHtk.Test1, "Camera permission granted");
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        LogHtk.i(LogHtk.Test1, "Camera permission denied");
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues at once instead of showing an explanation, so after an earlier
                        // denial the system dialog appears again directly.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
}
