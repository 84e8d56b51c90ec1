/*
 * Starts ActivityNewsInfoDetails through its static navigate, takes the intent that main started
 * and builds the screen from it. It then checks a loaded item, the failure message for an unknown
 * id or an unavailable backend, and the return to ActivityMain.
 */
package com.app.markeet;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A news item loaded by id. */
public class ActivityNewsInfoDetailsTest extends AppTest {

    @Test
    public void loadsNewsItemById() {
        // Built without setup, since it only serves as the context that navigate starts from.
        Activity main = Robolectric.buildActivity(ActivityMain.class).get();
        ActivityNewsInfoDetails.navigate(main, 2, false);
        ActivityNewsInfoDetails news = Robolectric.buildActivity(ActivityNewsInfoDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        until(() -> texts(news).contains("Next-day delivery"));
        assertTrue(texts(news).contains("Orders approved before 6 pm are delivered the next day."));
    }

    @Test
    public void failedLoadSaysSoAndLeavingFromNotificationOpensMain() throws Exception {
        Activity main = Robolectric.buildActivity(ActivityMain.class).get();
        // With true as the third argument, finishing the screen starts ActivityMain.
        ActivityNewsInfoDetails.navigate(main, 99, true);
        ActivityNewsInfoDetails news = Robolectric.buildActivity(ActivityNewsInfoDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Id 99 yields the failed_load_news message.
        until(() -> texts(news).contains(news.getString(R.string.failed_load_news)));
        news.finish();
        assertEquals(ActivityMain.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());

        backendUnavailable();
        ActivityNewsInfoDetails.navigate(main, 2, false);
        ActivityNewsInfoDetails down = Robolectric.buildActivity(ActivityNewsInfoDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // A backend answering Service Unavailable gives the same message for id 2, which otherwise
        // loads fine.
        until(() -> texts(down).contains(down.getString(R.string.failed_load_news)));
    }
}
