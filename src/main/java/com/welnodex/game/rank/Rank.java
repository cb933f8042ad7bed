/*
 * Static entry points for the rank module: submit a score, open RankActivity, log an app-entry
 * event, read a stored rank, and hold the one RewardCallback that RankActivity calls when it
 * handles a reward id. The score path hands the arguments to RankReporter.submit, then reads the
 * player back from RankPrefs and uploads that player on a new thread.
 */
package com.welnodex.game.rank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welnodex.game.rank.report.RankReportListener;
import com.welnodex.game.rank.report.RankReporter;
import com.welnodex.game.rank.report.RankReporter.ScoreUpload;
import com.welnodex.game.rank.stats.BehaviorLogger;
import com.welnodex.game.rank.util.RankPrefs;

import player.Player;

public class Rank {

  public static void reportData(Context context, String name, long score) {
    // Same as the four-argument form with no listener.
    reportData(context, name, score, null);
  }

  public static void reportData(Context context,
                                String name, long score, RankReportListener listener) {
    RankReporter.submit(context, name, score);

    // The upload sends the player read from RankPrefs, not the name and score arguments.
    Player player = RankPrefs.getInstance(context).getRankInfo();

    // Upload only when there is a name or a valid score
    if (!TextUtils.isEmpty(player.name) || player.score >= 0) {
      ScoreUpload reporter = new ScoreUpload(player.name, player.score, context, listener);
      new Thread(reporter).start();
    }
  }

  public static void startRankActivity(Context context) {
    Intent intent = new Intent(context, RankActivity.class);
    if (!(context instanceof Activity)) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  public static void reportEntryApp(Context context) {
    BehaviorLogger.logEvent(context, "entryApp");
  }

  public static void addRewardCallback(RewardCallback callback) {
    // Only one callback is kept; a later call replaces the earlier one.
    mRewardCallback = callback;
  }

  public static int getRank(Context context) {
    // Returns 0 when no rank has been stored.
    return RankPrefs.getInstance(context).getPrefs().getInt("rank_getrank", 0);
  }

  public static RewardCallback mRewardCallback;
}
