package com.app.markeet.connection;

import android.widget.Toast;

import com.app.markeet.ThisApplication;
import com.app.markeet.model.Respond;

import retrofit2.Call;
import retrofit2.Response;

public abstract class StatusHandlerDefaults {
    public static void onData(StatusHandler statusHandler, Object data) {

    }

    public static void onFail(StatusHandler statusHandler,Call call,Response response) {
        // A non-2xx reply has no body, and its HTTP status message is shown instead.
        Respond reason = (Respond) response.body();
        String text = reason == null ? response.message() : reason.getMsg() != null? reason.getMsg() : "Request Success";
        // Uses the application context, so the toast can show without an activity.
        Toast.makeText(ThisApplication.getInstance(),text,Toast.LENGTH_LONG).show();
    }

}
