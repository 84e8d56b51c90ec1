/*
 * Turns a past date into a short relative label by picking the first threshold the elapsed
 * milliseconds fall under, switching to clock or calendar text for older dates.
 */
package com.app.markeet.utils;

import android.content.Context;

import com.app.markeet.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeAgo {

    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final int WEEKS_MILLIS = 7 * DAY_MILLIS;

    public static String format(Context context, Date date) {

        // A future date gives a negative difference and so reads as just now.
        long time = new Date().getTime() - date.getTime();

        if (time < 1 * MINUTE_MILLIS) return context.getResources().getString(R.string.just_now);
        if (time < 2 * MINUTE_MILLIS) return context.getResources().getString(R.string.a_min_ago);
        // Integer division floors, so 30.5 minutes gives 30 followed by the mins_ago text.
        if (time < 50 * MINUTE_MILLIS) return (time / MINUTE_MILLIS) + context.getString(R.string.mins_ago);
        if (time < 90 * MINUTE_MILLIS) return context.getString(R.string.a_hour_ago);
        // Between 90 minutes and a day the clock time is shown, such as 3:05 PM in an English
        // locale.
        if (time < 24 * HOUR_MILLIS) return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
        if (time < 48 * HOUR_MILLIS) return context.getString(R.string.yesterday);
        // Reached only from 48 hours on, so the count is 2 to 6.
        if (time < 7 * DAY_MILLIS) return (time / DAY_MILLIS) + context.getString(R.string.days_ago);
        return new SimpleDateFormat("dd, MMM yyyy", Locale.getDefault()).format(date);
    }
}
