/*
 * Handler variant that requires onSuccess, makes onData a no-op, and shows failures as a long
 * toast via StatusHandlerDefaults.
 */
package com.app.markeet.connection;

import com.app.markeet.model.Respond;

import retrofit2.Call;
import retrofit2.Response;

public interface StatusHandler<T> extends Handler<T> {

    @Override
    void onSuccess(Respond<T> respond);

    @Override
    default void onData(T data) {
        StatusHandlerDefaults.onData(this, data);
    }

    @Override
    default void onFail(Call<Respond<T>> call,Response<Respond<T>> response) {
        StatusHandlerDefaults.onFail(this, call, response);
    }

}
