/*
 * Wraps android.util.Log behind per-level static switches that all start false, so nothing reaches
 * logcat until a caller enables a level. getNormalizedTag brackets a tag and trims it to at most
 * 23 characters. The c methods send exceptions and key-value strings to Crashlytics whatever the
 * switches say, and e with a Throwable prints the stack trace to standard error even when error
 * logging is off.
 */
package com.sylavel.newsmart.utils;

import com.crashlytics.android.Crashlytics;

public class Log {

    private static final int LOG_TAG_ADDINGS_LENGTH = 2; // [ ]
    private static final int LOG_TAG_MAX_LENGTH = 23;

    public static boolean verboseEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean infoEnabled = false;
    public static boolean warningEnabled = false;
    public static boolean errorEnabled = false;
    public static boolean assertionEnabled = false;

    /**
     * These values equal the android.util.Log priority levels, verbose 2 up to assert 7.
     */
    public static int VERBOUS = 2;
    public static int DEBUG = 3;
    public static int INFO = 4;
    public static int WARN = 5;
    public static int ERROR = 6;
    public static int ASSERT = 7;

    public static String getNormalizedTag(Class clz) {
        return getNormalizedTag(clz.getSimpleName());
    }

    /**
     * The name is cut to 21 characters so the two brackets bring it to 23. Example: a 25-character
     * name keeps its first 21 and comes out 23 long.
     */
    public static String getNormalizedTag(String tag) {
        if (tag.length() > LOG_TAG_MAX_LENGTH - LOG_TAG_ADDINGS_LENGTH) {
            tag = tag.substring(0, LOG_TAG_MAX_LENGTH - LOG_TAG_ADDINGS_LENGTH);
        }
        final StringBuilder builder = new StringBuilder()
                .append('[')
                .append(tag)
                .append(']');
        return builder.toString();
    }

    public static void v(String tag, String msg) {
        if (verboseEnabled) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (infoEnabled) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (warningEnabled) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (errorEnabled) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void e(String tag, Throwable tr) {
        e(tag, "", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (errorEnabled) {
            android.util.Log.e(tag, msg, tr);
        }
        if(tr!=null) {
            tr.printStackTrace();
        }
    }

    public static void c(Throwable ex){
        Crashlytics.logException(ex);
    }

    /**
     * At least one message is required, since msg[0] is read without a check. Parts are joined
     * with "::", so c("k", "a", "b") stores "a::b" under key k.
     */
    public static void c(String tag, String... msg) {
        StringBuilder message = new StringBuilder(msg[0]);
        for (int i = 1, len = msg.length; i < len; i++) {
            message.append("::").append(msg[i]);
        }
        Crashlytics.setString(tag, message.toString());
    }
    public static void c(String tag, String msg, Throwable ex){
        c(tag,msg);
        c(ex);
    }

    public static void t(String tag, String msg, long startTime) {
    }
}
