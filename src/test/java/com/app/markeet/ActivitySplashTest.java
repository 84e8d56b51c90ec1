/*
 * Builds ActivitySplash under four conditions: a version the server accepts, a version code it
 * treats as inactive, a stopped server, and no active network. Each case ends either with
 * ActivityMain being started as the splash finishes, or with a dialog whose buttons retry or
 * close.
 */
package com.app.markeet;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash asks the server for app info and opens the main screen or says why not. */
public class ActivitySplashTest extends AppTest {

    @Test
    public void activeVersionOpensMainScreen() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        until(splash::isFinishing);
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // a release build writes no request or response to the log
        assertTrue(ShadowLog.getLogsForTag("OkHttp").isEmpty());
    }

    @Test
    public void inactiveVersionShowsOutOfDateDialog() {
        Context app = RuntimeEnvironment.getApplication();
        // Version code 8 in the package info is answered as inactive, which brings up the
        // out-of-date dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 8;
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        until(() -> latestDialog() != null);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(app.getString(R.string.title_app_out_date)));
        // The negative button finishes the splash without starting any screen.
        latestDialog().findViewById(R.id.bt_negative).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noAnswerOffersTryAgain() {
        // With the server stopped no answer comes, and the unable-to-connect dialog appears.
        server.stop();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        until(() -> latestDialog() != null);
        Dialog dialog = latestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(splash.getString(R.string.title_unable_connect)));
        // The server is started again on the same PORT before the positive button retries, and the
        // retry then reaches ActivityMain.
        server = backend.ShopServer.start(PORT);
        dialog.findViewById(R.id.bt_positive).performClick();
        until(splash::isFinishing);
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noConnectionShowsNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes getActiveNetworkInfo return null, which is the case in which
        // NetworkCheck.isConnect reports false.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The dialog is read straight after setup, with no waiting.
        Dialog dialog = latestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(splash.getString(R.string.title_no_internet)));
        dialog.findViewById(R.id.bt_positive).performClick();
        // Its positive button closes the splash.
        assertTrue(splash.isFinishing());
    }
}
