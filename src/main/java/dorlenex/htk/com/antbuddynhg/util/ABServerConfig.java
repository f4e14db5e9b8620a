/*
 * Server endpoints for the app: HTTPS base URLs, the XMPP port and chat domains, and the SIP
 * proxy. Values backed by a saved preference are read once, when the class initialises, with the
 * built-in defaults used otherwise.
 */
package dorlenex.htk.com.antbuddynhg.util;

import dorlenex.htk.com.antbuddynhg.setting.ABSharedPreference;

public class ABServerConfig {

    public static final String PREFIX_BASE_URL = "https://";
    public static String BASE_URL = PREFIX_BASE_URL + ABSharedPreference.getWithDefault("KEY_AB_DOMAIN", "messenger.example");

    public static final String PREFIX_BASE_URL_WITH_DOMAIN = "https://%s.";
    public static String BASE_URL_WITH_DOMAIN = PREFIX_BASE_URL_WITH_DOMAIN + ABSharedPreference.getWithDefault("KEY_AB_DOMAIN", "messenger.example");

    public static String BASE_URL_WITHOUT_HTTPS = "messenger.example";

    public static int XMPP_PORT = 5222;
    public static String XMPP_ONETOONE_DOMAIN = "messenger.example";
    public static String XMPP_GROUP_DOMAIN = ABSharedPreference.getWithDefault("KEY_AB_MUC_DOMAIN", "conference.messenger.example");
    public static String SIP_PROXY = ABSharedPreference.getWithDefault("KEY_AB_SIP_DOMAIN", "203.0.113.40");
}
