/*
 * Wraps Android runtime permission calls so callers can ask for, check and interpret permissions
 * with one code path on every API level. Below API 23 nothing is requested and every check reports
 * true. A caller asks with ask, then passes the grantResults it receives in its activity's result
 * callback to onRequestPermissionsResult, which returns a single verdict or runs the granted or
 * denied runnable.
 */
package com.app.markeet.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class Permissions {

    /**
     * Groups for requesting related permissions together; the qualified names refer to the String
     * constants declared below.
     */
    public final static String[] LOCATION = {
            Permissions.LOCATION_COARSE,
            Permissions.LOCATION_FINE
    };

    public final static String[] STORAGE = {
            Permissions.STORAGE_READ,
            Permissions.STORAGE_WRITE
    };

    public final static String LOCATION_COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    public final static String LOCATION_FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    public final static String STORAGE_READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    public final static String STORAGE_WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public final static String CAMERA = Manifest.permission.CAMERA;
    public final static String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public final static String READ_CONTACT = Manifest.permission.READ_CONTACTS;
    /**
     * Every request made through ask uses this same code, so a result callback cannot tell two
     * such requests apart by code alone.
     */
    public static final int REQUEST_CODE = 1999;

    public static void ask(Activity mActivity, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            mActivity.requestPermissions(permissions, REQUEST_CODE);
        }
    }

    /**
     * Returns true only if the platform suggests a rationale for every listed permission, and the
     * first false ends the loop; below API 23, or with no permissions given, it returns true.
     */
    public static boolean show(Activity mActivity, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (!mActivity.shouldShowRequestPermissionRationale(permission)) return false;
            }
        }
        return true;
    }

    public static boolean granted(Activity mActivity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return !(mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED);
        } else return true;
    }

    /**
     * With a single String argument Java picks the non-varargs overload above; an empty list
     * returns true.
     */
    public static boolean granted(Activity mActivity, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) return false;
            }
        }
        return true;
    }

    /**
     * Any single denial yields false; an empty array, like an all-granted one, yields true.
     */
    public static boolean onRequestPermissionsResult(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) return false;
        }
        return true;
    }

    public static void onRequestPermissionsResult(Runnable granted, int[] grantResults) {
        if (onRequestPermissionsResult(grantResults)) granted.run();
    }

    public static void onRequestPermissionsResult(Runnable granted, Runnable denied, int[] grantResults) {
        if (onRequestPermissionsResult(grantResults)) granted.run();
        else denied.run();
    }
}
