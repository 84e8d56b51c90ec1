/*
 * Stateless static helpers: status bar colouring from colour strings, a grid column count from the
 * screen width, the app version code, server date parsing, a device description and a mobile
 * number check.
 */
package com.app.markeet.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Tools {

    public static void setSystemBarColor(Activity act, String color) {
        // Color.parseColor throws IllegalArgumentException for a string it can't read.
        setSystemBarColor(act, Color.parseColor(color));
    }

    /**
     * Same as setSystemBarColor, with the colour's brightness lowered by a fifth.
     */
    public static void setSystemBarColorDarker(Activity act, String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        // V is the third HSV component, so a value of 1.0 becomes 0.8 and 0.5 becomes 0.4.
        hsv[2] *= 0.8f;
        setSystemBarColor(act, Color.HSVToColor(hsv));
    }

    private static void setSystemBarColor(Activity act, int color) {
        // Below Lollipop nothing happens, because the status bar colour can't be set there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static void onAppCompatActivityCreated(Activity activity, String title) {
        activity.setTitle(title);
    }

    public static int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any lookup failure gives -1 instead of throwing.
            return -1;
        }
    }

    /**
     * One column for every 180dp of screen width, at least two.
     */
    public static int getGridSpanCount(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Pixels divided by density give the width in dp. For example, 1080 px at density 3 is 360
        // dp, and 360 / 180 gives 2 columns; 1440 px at density 2 is 720 dp, which gives 4.
        return Math.max(2, (int) (metrics.widthPixels / metrics.density / 180));
    }

    public static void displayImageOriginal(Context ctx, ImageView img, String url) {
        Glide.with(ctx).load(url).into(img);
    }

    /**
     * The server's "yyyy-MM-dd HH:mm:ss" as epoch milliseconds, 0 when it can't be read.
     */
    public static long parseDate(String date) {
        try {
            // The text is read in the device's default time zone; null or unreadable input lands
            // in the catch.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE + "";
    }

    /**
     * A Malaysian mobile number: "+601" and 8 or 9 digits.
     */
    public static boolean isMobileNumber(String number) {
        // matches tests the whole string, so a number written with a leading 0 instead of +60, or
        // one with ten digits after +601, is refused; null throws.
        return number.matches("\\+601\\d{8,9}");
    }
}
