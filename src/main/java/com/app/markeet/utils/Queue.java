/*
 * Runs work on one shared background thread, created along with the class, or on an activity's UI
 * thread, optionally after a delay. Runnables passed to push and delay run one at a time, in
 * posting order, on that thread.
 */
package com.app.markeet.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.annotation.Nullable;

public class Queue {

    private static volatile Queue INSTANCE = new Queue();
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private Queue() {
        mHandlerThread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    private static Queue getInstance() {
        if (INSTANCE == null) synchronized (Queue.class) {
            if (INSTANCE == null) INSTANCE = new Queue();
        }
        return INSTANCE;
    }

    public static void remove(Runnable runnable) {
        // Only cancels runnables posted as they are by push or delay; onUI wraps its runnable in a
        // new lambda, so that one cannot be removed here.
        getInstance().mHandler.removeCallbacks(runnable);
    }

    public static void push(Runnable runnable) {
        getInstance().mHandler.post(runnable);
    }

    public static void delay(Runnable runnable, long delay) {
        getInstance().mHandler.postDelayed(runnable, delay);
    }

    public static void onUI(@Nullable Activity context, Runnable runnable) {
        // A null activity drops the runnable silently.
        if (context == null) return;
        context.runOnUiThread(runnable);
    }

    public static void onUI(@Nullable Activity context, Runnable runnable, long delay) {
        if (context == null) return;
        // The delay is counted on the background thread, then the runnable hops to the UI thread.
        getInstance().mHandler.postDelayed(() -> context.runOnUiThread(runnable), delay);
    }
}
