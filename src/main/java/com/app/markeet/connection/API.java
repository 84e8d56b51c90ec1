/*
 * Declares the shop server's endpoints as a Retrofit interface, and create() obtains the
 * implementation from RetroHelper. Each method returns a Call that the caller runs with enqueue,
 * as the activities do with a Handler. Most endpoints wrap their payload in Respond, while
 * getInfo, getListCategory, getFeaturedNews and getProductDetails return Callback classes with a
 * status field. GET arguments travel in the query string, and POST bodies are serialized objects.
 */
package com.app.markeet.connection;

import com.app.markeet.connection.callbacks.CallbackCategory;
import com.app.markeet.connection.callbacks.CallbackFeaturedNews;
import com.app.markeet.connection.callbacks.CallbackInfo;
import com.app.markeet.connection.callbacks.CallbackProductDetails;
import com.app.markeet.model.Customer;
import com.app.markeet.model.DeviceInfo;
import com.app.markeet.model.DriverTasks;
import com.app.markeet.model.History;
import com.app.markeet.model.NewsInfo;
import com.app.markeet.model.OrderStatus;
import com.app.markeet.model.PriceEstimation;
import com.app.markeet.model.Product;
import com.app.markeet.model.Respond;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The shop server's calls. Each path is the method's name; Token and Security headers are added by
 * RetroHelper.
 */
public interface API {

    /**
     * A static factory, so callers write API.create().method(); the instance comes from
     * RetroHelper.createAPI.
     */
    static API create() {
        return RetroHelper.createAPI();
    }

    /**
     * Sent as the query parameter version, e.g. getInfo?version=3.
     */
    @GET("getInfo")
    Call<CallbackInfo> getInfo(@Query("version") int version);

    @GET("getListCategory")
    Call<CallbackCategory> getListCategory();

    @GET("getFeaturedNews")
    Call<CallbackFeaturedNews> getFeaturedNews();

    @GET("getProductDetails")
    Call<CallbackProductDetails> getProductDetails(@Query("id") long id);

    @GET("getListProduct")
    Call<Respond<List<Product>>> getListProduct(@Query("category_id") long categoryId);

    @GET("getNewsDetails")
    Call<Respond<NewsInfo>> getNewsDetails(@Query("id") long id);

    /**
     * Posts the cart products and returns a PriceEstimation, the same type submitOrder takes as
     * its body.
     */
    @POST("estimatePrice")
    Call<Respond<PriceEstimation>> estimatePrice(@Body List<Product> products);

    @POST("submitOrder")
    Call<Respond<History>> submitOrder(@Body PriceEstimation estimation);

    @GET("getHistory")
    Call<Respond<List<History>>> getHistory();

    @GET("getInvoice")
    Call<Respond<String>> getInvoice(@Query("id") int orderId);

    @POST("orderCancel")
    Call<Respond<Object>> orderCancel(@Body OrderStatus status);

    /**
     * Uses the raw Respond type, so the signature does not fix the payload type.
     */
    @POST("orderStatus")
    Call<Respond> orderStatus(@Body OrderStatus status);

    @POST("registerCustomer")
    Call<Respond<Customer>> registerCustomer(@Body Customer customer);

    @POST("registerDevice")
    Call<Respond<Object>> registerDevice(@Body DeviceInfo device);

    @GET("getDriverTasks")
    Call<Respond<DriverTasks>> getDriverTasks();
}
