/*
 * Wraps android.util.Log with one method family per level and a fixed line layout. Every overload
 * funnels into log, which turns the tag into a name, stamps the time of day and appends any extra
 * arguments as a single Gson JSON array instead of formatting them into the message. The exception
 * overloads first render the exception's stack trace and pass it as the only extra argument.
 */
package com.app.markeet.utils;

import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
    private static String MESSAGE_PATTERN = "\n[%s][%s] - [%s] -> %s\n";
    private static Gson mGson = new Gson();
    private static SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    //-------------------------------------------------------------------------
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG   = android.util.Log.DEBUG;
    public static final int INFO    = android.util.Log.INFO;
    public static final int WARN    = android.util.Log.WARN;
    public static final int ERROR   = android.util.Log.ERROR;
    public static final int ASSERT  = android.util.Log.ASSERT;
    //-------------------------------------------------------------------------
    public static void i(String message) {
        // Overloads without a tag pass "Log" as the tag.
        log(INFO, "Log", message);
    }
    public static void i(String message, Object... args) {
        log(INFO, "Log", message, args);
    }
    public static void d(String message) {
        log(DEBUG, "Log", message);
    }
    public static void d(String message, Object... args) {
        log(DEBUG, "Log", message, args);
    }
    public static void w(String message) {
        log(WARN, "Log", message);
    }
    public static void w(String message, Object... args) {
        log(WARN, "Log", message, args);
    }
    public static void e(String message) {
        log(ERROR, "Log", message);
    }
    public static void e(String message, Object... args) {
        log(ERROR, "Log", message, args);
    }
    /**
     * The trace becomes one JSON string inside an array, so its line breaks appear escaped on a
     * single line.
     */
    public static void e(String message, Exception e) {
        log(ERROR, "Log", message, toString(e));
    }
    public static void wtf(String message) {
        log(ASSERT, "Log", message);
    }
    public static void wtf(String message, Object... args) {
        log(ASSERT, "Log", message, args);
    }
    public static void wtf(String message, Exception e) {
        log(ASSERT, "Log", message, toString(e));
    }
    //-------------------------------------------------------------------------
    public static void i(Object tag, String message) {
        // Two String arguments land here because non-varargs overloads are matched first, so
        // i("Cart", "added") uses "Cart" as the tag. i("added", 3) instead reaches the varargs
        // message form.
        log(INFO, tag, message);
    }
    public static void i(Object tag, String message, Object... args) {
        log(INFO, tag, message, args);
    }
    public static void d(Object tag, String message) {
        log(DEBUG, tag, message);
    }
    public static void d(Object tag, String message, Object... args) {
        log(DEBUG, tag, message, args);
    }
    public static void w(Object tag, String message) {
        log(WARN, tag, message);
    }
    public static void w(Object tag, String message, Object... args) {
        log(WARN, tag, message, args);
    }
    public static void e(Object tag, String message) {
        log(ERROR, tag, message);
    }
    public static void e(Object tag, String message, Object... args) {
        log(ERROR, tag, message, args);
    }
    public static void e(Object tag, String message, Exception e) {
        log(ERROR, tag, message, toString(e));
    }
    public static void wtf(Object tag, String message) {
        log(ASSERT, tag, message);
    }
    public static void wtf(Object tag, String message, Object... args) {
        log(ASSERT, tag, message, args);
    }
    public static void wtf(Object tag, String message, Exception e) {
        log(ASSERT, tag, message, toString(e));
    }
    //-------------------------------------------------------------------------
    private static void log(int level, Object tag, String message, Object... args) {
        // A String tag is used as is, any other object gives its class's simple name, and null
        // gives "Log".
        String name = tag instanceof String ? (String) tag : tag != null ? tag.getClass().getSimpleName() : "Log";
        // For DEBUG, tag "Cart", message "added %d" and args {3}, this prints the time, then
        // [Cart] - [added %d] -> [3], between newlines. The message is inserted through %s, so
        // format codes in it stay literal, and with no args the tail is empty.
        android.util.Log.println(level, name, String.format(MESSAGE_PATTERN, time(), name, message, args.length > 0 ? toJson(args) : ""));
    }

    private static String toJson(Object object) {
        return mGson.toJson(object);
    }

    /**
     * Gives only the time of day, in the device's default time zone.
     */
    private static String time() {
        return mFormat.format(new Date());
    }

    /**
     * Captures the full printed stack trace, causes included, as a string.
     */
    private static String toString(Exception e) {
        StringWriter s = new StringWriter();
        PrintWriter pw = new PrintWriter(s);
        e.printStackTrace(pw);
        return s.toString();
    }
}
