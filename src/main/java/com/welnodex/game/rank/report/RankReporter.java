package com.welnodex.game.rank.report;

import android.content.Context;

import com.welnodex.game.rank.util.RankPrefs;

/**
 * Keeps the player's name and best score. The uploads are RankReporter$1 (score) and
 * RankReporter$2 (first load); this class declares no anonymous class, so javac's own
 * RankReporter$N names stay free for them.
 */
public class RankReporter {

    /**
     * Stores at once on the caller's thread; nothing is uploaded here.
     */
    public static void submit(Context context, String name, long score) {
        RankPrefs.getInstance(context).saveRankInfo(name, score);
    }
}
