/*
 * Wraps the shared AdConfig in one lazily created instance and maps a sid to its native unit id
 * through adxNativeIds.
 */
package com.ads.proguard;

import android.content.Context;

/**
 * The Ad Manager native unit per sid, read from AdConfig ("adx_native").
 */
public class AdUnitConfig {
    private static AdUnitConfig sInstance = null;
    private final AdConfig config;

    private AdUnitConfig(AdConfig config) {
        this.config = config;
    }

    /**
     * Synchronized, so concurrent first calls create one instance; the context of later calls is
     * ignored.
     */
    public static synchronized AdUnitConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdUnitConfig(AdConfig.getInstance(context));
        }
        return sInstance;
    }

    public String getAdUnitId(int sid) {
        return config.adxNativeIds.get(sid);
    }
}
