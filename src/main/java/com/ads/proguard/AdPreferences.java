/*
 * Wraps the SDK's single private preferences file "pkx_ad_prefs" behind a lazily created instance.
 * Writes use apply, so they reach memory at once and disk later. Many keys are derived from an id,
 * for example "fail_count_<pid>", "min_count_<sid>" and the "<network>_<sid>" timeouts that
 * AdConfig.parseConfig writes, and several public methods are plain aliases of one another. Each
 * getter supplies its own default when a key is absent.
 */
package com.ads.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad SDK's one preferences file. Per-sid load timeouts are stored as "<network>_<sid>" in ms
 * (AdConfig.parseConfig writes them from the config's "timeouts"), 2000 when unset.
 */
public class AdPreferences {
    private static AdPreferences sInstance = null;
    private final SharedPreferences prefs;

    /**
     * The application context is used, so the instance never holds on to an activity passed by the
     * first caller.
     */
    private AdPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("pkx_ad_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context decides the file; later contexts are ignored.
     */
    public static AdPreferences getInstance(Context context) {
        if (null == sInstance) {
            synchronized (AdPreferences.class) {
                if (null == sInstance) {
                    sInstance = new AdPreferences(context);
                }
            }
        }
        return sInstance;
    }

    public final SharedPreferences getPreferences() {
        return prefs;
    }

    public final int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public final void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public final long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public final void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public final String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public final boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Synchronized, so concurrent increments through this instance are not lost: a stored 4
     * becomes 5, and since apply updates memory at once the next read already sees 5.
     */
    public final synchronized void increment(String key) {
        putInt(key, getInt(key, 0) + 1);
    }

    /**
     * Consecutive times the pid's native cache was empty at show time ("fail_count_<pid>").
     */
    public final int getFailCount(int pid) {
        // Pid 7, for example, is kept under "fail_count_7" and reads 0 until first set.
        return getInt("fail_count_" + pid, 0);
    }

    public final void setFailCount(int pid, int count) {
        putInt("fail_count_" + pid, count);
    }

    public final long getPriorityClientInterval() {
        // Unset, the interval is 6 × 3,600,000 = 21,600,000 ms.
        return prefs.getLong("priority_client_interval", 6 * DateUtils.HOUR_IN_MILLIS);
    }

    public final void resetPriorityClientTime() {
        // This writes the key "ls_priotity_client", a different key from the one read by
        // getPriorityClientInterval.
        putLong("ls_priotity_client", System.currentTimeMillis());
    }

    /**
     * Whether a pool starts refilling after an ad was taken from it.
     */
    public final boolean shouldRefresh() {
        // Absent, the setting is true; shouldRefill and isRefillOnFetch return the same value.
        return prefs.getBoolean("refill_on_fetch", true);
    }

    public final boolean shouldRefill() {
        return shouldRefresh();
    }

    public final boolean isRefillOnFetch() {
        return shouldRefresh();
    }

    /**
     * A reporting switch for a network prefix such as "am_".
     */
    public final boolean isEnabled(String prefix) {
        // The prefix "am_" reads the key "am_report", which is true when unset.
        return prefs.getBoolean(prefix + "report", true);
    }

    public final int getMinCount(int sid) {
        return getInt("min_count_" + sid, 0);
    }

    /**
     * Audience Network placement ids preferred over the configured ones, a JSON array.
     */
    public final List<String> getPreferredIds(int sid) {
        List<String> ids = new ArrayList<String>();
        String json = prefs.getString("filbert_ids_" + sid, null);
        // A missing or empty value gives an empty list.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.getString(i));
                }
            } catch (JSONException e) {
                // A malformed array gives an empty list, even when its first entries parsed.
                ids.clear();
            }
        }
        return ids;
    }

    private long getNetworkTimeout(String network, int sid) {
        // The value is stored as an int and widened to long. Network "almond" with sid 3 reads
        // "almond_3", which parseConfig fills from that pid's "timeouts", and 2000 ms applies when
        // it is absent.
        return prefs.getInt(network + "_" + sid, 2000);
    }

    public final long getFacebookTimeout(int sid) {
        return getNetworkTimeout("filbert", sid);
    }

    public final long getLoadTimeout(int sid) {
        // getLoadTimeout is the same value as the "filbert" timeout.
        return getFacebookTimeout(sid);
    }

    public final long getAdmobTimeout(int sid) {
        return getNetworkTimeout("almond", sid);
    }

    public final long getAdxTimeout(int sid) {
        return getNetworkTimeout("apricot", sid);
    }

    public final long getTimeout(int sid) {
        // getTimeout is the same value as the "apricot" timeout.
        return getAdxTimeout(sid);
    }

    public final long getDownloadTimeout(int sid) {
        return getNetworkTimeout("download", sid);
    }

    public final long getOnlineTimeout(int sid) {
        return getNetworkTimeout("online", sid);
    }

    public final long getDlhTimeout(int sid) {
        return getNetworkTimeout("dlh", sid);
    }
}
