// Stand-in for a Firebase Performance trace: stop() writes the name and elapsed time to
// android.util.Log (tag "FirebasePerformance"), sends nothing.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {

    private static final String TAG = "FirebasePerformance";

    private final String name;
    private long startMillis = -1;

    public Trace(String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (startMillis < 0) {
            startMillis = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (startMillis < 0) {
            Log.w(TAG, "Trace " + name + " stopped without being started");
            return;
        }
        Log.d(TAG, "Trace " + name + ": " + (SystemClock.elapsedRealtime() - startMillis) + " ms");
        startMillis = -1;
    }
}
