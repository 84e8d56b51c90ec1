/*
 * Reports whether the device has an active network that is connected.
 */
package com.app.markeet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck {

    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When no network is active, the info is null and the answer is false.
        return info != null && info.isConnected();
    }
}
