package com.eltavex.sdk.common.util;

import android.util.Log;

import java.util.Calendar;

public class LogUtil {
    private static String TAG_PREFIX = "Miaod_";
    private static boolean debugEnabled = false;
    private static boolean infoEnabled = false;

    public static String tagWithPrefix(String tag) {
        int prefixLen = TAG_PREFIX.length();
        // The limit is 23 minus the 6-character prefix, 17; longer tags are cut to 16, so a
        // prefixed tag is at most 22 characters. A null tag throws.
        if (tag.length() > 23 - prefixLen) {
            tag = tag.substring(0, 23 - prefixLen - 1);
        }
        return (TAG_PREFIX + tag);
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     *
     * @param tag whose length is should shorter than 23.
     * @param msg The message you would like logged.
     */
    public static void debug(String tag, String msg) {
        // Logs if either the flag or the system level allows it, using the tag without the prefix.
        // Log.isLoggable throws for tags over 23 characters on some Android versions.
        if (debugEnabled || Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    /**
     * Send a {@link android.util.Log#VERBOSE} log message.
     *
     * @param tag whose length is should shorter than 23.
     * @param msg The message you would like logged.
     */
    public static void verbose(String tag, String msg) {
        // Needs both the flag and the system level; isLoggable sees the unprefixed tag.
        if (debugEnabled && Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tagWithPrefix(tag), msg);
        }
    }


    /**
     * Send an {@link android.util.Log#INFO} log message.
     *
     * @param tag whose length is should shorter than 23.
     * @param msg The message you would like logged.
     */
    public static void info(String tag, String msg) {
        // A null tag or message is ignored without logging.
        if (tag == null || msg == null) {
            return;
        }
        if (debugEnabled) {
            Log.i(tagWithPrefix(tag), msg);
        }
    }

    /**
     * Send an {@link android.util.Log#INFO} log message by enabled flag.
     *
     * @param tag whose length is should shorter than 23.
     * @param msg The message you would like logged.
     */
    public static void infoWhenEnabled(String tag, String msg) {
        if (tag == null || msg == null) {
            return;
        }
        if (infoEnabled) {
            Log.i(tagWithPrefix(tag), msg);
        }
    }

    /**
     * Send an {@link android.util.Log#INFO} log message and log the exception.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param msg  The message you would like logged.
     * @param tr   An exception to log
     */
    public static void infoWithThrowable(String tag, String msg, Throwable tr) {
        // Always logs, with the tag unprefixed.
        Log.i(tag, msg, tr);
    }

    /**
     * Send an {@link android.util.Log#WARN} log message.
     *
     * @param tag whose length is should shorter than 23.
     * @param msg The message you would like logged.
     */
    public static void warn(String tag, String msg) {
        // Logs regardless of the debug and info flags.
        Log.w(tagWithPrefix(tag), msg);
    }

    /**
     * Send an {@link android.util.Log#ERROR} log message.
     *
     * @param tag whose length is should shorter than 23.
     * @param msg The message you would like logged.
     */
    public static void error(String tag, String msg) {
        // Logs regardless of the debug and info flags.
        Log.e(tagWithPrefix(tag), msg);
    }


    private static void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

    public static void enableDebugByCode(int debugCode) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Debug is on only if the code equals year + 2 * month + day for today on the device, e.g.
        // month 3, day 5 needs year + 11. Any other code turns it off.
        int key = year + month * 2 + day;
        if (debugCode != key) {
            setDebugEnabled(false);
        } else {
            setDebugEnabled(true);
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
