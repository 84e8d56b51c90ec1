/*
 * Checks the labels TimeAgo.format gives for dates at set distances before now.
 */
package com.app.markeet;

import android.content.Context;

import com.app.markeet.utils.TimeAgo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** TimeAgo's buckets, as the history and notification lists show them. */
public class TimeAgoTest extends AppTest {

    static String ago(long millis) {
        Context context = RuntimeEnvironment.getApplication();
        // A negative millis gives a date in the future.
        return TimeAgo.format(context, new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void buckets() {
        long minute = 60000, hour = 60 * minute, day = 24 * hour;
        // Future dates count as just now.
        assertEquals("just now", ago(-5 * minute));
        assertEquals("just now", ago(30000));
        assertEquals("a minute ago", ago(90000));
        assertEquals("49 mins ago", ago(49 * minute + 59000));
        assertEquals("an hour ago", ago(80 * minute));
        // Three hours back gives a 12-hour clock time with AM or PM, not a relative label.
        assertTrue(ago(3 * hour).matches("(1[0-2]|[1-9]):[0-5]\\d [AP]M"));
        assertEquals("yesterday", ago(30 * hour));
        assertEquals("3 days ago", ago(3 * day + 12 * hour));
        // Ten days back gives a two-digit day, a three-letter month and a four-digit year.
        assertTrue(ago(10 * day).matches("\\d\\d, \\w{3} \\d{4}"));
    }
}
