package com.sollario.api;

/**
 * SIP URI helpers.
 */
public final class SipUri {

    private static final String HEX = "0123456789ABCDEF";
    /** Characters a SIP user part may hold unescaped (RFC 3261 unreserved and user-unreserved). */
    private static final String USER_UNRESERVED = "-_.!~*'()&=+$,;?/";

    private SipUri() {
    }

    /**
     * Escapes a user part as %XX (UTF-8 bytes) where RFC 3261 needs it, e.g. "a b" gives "a%20b"
     * and "<sip:a@b>" gives "%3Csip%3Aa%40b%3E".
     */
    public static String encodeUser(String user) {
        if (user == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        byte[] bytes;
        try {
            // Non-ASCII characters are escaped byte by byte, e.g. "é" gives "%C3%A9".
            bytes = user.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            bytes = user.getBytes();
        }
        for (byte b : bytes) {
            // Masks the sign so that bytes above 0x7F give 128-255, and c >> 4 indexes HEX within
            // 0-15.
            int c = b & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (c < 0x80 && USER_UNRESERVED.indexOf(c) >= 0)) {
                sb.append((char) c);
            } else {
                sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xf));
            }
        }
        return sb.toString();
    }
}
