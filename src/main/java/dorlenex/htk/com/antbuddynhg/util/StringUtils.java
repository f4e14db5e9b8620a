package dorlenex.htk.com.antbuddynhg.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * String checks and the accent-free form of names used for search.
 */
public class StringUtils {
    /**
     * Matches the accent marks that NFD splits off their base letters.
     */
    private static final Pattern COMBINING_MARKS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * The text without accents, e.g. "Đức" gives "Duc".
     */
    public static String deAccent(String text) {
        // NFD turns "ứ" into "u" plus separate marks, which the pattern then strips. A null text
        // throws.
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        // "đ" and "Đ" have no decomposition, so they are replaced by hand.
        return COMBINING_MARKS.matcher(decomposed).replaceAll("").replace('đ', 'd').replace('Đ', 'D');
    }

    /**
     * True when the text is not empty.
     */
    public static boolean validateNull(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean validateEmail(String email) {
        return isValidEmail(email);
    }
}
