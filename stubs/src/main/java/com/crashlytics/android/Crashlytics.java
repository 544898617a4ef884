// Stand-in for Crashlytics (Fabric crash reporting), which can't be had here: every call writes
// to android.util.Log instead of a crash report; keys and the user id are kept in memory.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static final Map<String, String> sKeys = new HashMap<>();
    private static String sUserIdentifier;

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logged exception", throwable);
    }

    public static synchronized void setUserIdentifier(String identifier) {
        sUserIdentifier = identifier;
        Log.i(TAG, "user: " + identifier);
    }

    public static synchronized void setString(String key, String value) {
        sKeys.put(key, value);
        Log.i(TAG, key + " = " + value);
    }
}
