// Part of the stand-in for the shop's backend server (see ShopServer): the in-memory state and
// rules behind its answers.
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The shop's in-memory state and rules: the catalogue from the seed, customers and their tokens,
 * devices and orders. Each call answers with the JSON envelope to send back.
 */
final class Shop {

    static final List<String> OPEN = Arrays.asList("WAITING APPROVAL", "APPROVED", "DISPATCHING");
    static final List<String> CLOSED = Arrays.asList("COMPLETED", "REJECTED", "CANCELLED");
    static final List<String> NOT_CANCELLABLE = Arrays.asList("DISPATCHING", "CANCELLED", "REJECTED");

    final Model.Seed seed;
    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[32];
    private final List<Model.Customer> customers = new ArrayList<>();
    private final Map<String, Model.Customer> tokens = new HashMap<>();
    private final Map<String, Model.Device> devices = new HashMap<>();
    private final List<Model.Order> orders = new ArrayList<>(); // order id = index + 1

    Shop() {
        try (InputStream in = Shop.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("/backend/seed.json is not on the class path");
            seed = ShopServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Model.Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        random.nextBytes(secret);
    }

    // ---- answer envelopes ----

    /** {"status":"success", key: value}, or just {"status":"failed"} for a null value. */
    static JsonObject callback(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", value == null ? "failed" : "success");
        if (value != null) o.add(key, ShopServer.GSON.toJsonTree(value));
        return o;
    }

    static JsonObject respond(boolean success, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", success ? "success" : "failed");
        o.addProperty("msg", msg);
        o.add("data", data == null ? null : ShopServer.GSON.toJsonTree(data));
        return o;
    }

    static JsonObject ok(String msg, Object data) {
        return respond(true, msg, data);
    }

    static JsonObject failed(String msg) {
        return respond(false, msg, null);
    }

    // ---- catalogue ----

    JsonObject info(int version) {
        JsonObject info = new JsonObject();
        info.addProperty("active", version >= seed.min_version);
        info.addProperty("currency", seed.currency);
        info.add("shipping", new com.google.gson.JsonArray());
        info.addProperty("tax", 0);
        return callback("info", info);
    }

    Model.Product product(long id) {
        for (Model.Product p : seed.products) if (p.id == id) return p;
        return null;
    }

    JsonObject productsOf(long categoryId) {
        List<Model.Product> list = new ArrayList<>();
        for (Model.Product p : seed.products)
            if (p.category_id != null && p.category_id == categoryId) list.add(p);
        return ok(list.size() + " products", list);
    }

    JsonObject newsDetails(long id) {
        for (Model.NewsInfo n : seed.news) if (n.id != null && n.id == id) return ok("", n);
        return failed("News not found");
    }

    // ---- prices ----

    static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    /** The amount in the unit the price is for: kg and g are priced per kg, their amounts in thousandths of a kg. */
    static double quantity(Model.PriceUnit u) {
        return "kg".equals(u.unit) || "g".equals(u.unit) ? u.amount / 1000.0 : u.amount;
    }

    /** The sent products priced from the catalogue with the sent amounts; unknown ones left out. */
    List<Model.Product> reprice(List<Model.Product> sent) {
        List<Model.Product> out = new ArrayList<>();
        for (Model.Product s : sent == null ? Collections.<Model.Product>emptyList() : sent) {
            Model.Product c = s == null ? null : product(s.id);
            if (c == null) continue;
            Model.Product p = ShopServer.GSON.fromJson(ShopServer.GSON.toJson(c), Model.Product.class);
            p.category_id = null;
            for (Model.PriceUnit u : p.priceConfig) {
                u.amount = 0;
                if (s.priceConfig != null)
                    for (Model.PriceUnit su : s.priceConfig) if (su != null && u.unit.equals(su.unit)) u.amount = su.amount;
                u.total = round2(u.price * quantity(u));
                p.total += u.total;
            }
            p.total = round2(p.total);
            out.add(p);
        }
        return out;
    }

    JsonObject estimate(List<Model.Product> cart) {
        Model.Estimation e = new Model.Estimation();
        e.products = reprice(cart);
        for (Model.Product p : e.products) e.grandTotal += p.total;
        e.grandTotal = round2(e.grandTotal);
        e.createAt = System.currentTimeMillis();
        e.expiredAt = e.createAt + TimeUnit.MINUTES.toMillis(seed.estimate_valid_minutes);
        e.sign = sign(e);
        return ok("", e);
    }

    /** HMAC over the ordered amounts (sorted, as the app may reorder units), total and times. */
    String sign(Model.Estimation e) {
        List<String> parts = new ArrayList<>();
        for (Model.Product p : e.products == null ? Collections.<Model.Product>emptyList() : e.products)
            if (p != null && p.priceConfig != null)
                for (Model.PriceUnit u : p.priceConfig)
                    if (u != null && u.amount != 0) parts.add(p.id + ":" + u.unit + ":" + u.amount);
        Collections.sort(parts);
        String text = String.join(",", parts) + "|" + e.grandTotal + "|" + e.createAt + "|" + e.expiredAt;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---- orders ----

    static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    JsonObject submitOrder(Model.Customer customer, Model.Estimation e) {
        byte[] expected = sign(e).getBytes(StandardCharsets.UTF_8);
        if (e.sign == null || !MessageDigest.isEqual(expected, e.sign.getBytes(StandardCharsets.UTF_8)))
            return failed("Invalid price estimation");
        long now = System.currentTimeMillis();
        if (e.expiredAt <= now) return failed("Price estimation expired");
        if (e.contact == null || e.place == null) return failed("Contact and delivery place are required");

        Model.Order o = new Model.Order();
        o.id = orders.size() + 1;
        o.customerId = customer.id;
        o.code = "ED" + (100000 + o.id);
        o.createdMs = o.timeline.createAt = now;
        o.createAt = o.updateAt = formatTime(now);
        o.status = "WAITING APPROVAL";
        o.products = reprice(e.products);
        o.amount = e.grandTotal;
        o.name = e.place.name;
        o.phone = e.contact.phone;
        o.comment = e.contact.comment;
        o.contact = e.contact;
        o.place = e.place;
        String json = ShopServer.GSON.toJson(invoiceFor(o));
        o.invoice = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        orders.add(o);
        return ok("Order " + o.code + " placed", o);
    }

    Model.Invoice invoiceFor(Model.Order o) {
        Model.Invoice inv = new Model.Invoice();
        inv.code = o.code;
        inv.date = o.createAt;
        inv.customer = o.contact.name;
        inv.phone = o.contact.phone;
        StringBuilder address = new StringBuilder();
        for (String s : new String[] {o.place.features, o.place.address, o.place.address2})
            if (s != null && !s.trim().isEmpty()) address.append(address.length() == 0 ? "" : ", ").append(s.trim());
        inv.address = address.toString();
        inv.currency = seed.currency;
        for (Model.Product p : o.products)
            for (Model.PriceUnit u : p.priceConfig) {
                if (u.amount == 0) continue;
                Model.Line line = new Model.Line();
                line.name = p.name;
                line.quantity = quantity(u);
                line.unit = "g".equals(u.unit) ? "kg" : u.unit;
                line.unitPrice = u.price;
                line.total = u.total;
                inv.lines.add(line);
            }
        inv.total = o.amount;
        return inv;
    }

    JsonObject history(Model.Customer customer) {
        List<Model.Order> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--)
            if (orders.get(i).customerId == customer.id) list.add(orders.get(i));
        return ok(list.size() + " orders", list);
    }

    private Model.Order order(int id) {
        return id >= 1 && id <= orders.size() ? orders.get(id - 1) : null;
    }

    JsonObject invoice(Model.Customer customer, int orderId) {
        Model.Order o = order(orderId);
        if (o == null || o.customerId != customer.id) return failed("Order not found");
        return ok("", o.invoice);
    }

    JsonObject cancel(Model.Customer customer, Model.OrderStatus s) {
        Model.Order o = order(s.orderId);
        if (o == null && s.orderCode != null) for (Model.Order x : orders) if (s.orderCode.equals(x.code)) o = x;
        if (o == null || o.customerId != customer.id || (s.orderCode != null && !s.orderCode.equals(o.code)))
            return failed("Order not found");
        long now = System.currentTimeMillis();
        if (now - o.createdMs > TimeUnit.HOURS.toMillis(2))
            return failed("Order " + o.code + " can only be cancelled within 2 hours of ordering");
        if (NOT_CANCELLABLE.contains(o.status))
            return failed("Order " + o.code + " is " + o.status + " and can no longer be cancelled");
        o.status = "CANCELLED";
        o.updateAt = formatTime(now);
        return ok("Order " + o.code + " has been cancelled", null);
    }

    JsonObject setStatus(Model.OrderStatus s) {
        Model.Order o = order(s.orderId);
        if (o == null) return failed("Order not found");
        if (s.status == null || s.status.trim().isEmpty()) return failed("Missing status");
        long now = System.currentTimeMillis();
        o.status = s.status.trim();
        o.updateAt = formatTime(now);
        Model.Timeline t = s.timeline == null ? new Model.Timeline() : s.timeline;
        if (t.approvedAt != 0) o.timeline.approvedAt = t.approvedAt;
        if (t.dispatchAt != 0) o.timeline.dispatchAt = t.dispatchAt;
        if (t.completeAt != 0) o.timeline.completeAt = t.completeAt;
        if ((o.status.equals("APPROVED") || o.status.equals("REJECTED")) && t.approvedAt == 0) o.timeline.approvedAt = now;
        if (o.status.equals("DISPATCHING") && t.dispatchAt == 0) o.timeline.dispatchAt = now;
        if (o.status.equals("COMPLETED") && t.completeAt == 0) o.timeline.completeAt = now;
        return ok("Order " + o.code + " is now " + o.status, null);
    }

    JsonObject driverTasks() {
        Model.DriverTasks tasks = new Model.DriverTasks();
        for (Model.Order o : orders) if (OPEN.contains(o.status)) tasks.waiting.add(o);
        for (int i = orders.size() - 1; i >= 0; i--)
            if (CLOSED.contains(orders.get(i).status)) tasks.completed.add(orders.get(i));
        return ok("", tasks);
    }

    // ---- customers and devices ----

    Model.Customer byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Finds the customer by identity or creates one; null without an identity. */
    Model.Customer register(Model.Customer sent) {
        if (sent.identity == null || sent.identity.trim().isEmpty()) return null;
        for (Model.Customer c : customers) if (c.identity.equals(sent.identity)) return c;
        sent.id = customers.size() + 1;
        customers.add(sent);
        return sent;
    }

    String newToken(Model.Customer c) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = hex(b);
        tokens.put(token, c);
        return token;
    }

    JsonObject registerDevice(Model.Device d) {
        devices.put(d.deviceId, d);
        return ok("Device registered", null);
    }
}
