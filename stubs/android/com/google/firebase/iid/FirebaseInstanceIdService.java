// Stand-in for the Firebase token-refresh service: a plain Service whose onTokenRefresh() does
// nothing unless a subclass overrides it. The stand-in never refreshes the token itself.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
