package com.galvotor.stats;

import android.content.Context;

import com.welnodex.game.rank.stats.BehaviorLogger;

import dgb.SdkEnvironment;

/**
 * The ad SDK's records (AdEventTracker, AdReporter, IPL UA JSON) go into the leaderboard's stats
 * store, which uploads them with its own records.
 */
public class ToolStatsCore {
    private static ToolStatsCore sInstance = null;
    private final Context context;

    private ToolStatsCore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static synchronized ToolStatsCore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ToolStatsCore(context);
        }
        return sInstance;
    }

    public static void setEnvironment(String environment) {
        SdkEnvironment.environment = environment;
    }

    /**
     * Stores one record: the key as its event, the value as its info. The flag is not used.
     */
    public void reportEvent(String key, String value, int flag) {
        BehaviorLogger.logEventWithInfo(context, key, value);
    }
}
