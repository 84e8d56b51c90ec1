/*
 * Static helpers for the device language, phone login and string resources, resolved through the
 * default locale or the application instance.
 */
package com.app.markeet.manager;

import android.app.Activity;
import android.support.annotation.StringRes;

import com.app.markeet.ThisApplication;
import com.app.markeet.connection.Handler;
import com.app.markeet.model.Customer;
import com.app.markeet.utils.PhoneAuth;

import java.util.Locale;

public class AppManager {

    /**
     * Read once when the class loads, so later locale changes are not seen unless this field is
     * reassigned.
     */
    public static String LANGUAGE = Locale.getDefault().getLanguage();

    public static void login(Activity activity, Handler<Customer> handler) {
        new PhoneAuth(activity, handler);
    }

    /**
     * These are substring checks on the language code, so any code that contains zh matches here
     * and any that contains ms matches isMS.
     */
    public static boolean isZH() {
        return LANGUAGE.contains("zh");
    }

    public static boolean isMS() {
        return LANGUAGE.contains("ms");
    }

    public static String getString(@StringRes int resId) {
        return ThisApplication.getInstance().getString(resId);
    }
}
