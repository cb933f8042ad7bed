/*
 * Offers a Wi-Fi check and the shared placement rotation counter, which is kept in AdPreferences
 * under "ad_counter".
 */
package com.ads.proguard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The placement rotation counter shared by all pids, kept in AdPreferences.
 */
public final class AdCounter {
    private AdCounter() {
    }

    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // True only for a connected Wi-Fi network; any exception, including a missing service,
            // gives false.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getCounter(Context context) {
        // The counter reads 0 until it is first set.
        return AdPreferences.getInstance(context).getInt("ad_counter", 0);
    }

    public static void setCounter(Context context, int counter) {
        AdPreferences.getInstance(context).putInt("ad_counter", counter);
    }
}
