/*
 * Checks GameAnalyticsWrapper by reading back the static fields and event list of GameAnalytics,
 * which setUp clears along with the core state. init takes the game key and secret from the ad
 * config parsed into AdConfig, and the build from BuildInfo. The event methods must turn level and
 * score values into the exact strings asserted.
 */
package com.eldedor.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.ads.proguard.AdConfig;
import com.gameanalytics.sdk.GameAnalytics;
import com.galvotor.stump.CoreTestUtil;

import dgb.BuildInfo;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameAnalyticsWrapperTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        CoreTestUtil.reset();
        // These fields are static and would otherwise keep values from an earlier test in the same
        // JVM.
        GameAnalytics.build = null;
        GameAnalytics.gameKey = null;
        GameAnalytics.secretKey = null;
        GameAnalytics.events.clear();
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    private void config(String json) throws Exception {
        AdConfig.getInstance(activity).parseConfig(new JSONObject(json));
    }

    @Test
    public void initConfiguresBuildAndStartsWithKeys() throws Exception {
        config("{\"ga_game_key\":\"key1\",\"ga_game_secret\":\"secret1\"}");
        GameAnalyticsWrapper.init(activity);
        Context context = activity.getApplicationContext();
        // The build is derived from the application context, not the activity.
        assertEquals(BuildInfo.getBuild(context), GameAnalytics.build);
        assertEquals("key1", GameAnalytics.gameKey);
        assertEquals("secret1", GameAnalytics.secretKey);
    }

    @Test
    public void initSkippedWithoutBothKeys() throws Exception {
        // A key without a secret leaves the SDK unstarted, so gameKey stays null.
        config("{\"ga_game_key\":\"key1\"}");
        GameAnalyticsWrapper.init(activity);
        assertNull(GameAnalytics.gameKey);
    }

    @Test
    public void levelAndScoreMethodsSendEvents() {
        GameAnalyticsWrapper.highestLevel(4);
        GameAnalyticsWrapper.highestScore(12.5f);
        GameAnalyticsWrapper.levelStart(4);
        GameAnalyticsWrapper.levelFail(4, 2f);
        GameAnalyticsWrapper.levelComplete(4, 3f);
        // Design values are printed as floats, so level 4 becomes "4.0". Progression events name
        // the level as "Level4" and append the given value, as in "Fail:Level4:2.0".
        assertEquals(Arrays.asList("design:HighestLevel:4.0", "design:HighestScore:12.5",
                "progression:Start:Level4", "progression:Fail:Level4:2.0", "progression:Complete:Level4:3.0"),
                GameAnalytics.events);
    }
}
