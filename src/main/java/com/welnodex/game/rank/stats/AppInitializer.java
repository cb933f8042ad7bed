package com.welnodex.game.rank.stats;

import android.content.Context;

import com.welnodex.game.rank.util.CodecUtil;

/**
 * Start-up of the stats side, called from RankProvider.onCreate on the main thread. It returns at
 * once: events left by earlier runs are uploaded in the background.
 */
public class AppInitializer {
    public static void init(Context context) {
        CodecUtil.init(context);
        BehaviorLogger.scheduleUpload(context);
    }
}
