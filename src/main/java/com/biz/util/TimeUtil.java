package com.biz.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses times given as milliseconds since the epoch, in the device time zone.
 */
public class TimeUtil {

    /**
     * For example format(0L, "yyyy-MM-dd") gives "1970-01-01" in UTC.
     */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Returns the time in milliseconds, or 0 when the text is empty or does not match the pattern.
     */
    public static long parse(String text, String pattern) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
