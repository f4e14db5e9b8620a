package dorlenex.htk.com.antbuddynhg.util;

/**
 * Kite (visitor support) constants.
 */
public class KiteConst {
    /**
     * Subtypes of the kite messages; compared by name with a message's subtype.
     */
    public enum KiteStyle {
        /**
         * Constants are matched by name against a message's subtype, so renaming one stops those
         * messages from matching.
         */
        KITE_REQUEST,
        KITE_ACCEPT,
        KITE_CLOSE,
        KITE_CLOSED_REQUEST,
        KITE_TAKEN_REQUEST
    }
}
