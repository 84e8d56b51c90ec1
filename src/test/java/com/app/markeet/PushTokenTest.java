/*
 * Checks that the app sends its push token to /registerDevice only once a customer token is
 * stored, both on request and on a token refresh. It also checks that analytics logs
 * get_token=success. A MockWebServer takes the port so the requests can be inspected.
 */
package com.app.markeet;

import com.app.markeet.data.SharedPref;
import com.app.markeet.fcm.FcmInstanceIDService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The push token reaches the server, and usage events reach analytics. */
public class PushTokenTest extends AppTest {

    @Test
    public void tokenSentWhenLoggedInAndOnRefresh() throws Exception {
        // The running server is stopped so the mock can bind the same port; the finally block
        // starts it again for later tests.
        server.stop();
        MockWebServer mock = new MockWebServer();
        mock.start(PORT);
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            ThisApplication.getInstance().getToken();
            // With no customer token nothing is sent, so takeRequest gives null after waiting 500
            // ms.
            assertNull(mock.takeRequest(500, TimeUnit.MILLISECONDS));

            SharedPref.getInstance().setToken("customer-token");
            // Each expected request gets a queued success reply before it is triggered.
            mock.enqueue(new MockResponse().setBody("{\"status\":\"success\"}"));
            ThisApplication.getInstance().getToken();
            RecordedRequest sent = mock.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/registerDevice", sent.getPath());
            assertEquals("customer-token", sent.getHeader("Token"));
            assertTrue(sent.getBody().readUtf8().contains("\"fcmRegId\":\"" + token + "\""));

            mock.enqueue(new MockResponse().setBody("{\"status\":\"success\"}"));
            Robolectric.setupService(FcmInstanceIDService.class).onTokenRefresh();
            assertEquals("/registerDevice", mock.takeRequest(5, TimeUnit.SECONDS).getPath());
            idle(100);
        } finally {
            mock.shutdown();
            server = backend.ShopServer.start(PORT);
        }
        // Checked after the server is restored; any of the token calls may have logged the event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("get_token=success")));
    }
}
