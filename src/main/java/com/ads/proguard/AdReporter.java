/*
 * Turns ad lifecycle results into stats events. Every public method reduces to a call to record,
 * which packs name/value pairs into a JSONObject and passes its string to ToolStatsCore under a
 * fixed event key, with 0 as the last argument. The load and fetch helpers differ only in the tag
 * they pass, so the "load" and "fetch" keys each cover several networks. Callers need no setup
 * beyond a Context.
 */
package com.ads.proguard;

import android.content.Context;

import com.galvotor.stats.ToolStatsCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records ad load and fetch results, placement fills and shows, and free events.
 */
public final class AdReporter {
    private AdReporter() {
    }

    /**
     * Records key with info built from name/value pairs.
     */
    static void record(Context context, String key, Object... pairs) {
        JSONObject info = new JSONObject();
        try {
            // Pairs are read two at a time, and an odd trailing element is dropped. With 3
            // elements the loop runs for i = 0 only, since at i = 2 the test 3 < 3 fails.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // Keys must be Strings at even positions. A repeated key replaces the earlier
                // value, and a null value, such as a null tag, leaves the key out.
                info.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // only values of JSON types are put
        }
        // The event is sent even if the loop stopped early, carrying whatever pairs had been put
        // by then.
        ToolStatsCore.getInstance(context).reportEvent(key, info.toString(), 0);
    }

    public static void reportEvent(Context context, String name) {
        record(context, "event", "name", name);
    }

    /**
     * Same event as reportEvent, with the tag used as the name.
     */
    public static void report(Context context, String tag) {
        reportEvent(context, tag);
    }

    public static void recordFill(Context context, String placement) {
        record(context, "fill", "placement", placement);
    }

    public static void recordShow(Context context, String placement) {
        record(context, "show", "placement", placement);
    }

    /**
     * One load: code 200 is loaded, 2001/3001 loaded but unusable, others the network's error.
     */
    public static void reportLoadResult(Context context, int sid, int code, long ms, String tag) {
        // sid, code and ms go in as JSON numbers and tag as a string, so code 200 with ms 350
        // yields "code":200,"ms":350.
        record(context, "load", "sid", sid, "code", code, "ms", ms, "tag", tag);
    }

    public static void reportLoadResult(Context context, int sid, int code, long ms) {
        reportLoadResult(context, sid, code, ms, "adx");
    }

    public static void reportLoad(Context context, int sid, int code, long ms) {
        reportLoadResult(context, sid, code, ms, "admob");
    }

    public static void reportBannerLoad(Context context, int sid, int code, long ms) {
        reportLoadResult(context, sid, code, ms, "admobb");
    }

    public static void reportAdxLoad(Context context, int sid, int code, long ms) {
        reportLoadResult(context, sid, code, ms, "adxis");
    }

    /**
     * Parameters arrive as code, ms, sid and are reordered to sid, code, ms for the shared method.
     */
    public static void reportFacebookLoad(Context context, int code, long ms, int sid) {
        reportLoadResult(context, sid, code, ms, "facebook");
    }

    /**
     * One take from a pool: "OK" or "FAIL".
     */
    private static void reportFetch(Context context, String status, int sid, String tag) {
        // status is stored as given and is not checked against "OK" or "FAIL".
        record(context, "fetch", "sid", sid, "status", status, "tag", tag);
    }

    public static void reportFetchResult(Context context, String status, int sid) {
        reportFetch(context, status, sid, "adx");
    }

    public static void reportNativeResult(Context context, String status, int sid) {
        reportFetch(context, status, sid, "admob");
    }

    public static void reportBannerResult(Context context, String status, int sid) {
        reportFetch(context, status, sid, "admobb");
    }

    public static void reportAdxFetch(Context context, String status, int sid) {
        reportFetch(context, status, sid, "adxis");
    }

    public static void reportFacebookFetch(Context context, String status, int sid) {
        reportFetch(context, status, sid, "facebook");
    }

    public static void reportDlhFetch(Context context, String status, int sid) {
        reportFetch(context, status, sid, "dlh");
    }

    public static void reportNativeShow(Context context, String title, String imageUrl, int sid) {
        record(context, "native_show", "sid", sid, "title", title, "image", imageUrl);
    }
}
