/*
 * Default behaviour for Handler: onResponse routes each Retrofit reply to the handler's hooks,
 * while onFailure only logs, and every other hook does nothing. onResponse first reports any
 * listened headers, then saves a Set-Token value, then dispatches on HTTP success, body presence
 * and Respond status, logging failures locally and to Crashlytics.
 */
package com.app.markeet.connection;

import android.util.Pair;

import com.app.markeet.data.SharedPref;
import com.app.markeet.model.Respond;
import com.app.markeet.utils.Log;
import com.app.markeet.utils.Reflex;
import com.crashlytics.android.Crashlytics;

import java.util.Collections;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public abstract class HandlerDefaults {
    public static void onSuccess(Handler handler, Respond respond){

    }
    public static void onFail(Handler handler,Call call,Response response){

    }
    public static void onNullData(Handler handler,Call call,Response response){

    }
    public static void onHeader(Handler handler,String key, String value){

    }
    public static void onSerializeFail(Handler handler,ResponseBody errorBody){

    }

    // Registers (url, header name) pairs whose values are reported through onHeader
    public static void header(Handler handler, Pair<String, String>... listen_headers) {
        // Duplicates are kept, so adding the same pair twice makes onHeader fire twice for each
        // matching header.
        Collections.addAll(Handler.mListenHeader, listen_headers);
    }

    public static void onResponse(Handler handler, Call call, Response response) {
        // This is the full URL with its query string, so a listened pair matches only that exact
        // string.
        String str_url = response.raw().request().url().toString();
        if (response.headers() != null && response.headers().size() > 0) {
            for (Pair<String, String> p : Handler.mListenHeader) {
                if (p.first.equals(str_url)) {
                    for (String h : response.headers().names()) {
                        // Name matching is case-sensitive here, unlike the headers lookup on the
                        // next line.
                        if (h.equals(p.second)) {
                            handler.onHeader(h, response.headers().get(p.second));
                        }
                    }
                }
            }
        }

        // The token is saved only when the URL contains registerCustomer or loginCustomer, and it
        // is saved even when the reply is not 2xx; a Set-Token from any other URL is only logged.
        if (response.headers().get("Set-Token") != null) {
            Log.e(str_url);
            if(str_url.contains("registerCustomer") || str_url.contains("loginCustomer")) {
                SharedPref.getInstance().setToken(response.headers().get("Set-Token"));
                Log.e("Set-Token: token saved");
            }
        }

        if (response.isSuccessful()) {
            if (response.body() != null) {
                // With status true, onData runs for non-null data, or onNullData for null data,
                // and then onSuccess runs in both cases.
                if (((Respond) response.body()).getStatus()) {
                    if (((Respond) response.body()).getData() != null) {
                        handler.onData(((Respond) response.body()).getData());
                    } else {
                        handler.onNullData(call, response);
                    }
                    handler.onSuccess((Respond) response.body());
                } else {
                    try {
                        handler.onFail(call, response);
                        Log.e(str_url);
                        // A 2xx reply has no error body; the converted body is logged instead.
                        String body = Reflex.flat(response.body());
                        Log.e(body);
                        Crashlytics.log("On Status Fail, URL: " + call.request().url());
                        Crashlytics.log("Body: " + body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The server message is logged for every 2xx body, whether its status was true or
                // false.
                Log.e(((Respond) response.body()).getMsg());
            } else {
                // A 2xx reply with no converted body reaches here, and errorBody is passed through
                // as it is.
                handler.onSerializeFail(response.errorBody());
                try {
                    Log.e(str_url);
                    Log.e(response.errorBody().string());
                    Crashlytics.log("Error Body, URL: " + call.request().url());
                    Crashlytics.log("Body: " + response.errorBody().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Non-2xx replies go to onFail, then are logged.
            try {
                // onFail runs before logging, so a logging error never stops the handler; an
                // exception thrown inside onFail skips the logging.
                handler.onFail(call, response);
                Log.e(str_url);
                String body = response.errorBody().string();
                Log.e(body);
                Crashlytics.log("Not Sucessful, URL: " + call.request().url());
                Crashlytics.log("Body: " + body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onFailure(Handler handler, Call call, Throwable t) {
        // Transport or conversion failures end here without reaching onFail or any other handler
        // hook.
        Log.e("LazyHandler.onFailure", call.request().url());
        t.printStackTrace();
        Crashlytics.log("URL: " + call.request().url());
        Crashlytics.logException(t);
    }
}
