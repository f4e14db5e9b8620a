package dorlenex.htk.com.antbuddynhg.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's static preference store, on the platform's SharedPreferences.
 * <p>
 * The Application calls {@link #initialize(Context)} first thing in onCreate, before anything
 * loads ABServerConfig (whose static fields read this store). Reads made before that answer their
 * default ("" / false / 0 / the given default); writes need the store.
 * <p>
 * The signed-in account is kept under KEY_USERNAME, KEY_PASSWORD, KEY_TOKEN and KEY_USER_KEY
 * (see {@link #saveABAcountConfig}); {@link #resetXMPP()} clears the keys starting with "KEY_XMPP_".
 */
public class ABSharedPreference {

    public enum CURRENTSCREEN {
        CENTER_ACTIVITY
    }

    private static final String PREFERENCES_NAME = "ABSharedPreference";
    private static final String KEY_EMAIL = "KEY_EMAIL";
    private static final String KEY_USERNAME = "KEY_USERNAME";
    private static final String KEY_PASSWORD = "KEY_PASSWORD";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    private static final String KEY_USER_KEY = "KEY_USER_KEY";
    private static final String KEY_IS_LOGIN = "KEY_IS_LOGIN";
    private static final String KEY_CURRENT_SCREEN = "KEY_CURRENT_SCREEN";
    private static final String PREFIX_XMPP = "KEY_XMPP_";

    /**
     * Null until initialize runs; reads then answer defaults while every write throws through
     * edit().
     */
    private static SharedPreferences preferences;

    /**
     * Opens the store. Called by the Application before any other use of this class.
     */
    public static void initialize(Context context) {
        // The application context, so the store never holds on to the calling screen.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Writes fail loudly before initialize instead of being silently dropped.
     */
    private static SharedPreferences.Editor edit() {
        if (preferences == null) {
            throw new IllegalStateException("ABSharedPreference.initialize(Context) has not been called");
        }
        return preferences.edit();
    }

    public static String get(String key) {
        return getWithDefault(key, "");
    }

    public static String getWithDefault(String key, String defaultValue) {
        return preferences == null ? defaultValue : preferences.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return preferences != null && preferences.getBoolean(key, false);
    }

    public static int getInt(String key) {
        return preferences == null ? 0 : preferences.getInt(key, 0);
    }

    public static long getLong(String key) {
        return preferences == null ? 0L : preferences.getLong(key, 0L);
    }

    public static void save(String key, String value) {
        edit().putString(key, value).apply();
    }

    public static void save(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public static void save(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public static void save(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public static void saveEmail(String email) {
        save(KEY_EMAIL, email);
    }

    /**
     * Keeps the signed-in account; the token is the one every REST call and upload sends.
     */
    public static void saveABAcountConfig(String username, String password, String token, String userKey) {
        // One editor and one apply, so the four account keys change together.
        edit().putString(KEY_USERNAME, username)
                .putString(KEY_PASSWORD, password)
                .putString(KEY_TOKEN, token)
                .putString(KEY_USER_KEY, userKey)
                .apply();
    }

    /**
     * Only the token is carried; username, password and user key stay in the store.
     */
    public static ABAccountConfig getAccountConfig() {
        return new ABAccountConfig(get(KEY_TOKEN));
    }

    /**
     * Sign-out: forgets the account, its token and e-mail, and the signed-in flag.
     */
    public static void resetAccountInSharedPreferences() {
        // KEY_IS_LOGIN is set to false rather than removed, which getBoolean reads the same way.
        // XMPP keys are left for resetXMPP.
        edit().remove(KEY_USERNAME)
                .remove(KEY_PASSWORD)
                .remove(KEY_TOKEN)
                .remove(KEY_USER_KEY)
                .remove(KEY_EMAIL)
                .putBoolean(KEY_IS_LOGIN, false)
                .apply();
    }

    /**
     * Forgets the XMPP session values kept here (keys starting with "KEY_XMPP_").
     */
    public static void resetXMPP() {
        // edit() comes first: it throws when the store is unopened, so preferences is non-null
        // below.
        SharedPreferences.Editor editor = edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(PREFIX_XMPP)) {
                // Removals go to the editor, not this map, and take effect only at apply.
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * Records which screen is in front.
     */
    public static void triggerCurrentScreen(CURRENTSCREEN screen) {
        // Stores the enum name, e.g. "CENTER_ACTIVITY"; renaming a constant stops matching values
        // already saved.
        save(KEY_CURRENT_SCREEN, screen.name());
    }
}
