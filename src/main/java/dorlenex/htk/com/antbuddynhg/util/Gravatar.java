/*
 * Builds a Gravatar avatar URL from the MD5 hash of the given e-mail address.
 */
package dorlenex.htk.com.antbuddynhg.util;

public class Gravatar {
    public static String gravatarUrl(String email) {
        String gravatar;
        gravatar = "http://www.gravatar.com/avatar/\"" + MD5Util.md5(email) + "\"";
        return gravatar;
    }
}
