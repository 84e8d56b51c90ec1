package com.app.markeet.connection;

import com.app.markeet.model.Respond;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Redeclares the outcome callbacks. StatusHandlerDefaults supplies shared onData and onFail
 * behaviour.
 */
public interface StatusHandler<T> extends Handler<T> {

    @Override
    void onSuccess(Respond<T> respond);

    @Override
    void onData(T data);

    @Override
    void onFail(Call<Respond<T>> call,Response<Respond<T>> response);

}
