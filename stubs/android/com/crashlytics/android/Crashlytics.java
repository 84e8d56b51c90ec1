// Stand-in for Crashlytics: writes to android.util.Log (tag "Crashlytics", or the caller's tag),
// sends nothing.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, String.valueOf(message));
    }

    /**
     * Crashlytics records this as a non-fatal issue in its report; this stub only logs it.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }

    public static void setBool(String key, boolean value) {
        Log.d(TAG, "Key " + key + " = " + value);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "User identifier = " + identifier);
    }
}
