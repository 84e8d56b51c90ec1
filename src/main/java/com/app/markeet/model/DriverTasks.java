/*
 * Groups orders into waiting and completed lists.
 */
package com.app.markeet.model;

import java.util.ArrayList;
import java.util.List;

public class DriverTasks {

    List<History> waiting;
    List<History> completed;

    /**
     * Each getter creates and keeps an empty list when none is set, so callers never get null and
     * any adds persist.
     */
    public List<History> getWaiting() {
        if (waiting == null)
            waiting = new ArrayList<>();
        return waiting;
    }

    public List<History> getCompleted() {
        if (completed == null)
            completed = new ArrayList<>();
        return completed;
    }
}
