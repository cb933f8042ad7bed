/*
 * Reads the per-pid interstitial policy out of AdConfig's interstitials JSON, and each getter
 * falls back to a fixed default. The two get helpers put an empty JSONObject in place of a missing
 * pid entry or a missing user-type object, so every getter reaches its opt default without a null
 * check. Nothing is cached: each call looks the config up again, so a replaced config shows at
 * once.
 */
package com.ads.proguard;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The per-pid interstitial policy: the "interstitial" object of the pid's config entry, with
 * "adType", "mode", "placements", "videoId", and per user type ("org", "non") "fillStatus",
 * "firstStartLimit", "startLimit", "lastShowLimit" (seconds).
 */
public final class PlacementConfig {
    private PlacementConfig() {
    }

    /**
     * Gives the pid's "interstitial" object, or an empty object when the pid has none.
     */
    private static JSONObject get(Context context, int pid) {
        JSONObject object = AdConfig.getInstance(context).interstitials.get(pid);
        return object == null ? new JSONObject() : object;
    }

    /**
     * type is the user-type key such as "org" or "non"; a missing object turns all four limits
     * into their defaults.
     */
    private static JSONObject get(Context context, int pid, String type) {
        JSONObject object = get(context, pid).optJSONObject(type);
        return object == null ? new JSONObject() : object;
    }

    public static int getAdType(Context context, int pid) {
        return get(context, pid).optInt("adType", 0);
    }

    public static int getMode(Context context, int pid) {
        return get(context, pid).optInt("mode", 0);
    }

    /**
     * Never empty: an unset list gives {""}.
     */
    public static String[] getPlacements(Context context, int pid) {
        JSONArray array = get(context, pid).optJSONArray("placements");
        // An empty array is treated like a missing one, so callers can always read index 0.
        if (array == null || array.length() == 0) {
            return new String[]{""};
        }
        String[] placements = new String[array.length()];
        for (int i = 0; i < placements.length; i++) {
            // A null element gives "" here rather than null.
            placements[i] = array.optString(i, "");
        }
        return placements;
    }

    public static int getVideoId(Context context, int pid) {
        return get(context, pid).optInt("videoId", 0);
    }

    /**
     * 0 blocks, 1 applies the launch gaps, anything else (the default 2) allows.
     */
    public static int getFillStatus(Context context, int pid, String type) {
        return get(context, pid, type).optInt("fillStatus", 2);
    }

    /**
     * Each limit defaults to 0 when unset.
     */
    public static int getFirstStartLimit(Context context, int pid, String type) {
        return get(context, pid, type).optInt("firstStartLimit", 0);
    }

    public static int getStartLimit(Context context, int pid, String type) {
        return get(context, pid, type).optInt("startLimit", 0);
    }

    public static int getLastShowLimit(Context context, int pid, String type) {
        return get(context, pid, type).optInt("lastShowLimit", 0);
    }
}
