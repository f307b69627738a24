// Stand-in for the ThinkingData SDK core's cn.thinkingdata.core.utils.TimeUtil (thinkingdata-android core, not
// served): date text parsed and formatted in a time zone given as an hour offset from UTC.
package cn.thinkingdata.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeUtil {
    private TimeUtil() {
    }

    /** The zone whose offset from UTC is the given number of hours (8.0 for UTC+8, 5.5 for UTC+5:30). */
    public static TimeZone getTimeZone(double zoneOffset) {
        TimeZone zone = TimeZone.getTimeZone("UTC");
        zone.setRawOffset((int) Math.round(zoneOffset * 3600_000d));
        return zone;
    }

    /** Parses the text with the pattern in the zone at zoneOffset hours; unparsable text gives the epoch (time 0). */
    public static Date getFormatDate(String dateText, String pattern, double zoneOffset) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(getTimeZone(zoneOffset));
        try {
            return format.parse(dateText);
        } catch (ParseException | RuntimeException e) {
            return new Date(0L);
        }
    }

    /** Formats the date with the pattern in the given zone (the device's zone when null). */
    public static String formatDate(Date date, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
        return format.format(date);
    }
}
