// Stand-in for Firebase Performance Monitoring: makes Trace objects that write their duration to
// android.util.Log, sends nothing.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    private static FirebasePerformance instance;

    private FirebasePerformance() {
    }

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) {
            instance = new FirebasePerformance();
        }
        return instance;
    }

    /** Returns a trace that is already started. */
    public static Trace startTrace(String name) {
        Trace trace = new Trace(name);
        trace.start();
        return trace;
    }

    /** Returns a trace that is not started yet. */
    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
