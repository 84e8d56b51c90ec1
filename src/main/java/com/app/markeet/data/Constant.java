package com.app.markeet.data;

/**
 * Server settings. WEB_URL is the shop's backend; the system property "eday.server" points it at
 * another host (on this machine, the stand-in that the README starts).
 */
public class Constant {

    public static final String WEB_URL = System.getProperty("eday.server", "http://localhost:8080/");

    // posted invoice payloads come back as PDF files
    public static final String INVOICE_GENERATOR_URL = WEB_URL + "invoice-generator";

    // sent with every request as the Security header
    public static final String SECURITY_CODE = "eday-security-code";

    // how often a notification's image is loaded again before it is shown without one
    public static final int LOAD_IMAGE_NOTIF_RETRY = 3;

    public static String getURLimgProduct(String file_name) {
        return WEB_URL + "uploads/product/" + file_name;
    }

    public static String getURLimgNews(String file_name) {
        return WEB_URL + "uploads/news/" + file_name;
    }

    public static String getURLimgCategory(String file_name) {
        return WEB_URL + "uploads/category/" + file_name;
    }
}
