// Stand-in for Firebase Crash Reporting: writes to android.util.Log (tag "FirebaseCrash"), sends
// nothing.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "Reported error", throwable);
    }
}
