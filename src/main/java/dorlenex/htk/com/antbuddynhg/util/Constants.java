/*
 * Shared constants: an XMPP sender domain, a message count limit of 25, and string keys for login
 * type, connection states and a suspended user.
 */
package dorlenex.htk.com.antbuddynhg.util;

public class Constants {
    public static final String MESSAGE_FROM_XMPP = "messenger.example";
    public static final int MESSAGE_LIMIT_COUNT = 25;
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    public static final String CONNECTED = "CONNECTED";
    public static final String CONNECTING = "CONNECTING";
    public static final String WAITING_NETWORK_STATE = "WAITING_FOR_NETWORK";
    public static final String ANDROID_SUSPEND_USER = "a_suspend_user";

}
