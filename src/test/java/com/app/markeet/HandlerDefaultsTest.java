/*
 * Feeds hand-built Retrofit answers straight into a Handler's onResponse and records, in order,
 * which callback each answer reaches. The tests then compare that list to check the dispatch
 * rules, which answer paths keep a Set-Token header, and that a listened header is reported only
 * for its URL.
 */
package com.app.markeet;

import android.util.Pair;

import com.app.markeet.connection.Handler;
import com.app.markeet.data.SharedPref;
import com.app.markeet.model.Respond;
import com.app.markeet.utils.Reflex;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules that every Handler answer passes through (HandlerDefaults.onResponse). */
public class HandlerDefaultsTest extends AppTest {

    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test and the expected strings count only that test's callbacks.
     */
    final List<String> calls = new ArrayList<>();

    final Handler<String> handler = new Handler<String>() {
        @Override
        public void onData(String d) {
            calls.add("data " + d);
        }

        @Override
        public void onNullData(Call<Respond<String>> call, Response<Respond<String>> response) {
            calls.add("null");
        }

        @Override
        public void onFail(Call<Respond<String>> call, Response<Respond<String>> response) {
            calls.add("fail");
        }

        @Override
        public void onSuccess(Respond<String> respond) {
            calls.add("success");
        }

        @Override
        public void onSerializeFail(ResponseBody errorBody) {
            calls.add("serialize");
        }

        @Override
        public void onHeader(String key, String value) {
            calls.add(key + "=" + value);
        }
    };

    /**
     * Header arguments are name, value pairs, so an odd count runs past the array end. Only code
     * 200 builds a successful answer. Any other code goes through Response.error, which Retrofit
     * rejects for 2xx codes, and that answer's error body is "x". A null json gives a null body.
     */
    static Response<Respond<String>> answer(String path, int code, String json, String... headers) {
        okhttp3.Response.Builder raw = new okhttp3.Response.Builder().request(new Request.Builder().url("http://localhost/" + path).build())
                .protocol(Protocol.HTTP_1_1).code(code).message("m");
        for (int i = 0; i < headers.length; i += 2) raw.header(headers[i], headers[i + 1]);
        @SuppressWarnings("unchecked")
        Respond<String> body = json == null ? null : Reflex.inflate(json, Respond.class);
        return code == 200 ? Response.success(body, raw.build()) : Response.error(ResponseBody.create(null, "x"), raw.build());
    }

    void respond(Response<Respond<String>> response) {
        // The Call is null, so callbacks that receive it get null.
        handler.onResponse(null, response);
    }

    @Test
    public void statusAndDataBranches() {
        respond(answer("getInvoice", 200, "{\"status\":\"success\",\"data\":\"inv\"}"));
        respond(answer("getInvoice", 200, "{\"status\":\"success\"}"));
        respond(answer("getInvoice", 200, "{\"status\":\"failed\",\"msg\":\"no\"}"));
        respond(answer("getInvoice", 200, null));
        respond(answer("getInvoice", 500, null));
        // Traced: success with data gives onData then onSuccess; success without data gives
        // onNullData then onSuccess; status failed gives onFail only; the bodiless 200 and the 500
        // answers together add serialize and fail.
        assertEquals("[data inv, success, null, success, fail, serialize, fail]", calls.toString());
    }

    @Test
    public void setTokenKeptOnlyForRegisterAndLogin() {
        respond(answer("getHistory", 200, "{\"status\":\"success\"}", "Set-Token", "other"));
        // A Set-Token on any other path, here getHistory, is not stored.
        assertNull(SharedPref.getInstance().getToken());
        respond(answer("registerCustomer", 200, "{\"status\":\"success\"}", "Set-Token", "t1"));
        assertEquals("t1", SharedPref.getInstance().getToken());
        respond(answer("loginCustomer", 200, "{\"status\":\"success\"}", "Set-Token", "t2"));
        // A later login token replaces the one from registration.
        assertEquals("t2", SharedPref.getInstance().getToken());
    }

    @Test
    public void listenedHeadersReportedForTheirUrlOnly() {
        handler.header(new Pair<>("http://localhost/getInfo", "X-Version"));
        respond(answer("getHistory", 200, "{\"status\":\"success\"}", "X-Version", "1"));
        respond(answer("getInfo", 200, "{\"status\":\"success\"}", "X-Version", "2"));
        // The listened header is reported only for the getInfo answer, ahead of that answer's own
        // callbacks.
        assertEquals("[null, success, X-Version=2, null, success]", calls.toString());
        // mListenHeader is static, so without this clear the registration would carry into later
        // tests.
        Handler.mListenHeader.clear();
    }
}
