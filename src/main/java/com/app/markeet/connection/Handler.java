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
     * Interface fields are implicitly public static final, so every Handler shares this one list.
     * Nothing shown ever removes entries, so registrations build up.
     */
    List<Pair<String, String>> mListenHeader = new ArrayList<>();

    void onData(T d);

    void onFail(Call<Respond<T>> call, Response<Respond<T>> response);

    @Override
    void onFailure(Call<Respond<T>> call, Throwable t);

    void onHeader(String key, String value);

    void onNullData(Call<Respond<T>> call, Response<Respond<T>> response);

    @Override
    void onResponse(Call<Respond<T>> call, Response<Respond<T>> response);

    void onSerializeFail(ResponseBody errorBody);

    void onSuccess(Respond<T> respond);

    void header(Pair<String, String>... listen_headers);

}
