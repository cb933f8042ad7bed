/*
 * Keeps a running total of app used time in UsageTimeStore's preferences by adding the realtime
 * elapsed since the previous stored reading each time updateUsedTime runs. One instance is created
 * lazily with double-checked locking and holds a main-looper Handler, on which the refresh tasks
 * repost the update every hour.
 */
package com.ads.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppUsageTracker {
    public Context context;
    public Handler handler;
    public boolean started = false;
    public boolean active;
    final List<Object> observers = new LinkedList();
    private final List<String> tags = new ArrayList();

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    private static volatile AppUsageTracker instance;
    private AppUsageTracker() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static AppUsageTracker getInstance() {
        if (instance == null) {
            synchronized (AppUsageTracker.class) {
                if (instance == null) {
                    instance = new AppUsageTracker();
                }
            }
        }
        return instance;
    }

    public static void initUsedTime() {
        // -11 is the default returned when the old key is absent; while it reads that value, the
        // old time is migrated and the current total is written back once.
        if (-11L == UsageTimeStore.prefs.getLong("art_old_app_used_time", -11L)) {
            UsageTimeStore.migrateOldUsedTime();
            UsageTimeStore.setUsedTime(UsageTimeStore.getUsedTime());
        }
    }

    /**
     * Example: stored reading 5000 and now 8000 adds 3000 ms; a first run with no stored reading
     * adds nothing and only records the reading. synchronized stops two callers from adding the
     * same interval twice.
     */
    public final synchronized long updateUsedTime() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long lastElapsed = UsageTimeStore.prefs.getLong("art_last_sys_elap_time", 0);
        UsageTimeStore.prefs.edit().putLong("art_last_sys_elap_time", elapsedRealtime).apply();
        if (0 == lastElapsed) {
            elapsedRealtime = 0;
        } else if (elapsedRealtime >= lastElapsed) {
            elapsedRealtime -= lastElapsed;
        }
        // a smaller elapsed time means the device rebooted, so the whole uptime counts
        long usedTime = UsageTimeStore.getUsedTime() + elapsedRealtime;
        UsageTimeStore.setUsedTime(usedTime);
        return usedTime;
    }
}
