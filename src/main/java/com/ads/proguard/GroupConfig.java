/*
 * Lazily creates one process-wide holder for AdConfig's groups map. It keeps the map object it
 * read on first use, so later changes to that map's contents show here, but a new map assigned to
 * AdConfig.groups does not.
 */
package com.ads.proguard;

import android.content.Context;
import android.util.SparseArray;

/**
 * The network group per pid (1 banner, 2 interstitial), read from AdConfig ("group").
 */
public class GroupConfig {
    private static GroupConfig sInstance = null;
    public final SparseArray<Integer> groups;

    private GroupConfig(AdConfig config) {
        this.groups = config.groups;
    }

    public static synchronized GroupConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GroupConfig(AdConfig.getInstance(context));
        }
        return sInstance;
    }
}
