/*
 * Retrofit callback contract for replies wrapped in Respond, where implementers supply only
 * onData. Each default method forwards to the same-named static in HandlerDefaults, passing
 * itself, so only the hooks a caller needs have to be overridden.
 */
package com.app.markeet.connection;

import android.util.Pair;

import com.app.markeet.model.Respond;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public interface Handler<T> extends Callback<Respond<T>> {
    /**
     * Interface fields are implicitly public static final, so every handler shares this one list,
     * and nothing here ever removes entries from it.
     */
    List<Pair<String, String>> mListenHeader = new ArrayList<>();

    void onData(T d);

    default void onFail(Call<Respond<T>> call, Response<Respond<T>> response) {
        HandlerDefaults.onFail(this, call, response);
    }

    @Override
    default void onFailure(Call<Respond<T>> call, Throwable t) {
        HandlerDefaults.onFailure(this, call, t);
    }

    default void onHeader(String key, String value) {
        HandlerDefaults.onHeader(this, key, value);
    }

    default void onNullData(Call<Respond<T>> call, Response<Respond<T>> response) {
        HandlerDefaults.onNullData(this, call, response);
    }

    @Override
    default void onResponse(Call<Respond<T>> call, Response<Respond<T>> response) {
        HandlerDefaults.onResponse(this, call, response);
    }

    default void onSerializeFail(ResponseBody errorBody) {
        HandlerDefaults.onSerializeFail(this, errorBody);
    }

    default void onSuccess(Respond<T> respond) {
        HandlerDefaults.onSuccess(this, respond);
    }

    default void header(Pair<String, String>... listen_headers) {
        HandlerDefaults.header(this, listen_headers);
    }

}
