/*
 * Saves notifications through DatabaseHandler and opens ActivityNotification. It checks that the
 * newest is listed first, that a NEWS_INFO item opens with its obj_id as key.EXTRA_OBJECT_ID, and
 * that the empty-state message appears when nothing is saved.
 */
package com.app.markeet;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.markeet.data.DatabaseHandler;
import com.app.markeet.model.Notification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stored push notifications, newest first. */
public class ActivityNotificationTest extends AppTest {

    /**
     * The id also serves as created_at, so a larger id makes a newer notification.
     */
    static Notification notification(long id, String title, String type, Long objId) {
        Notification n = new Notification();
        n.id = id;
        n.created_at = id;
        n.obj_id = objId;
        n.setTitle(title).setContent("about " + title).setType(type);
        return n;
    }

    @Test
    public void listsNewestFirstAndOpensNews() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // A minute older than the other, of type NEWS_INFO and pointing at object 3.
        db.saveNotification(notification(now - 60000, "older", "NEWS_INFO", 3L));
        db.saveNotification(notification(now, "newer", "customer.order.status", null));
        ActivityNotification screen = Robolectric.buildActivity(ActivityNotification.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        idle(100);
        List<String> texts = texts(list);
        assertTrue(texts.indexOf("newer") < texts.indexOf("older"));
        // vInfoRoot is hidden when the list has items.
        assertEquals(View.GONE, screen.findViewById(R.id.vInfoRoot).getVisibility());
        // Child 1 is the older NEWS_INFO entry, since the newer one sits above it.
        list.getChildAt(1).performClick();
        assertEquals(3, shadowOf(screen).getNextStartedActivity().getLongExtra("key.EXTRA_OBJECT_ID", 0));
    }

    @Test
    public void emptyStateWithoutNotifications() {
        ActivityNotification screen = Robolectric.buildActivity(ActivityNotification.class).setup().get();
        // With nothing saved, the screen shows msg_no_notification.
        assertTrue(texts(screen).contains(screen.getString(R.string.msg_no_notification)));
    }
}
