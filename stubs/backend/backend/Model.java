// Part of the stand-in for the shop's backend server (see ShopServer): the JSON shapes it reads
// and writes.
package backend;

import java.util.ArrayList;
import java.util.List;

/** The JSON shapes exchanged with the app (field names as in the app's models) and the seed file. */
final class Model {

    private Model() {
    }

    static final class Seed {
        String security_code, currency;
        int min_version, estimate_valid_minutes;
        List<Category> categories = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<NewsInfo> news = new ArrayList<>();
    }

    static final class Category {
        Long id, last_update, created_at;
        String name, nameMS, nameZH, icon, color, brief;
        Integer draft;
    }

    static final class NewsInfo {
        Long id;
        String title, content, image;
    }

    static final class Product {
        int id;
        String name, nameZH, nameMS, image, status;
        boolean disable;
        double total;
        List<PriceUnit> priceConfig = new ArrayList<>();
        Long category_id; // set on catalogue entries only
    }

    /** unit is kg, g, pcs, box or pkg; kg and g are priced per kg, their amounts in thousandths of a kg. */
    static final class PriceUnit {
        String unit;
        double price, amount, total;
    }

    static final class Contact { String name, phone, comment; }

    static final class Place { String id, address, name, features, attributions, latlng, address2; }

    static final class Estimation {
        double grandTotal;
        long createAt, expiredAt;
        String sign;
        List<Product> products = new ArrayList<>();
        Contact contact;
        Place place;
    }

    /** An order, shaped as the app's History; the transient fields stay on the server. */
    static final class Order {
        int id, customerId;
        String code, createAt, updateAt;
        double amount;
        String name, phone, comment, status, invoice;
        List<Product> products;
        Place place;
        Contact contact;
        transient long createdMs;
        transient Timeline timeline = new Timeline();
    }

    static final class Timeline { long createAt, approvedAt, dispatchAt, completeAt; }

    static final class OrderStatus {
        int customerId, orderId;
        String status, title, content, type, orderCode, driverId;
        Timeline timeline;
    }

    static final class Customer {
        int id;
        String identity, password, fcmRegId;
        CustomerInfo info;
    }

    static final class CustomerInfo { Auth auth; }

    static final class Auth { String uid, providerId, providerType, phoneNumber; }

    static final class Device { String deviceId, deviceName, osVer, appVer, fcmRegId, driverPassword; }

    static final class DriverTasks {
        List<Order> waiting = new ArrayList<>();
        List<Order> completed = new ArrayList<>();
    }

    /** The invoice generator's input, made by the server for each order. */
    static final class Invoice {
        String code, date, customer, phone, address, currency;
        List<Line> lines = new ArrayList<>();
        double total;
    }

    static final class Line {
        String name, unit;
        double quantity, unitPrice, total;
    }
}
