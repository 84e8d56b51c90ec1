package com.app.markeet;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.markeet.connection.API;
import com.app.markeet.data.SharedPref;
import com.app.markeet.manager.CartManager;
import com.app.markeet.utils.Reflex;
import com.app.markeet.model.Contact;
import com.app.markeet.model.Customer;
import com.app.markeet.model.DeliveryPlace;
import com.app.markeet.model.History;
import com.app.markeet.model.PriceEstimation;
import com.app.markeet.model.Product;
import com.app.markeet.model.Respond;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.ShopServer;
import retrofit2.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs the app against a fresh backend stand-in on the port that surefire's
 * eday.server names, with an empty cart, on a device that has a notification sound.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final int PORT = 18080;
    ShopServer server;
    HttpServer unavailable;

    @Before
    public void startServer() {
        server = ShopServer.start(PORT);
        CartManager.get().clear();
        // the device's default notification sound, which push messages play
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void stopServer() {
        server.stop();
        if (unavailable != null) unavailable.stop(0);
    }

    /** Puts a server that answers every request with 503 Service Unavailable in the backend's place. */
    void backendUnavailable() throws IOException {
        server.stop();
        unavailable = HttpServer.create(new InetSocketAddress(PORT), 0);
        unavailable.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        unavailable.start();
    }

    /** Runs the main looper (and the clock) until the condition holds, for up to 10 s. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            idle(100);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts of the visible TextViews under a view, in order. */
    static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return list;
        if (view instanceof TextView) list.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) list.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return list;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A product as the cart holds it (each unit at RM 1), with the given amounts per unit, e.g. ("kg", 1500). */
    static Product product(int id, Object... unitAmounts) {
        StringBuilder units = new StringBuilder();
        for (int i = 0; i < unitAmounts.length; i += 2)
            units.append(i == 0 ? "" : ",").append("{\"unit\":\"").append(unitAmounts[i]).append("\",\"price\":1,\"amount\":").append(unitAmounts[i + 1]).append("}");
        return Reflex.inflate("{\"id\":" + id + ",\"name\":\"P" + id + "\",\"priceConfig\":[" + units + "]}", Product.class);
    }

    /** Places an order of a kilo of apples for the logged-in customer, as checkout does. */
    static History placeOrder() throws Exception {
        PriceEstimation estimation = API.create().estimatePrice(Collections.singletonList(product(101, "kg", 1000))).execute().body().getData();
        estimation.setContact(new Contact("Ali", "0123456789", "")).setPlace(new DeliveryPlace().setName("Home").setAddress("Jalan Ampang, Kuala Lumpur"));
        return API.create().submitOrder(estimation).execute().body().getData();
    }

    /** Registers a customer with the stand-in and keeps its token, as a phone login does. */
    static void login() throws Exception {
        Response<Respond<Customer>> answer = API.create().registerCustomer(new Customer().setIdentity("+60123456789").setPassword("uid")).execute();
        SharedPref.getInstance().setToken(answer.headers().get("Set-Token"));
    }
}
