/*
 * Instruments every activity that extends it. A performance trace times onCreate, including
 * super.onCreate. A per-class frame-rate trace, named for example ActivityMain_FPS_Trace_30SEC,
 * starts with the activity and is stopped by a callback handed to Queue.delay with 30000.
 */
package com.app.markeet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FrameMetricsAggregator;
import android.support.v7.app.AppCompatActivity;

import com.app.markeet.utils.Queue;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;

public class BaseActivity extends AppCompatActivity {
    @Override
    @AddTrace(name = "Activity.onCreate")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Trace t = FirebasePerformance.startTrace("Activity.onCreate");
        super.onCreate(savedInstanceState);
        Trace fps = FirebasePerformance.getInstance().newTrace(this.getClass().getSimpleName() + "_FPS_Trace_30SEC");
        FrameMetricsAggregator aggregator = new FrameMetricsAggregator();
        aggregator.add(this);
        fps.start();
        Queue.delay(fps::stop, 30000);
        t.stop();
    }
}
