package com.ads.proguard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The full-screen frequency limits' store, "unware_sfs_limit_config" (first_active_time...).
 */
public final class LimitConfig {
    static SharedPreferences prefs;

    private LimitConfig() {
    }

    public static void init(Context context) {
        // Mode 0 opens the file as private. prefs stays null until init runs, so readers depend on
        // init being called first.
        prefs = context.getSharedPreferences("unware_sfs_limit_config", 0);
    }
}
