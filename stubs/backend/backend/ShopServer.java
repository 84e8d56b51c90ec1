/*
 * Stand-in for the e-shop's backend HTTP server, for running and testing the Android shop app
 * without the real one. It answers the app's API calls (app info, categories, products, news,
 * price estimation, orders and invoices, customers, devices, driver tasks), serves placeholder
 * images under /uploads/ and turns invoice JSON into PDF files at /invoice-generator.
 * All state (customers, tokens, devices, orders) is kept in memory only; each instance starts
 * fresh from the seed data in /backend/seed.json on the class path.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ShopServer {

    /** Builds answer trees; null fields are left out. */
    static final Gson GSON = new Gson();
    /** Writes the envelopes, keeping an explicit "data": null. */
    private static final Gson OUT = new GsonBuilder().serializeNulls().create();
    private static final Type PRODUCT_LIST = new TypeToken<List<Model.Product>>() { }.getType();

    private final HttpServer http;
    private final Shop shop = new Shop();

    private ShopServer(HttpServer http) {
        this.http = http;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer server = start(port);
        System.out.println("Shop backend stand-in listening on http://localhost:" + server.getPort() + "/");
    }

    /** Starts a server with its own fresh state; port 0 picks a free port. */
    public static ShopServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ShopServer server = new ShopServer(http);
            // The default executor handles one exchange at a time, so the state needs no locks.
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            // Images and the invoice generator are fetched by the app without the API headers.
            if (path.startsWith("/uploads/") && method.equals("GET")) {
                String[] parts = path.substring("/uploads/".length()).split("/");
                if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
                    send(ex, 404, Shop.failed("Not found"));
                } else {
                    send(ex, 200, "image/png", Documents.placeholderPng(parts[1]));
                }
                return;
            }
            if (path.equals("/invoice-generator") && method.equals("POST")) {
                Model.Invoice inv;
                try {
                    inv = body(ex, Model.Invoice.class);
                } catch (JsonParseException e) {
                    send(ex, 400, Shop.failed("Invalid invoice JSON"));
                    return;
                }
                send(ex, 200, "application/pdf", Documents.invoicePdf(inv));
                return;
            }
            if (!shop.seed.security_code.equals(ex.getRequestHeaders().getFirst("Security"))) {
                send(ex, 401, Shop.failed("Invalid security code"));
                return;
            }
            JsonObject answer;
            try {
                answer = route(ex, method + " " + path, query(ex));
            } catch (JsonParseException | NumberFormatException e) {
                send(ex, 400, Shop.failed("Bad request: " + e.getMessage()));
                return;
            }
            if (answer == null) send(ex, 404, Shop.failed("Unknown endpoint " + method + " " + path));
            else send(ex, 200, answer);
        } catch (RuntimeException e) {
            send(ex, 500, Shop.failed("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    /** The answer for one API call, or null for an unknown one. */
    private JsonObject route(HttpExchange ex, String call, Map<String, String> q) throws IOException {
        // Order calls act for the customer that the Token header names.
        Model.Customer who = shop.byToken(ex.getRequestHeaders().getFirst("Token"));
        JsonObject login = Shop.failed("Please login");
        switch (call) {
            case "GET /getInfo":
                return shop.info(Integer.parseInt(q.get("version")));
            case "GET /getListCategory":
                return Shop.callback("categories", shop.seed.categories);
            case "GET /getFeaturedNews":
                return Shop.callback("news_infos", shop.seed.news);
            case "GET /getProductDetails":
                return Shop.callback("product", shop.product(Long.parseLong(q.get("id"))));
            case "GET /getListProduct":
                return shop.productsOf(Long.parseLong(q.get("category_id")));
            case "GET /getNewsDetails":
                return shop.newsDetails(Long.parseLong(q.get("id")));
            case "POST /estimatePrice":
                return shop.estimate(ShopServer.<List<Model.Product>>body(ex, PRODUCT_LIST));
            case "POST /submitOrder":
                return who == null ? login : shop.submitOrder(who, body(ex, Model.Estimation.class));
            case "GET /getHistory":
                return who == null ? login : shop.history(who);
            case "GET /getInvoice":
                return who == null ? login : shop.invoice(who, Integer.parseInt(q.get("id")));
            case "POST /orderCancel":
                return who == null ? login : shop.cancel(who, body(ex, Model.OrderStatus.class));
            case "POST /registerCustomer": {
                Model.Customer c = shop.register(body(ex, Model.Customer.class));
                if (c == null) return Shop.failed("Missing identity");
                ex.getResponseHeaders().set("Set-Token", shop.newToken(c));
                return Shop.ok("Welcome", c);
            }
            case "POST /registerDevice":
                return shop.registerDevice(body(ex, Model.Device.class));
            case "GET /getDriverTasks":
                return shop.driverTasks();
            case "POST /orderStatus":
                return shop.setStatus(body(ex, Model.OrderStatus.class));
            default:
                return null;
        }
    }

    private static <T> T body(HttpExchange ex, Type type) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        }
        T value = GSON.fromJson(new String(buf.toByteArray(), StandardCharsets.UTF_8), type);
        if (value == null) throw new JsonParseException("empty body");
        return value;
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, JsonObject answer) throws IOException {
        send(ex, code, "application/json; charset=utf-8", OUT.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
