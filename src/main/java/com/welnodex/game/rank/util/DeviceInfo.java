/*
 * Each method reads one device or app fact and returns it as a String ready for a request param.
 * The package, telephony and connectivity lookups answer "" or "none" when their source is
 * missing, so callers never see a null from them.
 */
package com.welnodex.game.rank.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device and app facts for request params, each as text.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getHeight(Context context) {
        // Taken from the current configuration, so height and width swap with orientation: a
        // 1080x2340 portrait screen reports height 2340, and 1080 in landscape.
        return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
    }

    public static String getWidth(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getVendor(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getSdk(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getDpi(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The app's version code, or "" when the package cannot be read.
     */
    public static String getVersionCode(Context context) {
        try {
            // A versionCode of 42 gives "42".
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // The manifest may omit versionName, which leaves it null.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The MCC+MNC of the registered network, or "" without one.
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A registered network yields a value such as "310260", which is MCC 310 plus MNC 260; the
        // null check covers a missing value.
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }

    public static String getLocale(Context context) {
        // Language and country joined by "_", e.g. "en_US".
        return Locale.getDefault().toString();
    }

    /**
     * "wifi", "mobile", or "none" without a connected network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected non-wifi type, ethernet or bluetooth included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
