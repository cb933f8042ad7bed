package com.ads.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ad configuration the game hands to PkxAudience.init (assets/pkx_game_ids.json). Top-level
 * keys: "ga_game_key", "ga_game_secret", "ls", "ad_server", "idle", "full_screen_id", "switches" and "pids",
 * an array with one object per pid (see parseConfig).
 */
public class AdConfig {
    private static AdConfig sInstance = null;
    public final Object lock = new Object();
    public String version;
    public String gameKey;
    public String gameSecret;
    /** Base URL of the SDK's own ad server ("ad_server"); empty when there is none. */
    public String adServerUrl;
    /** AdMob native unit per sid. */
    public final SparseArray<String> unitIds = new SparseArray<String>();
    /** AdMob banner units per sid. */
    public final SparseArray<List<String>> unitIdGroups = new SparseArray<List<String>>();
    /** Ad Manager interstitial units per sid. */
    public final SparseArray<List<String>> adxUnitIds = new SparseArray<List<String>>();
    final SparseArray<String> adxNativeIds = new SparseArray<String>();
    final SparseArray<List<String>> fbIds = new SparseArray<List<String>>();
    final SparseArray<String> fbDefaultIds = new SparseArray<String>();
    final SparseArray<String[]> networks = new SparseArray<String[]>();
    final SparseArray<Integer> groups = new SparseArray<Integer>();
    final SparseArray<JSONObject> interstitials = new SparseArray<JSONObject>();
    JSONObject switches = new JSONObject();
    private String ls = "";
    private final Context context;

    private AdConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdConfig getInstance(Context context) {
        if (null == sInstance) {
            synchronized (AdConfig.class) {
                if (null == sInstance) {
                    sInstance = new AdConfig(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Each "pids" entry: "pid", "group" (1 banner, 2 interstitial networks), "networks" (names in
     * priority order), "fb_ids", "fb_default", "admob_native", "admob_banner", "adx_interstitial",
     * "adx_native", "timeouts" ({network: ms}) and "interstitial" (read by PlacementConfig).
     * A malformed entry throws and leaves the lists read so far.
     */
    public void parseConfig(JSONObject json) throws JSONException {
        gameKey = json.optString("ga_game_key", gameKey);
        gameSecret = json.optString("ga_game_secret", gameSecret);
        ls = json.optString("ls", ls);
        adServerUrl = json.optString("ad_server", adServerUrl);
        JSONObject sw = json.optJSONObject("switches");
        if (sw != null) {
            switches = sw;
        }
        SharedPreferences.Editor editor = AdPreferences.getInstance(context).getPreferences().edit();
        if (json.has("idle")) {
            editor.putInt("idle", json.getInt("idle"));
        }
        if (json.has("full_screen_id")) {
            editor.putInt("full_screen_id", json.getInt("full_screen_id"));
        }
        JSONArray pids = json.optJSONArray("pids");
        for (int i = 0; pids != null && i < pids.length(); i++) {
            JSONObject item = pids.getJSONObject(i);
            int pid = item.getInt("pid");
            groups.put(pid, item.optInt("group", 0));
            networks.put(pid, toList(item.optJSONArray("networks")).toArray(new String[0]));
            fbIds.put(pid, toList(item.optJSONArray("fb_ids")));
            fbDefaultIds.put(pid, item.optString("fb_default", null));
            unitIds.put(pid, item.optString("admob_native", null));
            unitIdGroups.put(pid, toList(item.optJSONArray("admob_banner")));
            adxUnitIds.put(pid, toList(item.optJSONArray("adx_interstitial")));
            adxNativeIds.put(pid, item.optString("adx_native", null));
            interstitials.put(pid, item.optJSONObject("interstitial"));
            JSONObject timeouts = item.optJSONObject("timeouts");
            if (timeouts != null) {
                Iterator<String> keys = timeouts.keys();
                while (keys.hasNext()) {
                    String network = keys.next();
                    editor.putInt(network + "_" + pid, timeouts.getInt(network));
                }
            }
        }
        editor.apply();
    }

    private static List<String> toList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /** Audience Network placement ids of a sid. */
    public List<String> getUnitIds(int sid) {
        return fbIds.get(sid);
    }

    public String getDefaultUnitId(int sid) {
        return fbDefaultIds.get(sid);
    }

    /** The pid's networks in priority order; empty when the pid is not configured. */
    public String[] getNetworks(int pid) {
        return networks.get(pid, new String[0]);
    }

    /** The "ls" value sent with the SDK's requests. */
    public String getConfig() {
        return ls;
    }
}
