/*
 * Reacts to a refreshed Firebase instance token by sending it to the backend's device registration
 * call. The token goes together with the device name, the Android version, a fixed app version
 * string and the hardware serial.
 */
package com.app.markeet.fcm;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.app.markeet.connection.API;
import com.app.markeet.connection.Handler;
import com.app.markeet.model.DeviceInfo;
import com.app.markeet.utils.Tools;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FcmInstanceIDService extends FirebaseInstanceIdService{

    @Override
    public void onTokenRefresh() {
        Log.e("FCM","onTokenRefresh");
        String regId = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(this,regId);
    }

    /**
     * Public and static, so other code can push an id too. Any exception while building the record
     * or queuing the request is printed, logged and reported to Crashlytics instead of being
     * thrown.
     */
    public static void sendRegistrationToServer(final Context context, String regId){
        try {
            final DeviceInfo device = new DeviceInfo();
            device.deviceName = Tools.getDeviceName();
            device.osVer = Tools.getAndroidVersion();
            device.appVer = "1.0.6(9)";
            device.deviceId = Build.SERIAL;
            device.fcmRegId = regId;

            // response data is ignored
            API.create().registerDevice(device).enqueue((Handler) data -> {
            });
        } catch (Exception ex){
            ex.printStackTrace();
            Log.e("FCM","Exception: "+ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

}
