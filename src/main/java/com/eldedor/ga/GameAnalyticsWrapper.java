/*
 * Forwards game progress to GameAnalytics: init sets the build and starts the SDK, and the other
 * methods send design events for record values and progression events for level start, fail and
 * complete. Progression ids are built as Level plus the number, so level 3 becomes Level3.
 */
package com.eldedor.ga;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;
import com.ads.proguard.AdConfig;

import dgb.BuildInfo;

public class GameAnalyticsWrapper {

    /**
     * 初始化
     */

    public static void init(Activity activity) {
        Context context = activity.getApplicationContext();
        GameAnalytics.configureBuild(BuildInfo.getBuild(context));
        String gameKey=AdConfig.getInstance(context).gameKey;
        String gameSecret=AdConfig.getInstance(context).gameSecret;
        // If either credential from AdConfig is empty, initialization is skipped entirely, though
        // the build has already been configured.
        if(!TextUtils.isEmpty(gameKey) && !TextUtils.isEmpty(gameSecret)){
            GameAnalytics.initializeWithGameKey(activity, gameKey, gameSecret);
        }
    }

    /**
     * 最高关卡
     */
    public static void highestLevel(int level) {
        GameAnalytics.addDesignEventWithEventId("HighestLevel", level);
    }

    /**
     * 最高分数
     */
    public static void highestScore(float score) {
        GameAnalytics.addDesignEventWithEventId("HighestScore", score);
    }


    /**
     * 开始闯关
     */
    public static void levelStart(int level) {
        GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Start, "Level" + level);
    }

    /**
     * 失败
     */
    public static void levelFail(int level, float failRound) {
        // failRound is passed as the event's numeric value alongside the progression id.
        GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail, "Level" + level, failRound);
    }

    /**
     * 成功
     */
    public static void levelComplete(int level, float failRound) {
        GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, "Level" + level, failRound);
    }

}
