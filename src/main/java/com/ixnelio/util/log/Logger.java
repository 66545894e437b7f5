package com.ixnelio.util.log;

import android.util.Log;

/**
 * The app's log: each line goes to Logcat under the tags it is given, "ixnelio" when it has none.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "ixnelio";

    private Logger() {
    }

    public static void verbose(String message, LogTag... tags) {
        log(Log.VERBOSE, message, null, tags);
    }

    public static void debug(String message, LogTag... tags) {
        log(Log.DEBUG, message, null, tags);
    }

    public static void info(String message, LogTag... tags) {
        log(Log.INFO, message, null, tags);
    }

    public static void infoWithException(String message, Throwable throwable, LogTag... tags) {
        log(Log.INFO, message, throwable, tags);
    }

    public static void warn(String message, LogTag... tags) {
        log(Log.WARN, message, null, tags);
    }

    public static void error(String message, LogTag... tags) {
        log(Log.ERROR, message, null, tags);
    }

    public static void error(Throwable throwable, LogTag... tags) {
        log(Log.ERROR, String.valueOf(throwable), throwable, tags);
    }

    /**
     * Reports a caught exception.
     */
    public static void report(Throwable throwable) {
        log(Log.ERROR, "reported", throwable);
    }

    private static void log(int priority, String message, Throwable throwable, LogTag... tags) {
        String text = throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable);
        if (tags == null || tags.length == 0) {
            Log.println(priority, DEFAULT_TAG, text);
            return;
        }
        for (LogTag tag : tags) {
            Log.println(priority, tag.name(), text);
        }
    }
}
