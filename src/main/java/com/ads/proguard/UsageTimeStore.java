package com.ads.proguard;

import android.content.SharedPreferences;

/**
 * The app used time in ms, kept in the "time_strategy" preferences PkxAudience opens.
 */
public final class UsageTimeStore {
    public static SharedPreferences prefs;

    private UsageTimeStore() {
    }

    public static long getUsedTime() {
        return prefs.getLong("art_app_used_time", 0L);
    }

    public static void setUsedTime(long usedTime) {
        prefs.edit().putLong("art_app_used_time", usedTime).apply();
    }

    /**
     * Keeps the total counted so far as the old used time, once.
     */
    public static void migrateOldUsedTime() {
        prefs.edit().putLong("art_old_app_used_time", getUsedTime()).apply();
    }
}
