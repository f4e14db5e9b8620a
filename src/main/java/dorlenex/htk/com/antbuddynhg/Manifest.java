/*
 * Permission name constants: one scoped to this package, plus the platform ACCESS_WIFI_STATE
 * permission.
 */
package dorlenex.htk.com.antbuddynhg;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "dorlenex.htk.com.antbuddynhg.permission.C2D_MESSAGE";
        public static final String ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";
    }
}
