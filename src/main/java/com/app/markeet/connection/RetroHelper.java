/*
 * Builds the Retrofit API client: an OkHttp client with fixed timeouts and no cache, optional body
 * logging, and an interceptor that adds auth headers, with Gson converting JSON against
 * Constant.WEB_URL. Each createAPI call builds a new client and a new Retrofit instance.
 */
package com.app.markeet.connection;

import com.app.markeet.BuildConfig;
import com.app.markeet.data.Constant;
import com.app.markeet.data.SharedPref;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroHelper {

    public static API createAPI() {
        // Request and response logging is on only in a debug build.
        return createAPI(BuildConfig.DEBUG);
    }

    public static API createAPI(boolean showLog) {
        // Logging is added in createBase before this interceptor, so it runs first and logs each
        // request before Token and Security are added.
        OkHttpClient client = createBase(showLog)
                .addInterceptor(createAPIHeaderInterceptor())
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.WEB_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit.create(API.class);
    }

    public static Interceptor createAPIHeaderInterceptor() {
        return chain -> {
            Request.Builder request = chain.request().newBuilder();
            // The token is read on every request, so a token saved after login applies to later
            // calls on an existing client.
            if(SharedPref.getInstance().getToken() != null){
                request.addHeader("Token", SharedPref.getInstance().getToken());
            }

            // Every request gets the Security header, with or without a token.
            return chain.proceed(
                    request.addHeader("Security", Constant.SECURITY_CODE).build()
            );
        };
    }

    public static Interceptor createPrettyLogInterceptor() {
        return null;
    }

    public static OkHttpClient.Builder createBase(boolean showLog) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Redaction hides these header values in logged output.
        logging.redactHeader("Token");
        logging.redactHeader("Security");
        logging.redactHeader("Set-Token");

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(30, TimeUnit.SECONDS);
        client.writeTimeout(60, TimeUnit.SECONDS);
        client.readTimeout(60, TimeUnit.SECONDS);
        // No HTTP cache is used, so every call goes to the network.
        client.cache(null);
        if (showLog) {
            client.addInterceptor(logging);
        }
        return client;
    }
}
