/*
 * Process-wide setup that runs when the application is created. It stores itself as a static
 * instance and prepares analytics, logging, a notification channel and crash-report keys. It then
 * starts polling for the Firebase token. getToken retries on a 5000 delay until a token appears or
 * its counter runs out, and it reports each stage as an analytics event through
 * saveCustomLogEvent.
 */
package com.app.markeet;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.app.markeet.data.SharedPref;
import com.app.markeet.fcm.FcmInstanceIDService;
import com.app.markeet.utils.Queue;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class ThisApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before that has run.
     */
    private static ThisApplication mInstance;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Counts the token retries scheduled so far. Only getToken reads and writes it.
     */
    int count = 0;

    public static synchronized ThisApplication getInstance() {
        return mInstance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Debug","ThisApplication.onCreate");
        mInstance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs carry the tag "Log" with no thread header and no method-stack lines.
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .tag("Log")
                .methodCount(0)
                .methodOffset(0)
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        // Push messages are shown on this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    getString(R.string.notif_ch_default), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        getToken();

        Crashlytics.setBool("BuildConfig.DEBUG", BuildConfig.DEBUG);
        Crashlytics.setBool("BuildConfig.IS_DRIVER", BuildConfig.IS_DRIVER_APP);
        Crashlytics.setUserIdentifier(Build.SERIAL);
        try {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void getToken() {
        if (FirebaseInstanceId.getInstance().getToken() == null) {

            if(count <= 10) {
                // Trace: at count 0 a retry is scheduled and count becomes 1. The check passes up
                // to count 10, so at most 11 retries are scheduled before a call with count 11
                // takes the failure branch.
                Queue.delay(this::getToken, 5000);
                count++;
                saveCustomLogEvent("firebase", "get_token", String.valueOf(count));
            } else {
                Crashlytics.log("Unable to retreive Firebase Token after 10 attemps.");
                saveCustomLogEvent("firebase", "get_token", "failed");
            }
        } else {
            // The token is sent to the server only when SharedPref already holds one. The retry
            // event is logged only when more than one retry came before success.
            if (SharedPref.getInstance().getToken() != null) FcmInstanceIDService.sendRegistrationToServer(this, FirebaseInstanceId.getInstance().getToken());
            saveCustomLogEvent("firebase", "get_token", "success");
            if(count > 1) saveCustomLogEvent("firebase", "get_token_retry", String.valueOf(count));
        }

    }

    /**
     * Records a standard select-content event that carries the item id, name and content type.
     */
    public void saveLogEvent(long id, String name, String con) {
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, con);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Logs under the event name with one parameter keyed by id. For example, ("firebase",
     * "get_token", "3") records a firebase event with get_token set to "3".
     */
    public void saveCustomLogEvent(String event, String id, String con) {
        Bundle bundle = new Bundle();
        bundle.putString(id, con);
        mFirebaseAnalytics.logEvent(event, bundle);
    }


}
