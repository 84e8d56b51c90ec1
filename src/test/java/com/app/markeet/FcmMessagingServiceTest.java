package com.app.markeet;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.markeet.data.DatabaseHandler;
import com.app.markeet.data.SharedPref;
import com.app.markeet.fcm.FcmMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages are stored and shown, or act as commands. */
public class FcmMessagingServiceTest extends AppTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Arguments alternate key then value, so ("type", "PRODUCT") becomes one entry; an odd count
     * throws on the missing value.
     */
    static Map<String, String> data(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    void receive(RemoteMessage message) {
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(message);
    }

    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void orderStatusIsStoredShownAndAnnounced() {
        receive(new RemoteMessage(data("type", "customer.order.status", "status", "APPROVED", "orderCode", "ED100001",
                "title", "Order approved", "content", "On its way tomorrow")));
        assertEquals("Order approved", new DatabaseHandler(app).getNotificationList().get(0).getTitle());
        Notification shown = notifications().getAllNotifications().get(0);
        // The tray title comes from the APPROVED status, not from the pushed title, which is what
        // the table stores.
        assertEquals("Your order has been approved!", title(shown));
        assertEquals(R.drawable.notif_status_approved, shown.getSmallIcon().getResId());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("refresh.required", broadcasts.get(broadcasts.size() - 1).getAction());
        // This flag is what the shop page's bell reads to show its dot.
        assertTrue(SharedPref.get().getBoolean("Notification.Receive", false));

        // Without a status, the pushed title is what the tray shows.
        receive(new RemoteMessage(data("type", "customer.order.status", "orderCode", "ED100002", "title", "Order news")));
        assertTrue(notifications().getAllNotifications().stream().anyMatch(n -> title(n).equals("Order news")));
    }

    @Test
    public void productImageLoadedBeforeShowing() {
        receive(new RemoteMessage(data("type", "PRODUCT", "image", "red_apple.png", "title", "Apples are back", "content", "Fresh stock")));
        until(() -> notifications().size() == 1);
        assertTrue(notifications().getAllNotifications().get(0).extras.containsKey(Notification.EXTRA_PICTURE));
    }

    @Test
    public void newsImageRetriedThenShownWithout() {
        server.stop();
        receive(new RemoteMessage(data("type", "NEWS_INFO", "image", "sale.png", "title", "Sale", "content", "Today only")));
        until(() -> notifications().size() == 1);
        // With the backend stopped, the image can't be loaded; the notification still shows,
        // without a picture, and the stored record counts 4 retries.
        assertFalse(notifications().getAllNotifications().get(0).extras.containsKey(Notification.EXTRA_PICTURE));
        assertEquals(4, new DatabaseHandler(app).getNotificationList().get(0).retry);
        // A new backend is started so the @After hook has a running server to stop.
        server = backend.ShopServer.start(PORT);
    }

    @Test
    public void systemCacheClearNeedsTheKey() {
        SharedPref.getInstance().setToken("token");
        // The content field carries the key; a wrong one leaves the token in place.
        receive(new RemoteMessage(data("type", "system", "content", "wrong-key", "orderCode", "cache.clear", "title", "t")));
        assertEquals("token", SharedPref.getInstance().getToken());
        receive(new RemoteMessage(data("type", "system", "content", app.getString(R.string.key_api_security), "orderCode", "cache.clear")));
        assertNull(SharedPref.getInstance().getToken());
        Intent restart = shadowOf(app).getNextStartedActivity();
        // Other started activities are skipped until the splash screen's intent turns up.
        while (!ActivitySplash.class.getName().equals(restart.getComponent().getClassName()))
            restart = shadowOf(app).getNextStartedActivity();
        // The splash screen is started with a cleared task, as a restart after the cache is
        // cleared.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void driverMessageDroppedAndNotificationPayloadShownAsIs() {
        receive(new RemoteMessage(data("type", "driver.order", "status", "NEW", "title", "New order")));
        // Driver messages are neither shown nor stored.
        assertEquals(0, notifications().size());
        assertTrue(new DatabaseHandler(app).getNotificationList().isEmpty());
        receive(new RemoteMessage("Hello", "World"));
        assertEquals("Hello", title(notifications().getAllNotifications().get(0)));
        // A title and body payload is shown with its own title and is not stored.
        assertTrue(new DatabaseHandler(app).getNotificationList().isEmpty());
    }
}
