package com.ixnelio.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The clock as the app reads it: Unix seconds for the server's times, milliseconds for local ones.
 */
public final class TimeUtils {

    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Formats a time in milliseconds with the pattern, or "yyyy-MM-dd HH:mm:ss" when it is null.
     */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern != null ? pattern : DEFAULT_DATE_PATTERN, Locale.US)
                .format(new Date(millis));
    }
}
