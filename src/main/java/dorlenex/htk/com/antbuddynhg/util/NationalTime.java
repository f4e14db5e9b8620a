package dorlenex.htk.com.antbuddynhg.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server times are ISO-8601 in UTC ("2017-05-04T08:15:30.123Z"); these helpers turn them into the
 * phone's local time and make the current time in the server's form.
 */
public class NationalTime {
    /**
     * The 'Z' here is a quoted literal. The format only means UTC because utcFormat sets that
     * zone.
     */
    private static final String SERVER_FORMAT_FULL = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * A new instance is made on every call because SimpleDateFormat is not thread-safe. Locale.US
     * keeps the digits and layout fixed whatever the phone's language.
     */
    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Tries the millisecond form first, then the form without it. Turning null into a
     * ParseException lets callers handle every failure in one place.
     */
    private static Date parseServer(String serverTime) throws ParseException {
        if (serverTime == null) {
            throw new ParseException("null time", 0);
        }
        try {
            return utcFormat(SERVER_FORMAT_FULL).parse(serverTime);
        } catch (ParseException e) {
            // If this form also fails, its ParseException goes to the caller.
            return utcFormat(SERVER_FORMAT).parse(serverTime);
        }
    }

    /**
     * Uses the phone's default zone and locale, so 08:15 UTC shows as 15:15 on a phone at UTC+7.
     */
    private static String local(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The local calendar day of a server time, e.g. "2017-05-04"; equal for times of one day.
     */
    public static String convertDateServerToDay(String serverTime) throws ParseException {
        return local("yyyy-MM-dd", parseServer(serverTime));
    }

    public static String convertDateServerToHHMM(String serverTime) throws ParseException {
        return local("HH:mm", parseServer(serverTime));
    }

    public static String convertDateServerToLocal(String serverTime) throws ParseException {
        return local("dd/MM/yyyy HH:mm", parseServer(serverTime));
    }

    public static long convertDateServerToMilisecond(String serverTime) throws ParseException {
        return parseServer(serverTime).getTime();
    }

    /**
     * "5 minutes ago" within the last day, else the date.
     */
    public static String convertTimeAgo(long timeMillis, Context context) {
        long now = System.currentTimeMillis();
        // A time in the future gives a negative difference and also takes this branch.
        if (now - timeMillis < DateUtils.DAY_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(timeMillis, now, DateUtils.MINUTE_IN_MILLIS).toString();
        }
        return DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * Same for a server time; a time that does not parse is shown as it is.
     */
    public static String convertTimeAgo(String serverTime, Context context) {
        try {
            return convertTimeAgo(convertDateServerToMilisecond(serverTime), context);
        } catch (ParseException e) {
            // This also covers a null time, in which case null is returned.
            return serverTime;
        }
    }

    /**
     * Now, in the server's form, to the second.
     */
    public static String getLocalTimeToUTCTime() {
        return utcFormat(SERVER_FORMAT).format(new Date());
    }

    /**
     * Now, in the server's form, to the millisecond.
     */
    public static String getLocalTimeToUTCTimeFull() {
        return utcFormat(SERVER_FORMAT_FULL).format(new Date());
    }
}
