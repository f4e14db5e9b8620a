/*
 * Two read-only checks of the record-audio and SIP permissions against the given context; neither
 * asks the user, and each reports only whether the permission is granted at this moment.
 */
package dorlenex.htk.com.antbuddynhg.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether the runtime permissions the SIP engine needs are granted.
 */
public class SipPermision {
    private final Context context;

    public SipPermision(Context context) {
        this.context = context;
    }

    public boolean isAllowRecordAudio() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isAllowUseSip() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.USE_SIP) == PackageManager.PERMISSION_GRANTED;
    }
}
