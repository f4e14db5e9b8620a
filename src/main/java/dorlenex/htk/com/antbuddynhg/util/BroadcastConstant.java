package dorlenex.htk.com.antbuddynhg.util;

/**
 * Actions of the app's own broadcasts.
 */
public class BroadcastConstant {
    /**
     * Result of the first load of the user and rooms (extra "loadingResult").
     */
    public static final String CENTER_LOADING_DATA_SUCEESS = "dorlenex.htk.com.antbuddynhg.CENTER_LOADING_DATA_SUCEESS";
}
