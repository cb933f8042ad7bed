/*
 * Tests the rank feature against a local RankServer: reporting scores, RankActivity showing server
 * or cached rankings, one-time reward delivery, the provider's first load, flag images and screen
 * density. setUp points UrlConfig at the server and clears RankPrefs and Rank.mRewardCallback, so
 * no stored rank or callback carries over between tests. report blocks on a latch until the upload
 * answers, and otherPlayer adds rivals straight over HTTP. openAndLoad waits for a /rank/personal
 * request newer than those already seen and for the stored rank_getrank value.
 */
package com.welnodex.game.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.welnodex.game.rank.base.UrlConfig;
import com.welnodex.game.rank.report.RankReportListener;
import com.welnodex.game.rank.report.RankReporter.FirstLoadUpload;
import com.welnodex.game.rank.util.RankHttp;
import com.welnodex.game.rank.util.RankPrefs;

import adapter.LocationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import player.Player;
import standin.RankServer;

/**
 * Default device is xhdpi; the last test overrides it with hdpi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankTest {
    private RankServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port; getUrl then gives the base URL used everywhere
        // below.
        server = new RankServer(0);
        UrlConfig.baseUrl = server.getUrl();
        // resetUrls rebuilds the endpoint URLs from baseUrl; without it reportUrl and the others
        // would still point to the previous test's server.
        UrlConfig.resetUrls();
        app = RuntimeEnvironment.getApplication();
        prefs = RankPrefs.getInstance(app).getPrefs();
        prefs.edit().clear().commit();
        // A static callback left by an earlier test would otherwise also receive this test's
        // rewards.
        Rank.mRewardCallback = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fails the test unless the upload ends with the expected code (200 for onSuccess). */
    private void report(String name, long score, int expected) throws Exception {
        // onSuccess is recorded as 200; onFail records its own code. The latch releases on either
        // one, and a missing answer fails after 10 s.
        final int[] code = {0};
        final CountDownLatch done = new CountDownLatch(1);
        Rank.reportData(app, name, score, new RankReportListener() {
            @Override
            public void onSuccess() {
                code[0] = 200;
                done.countDown();
            }

            @Override
            public void onFail(int c, String message) {
                code[0] = c;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(expected, code[0]);
    }

    /** Another player of this game, known to the server by aid. */
    private void otherPlayer(String aid, String name, long score) throws Exception {
        // This player has its own aid and locale de_DE, so the server counts it apart from the
        // app's own player.
        RankHttp.executeGet(UrlConfig.reportUrl + "pkg=" + app.getPackageName() + "&aid=" + aid
                + "&name=" + name + "&score=" + score + "&locale=de_DE");
    }

    private RankActivity openAndLoad() throws Exception {
        // Requests already received are counted first, so the wait ends only on a new load by this
        // activity.
        int loads = server.received("/rank/personal").size();
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        Wait.until(() -> server.received("/rank/personal").size() > loads && prefs.contains("rank_getrank"));
        return activity;
    }

    @Test
    public void reportDataKeepsBestAndUploadsStoredPair() throws Exception {
        // The name is stored trimmed. The second report, with an empty name and a lower score,
        // leaves Alice and 120 stored, and its upload (index 1) sends that stored pair instead of
        // its own arguments.
        report(" Alice ", 120, 200);
        report("", 80, 200);
        Player stored = RankPrefs.getInstance(app).getRankInfo();
        assertEquals("Alice", stored.name);
        assertEquals(120, stored.score);
        Map<String, String> last = server.received("/rank/report").get(1);
        assertEquals("Alice", last.get("name"));
        assertEquals("120", last.get("score"));
        assertEquals(app.getPackageName(), last.get("pkg"));
    }

    @Test
    public void reportHearsTheCodeOfANon200Answer() throws Exception {
        // A path the server does not serve makes the upload answer 404, which must reach onFail.
        UrlConfig.baseUrl = server.getUrl() + "none/";
        UrlConfig.resetUrls();
        report("Bob", 5, 404);
    }

    @Test
    public void rankScreenShowsServerRankingAndOpensRankingPage() throws Exception {
        // The first-load upload gives this install the gid used in the ranking page URL.
        new FirstLoadUpload(app).run();
        String gid = RankPrefs.getInstance(app).getRankGid();
        // Scores 900, 500 and 700 put "Me" second of three, so rank 2, three top entries and Zed
        // first.
        otherPlayer("p1", "Zed", 900);
        otherPlayer("p2", "Amy", 500);
        report("Me", 700, 200);

        Rank.startRankActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        RankActivity activity = openAndLoad();

        assertEquals(2, Rank.getRank(app));
        assertEquals("Me", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("700", ((TextView) activity.findViewById(R.id.tv_score)).getText().toString());
        ListView top3 = activity.findViewById(R.id.top3_list);
        assertEquals(3, top3.getAdapter().getCount());
        assertEquals("Zed", ((Player) top3.getAdapter().getItem(0)).name);
        ListView nearby = activity.findViewById(R.id.location_list);
        // In the nearby list, position 1 is this player's own row with view type 1 and rank "2";
        // position 0 is another player's row, type 0.
        assertEquals(1, nearby.getAdapter().getItemViewType(1));
        assertEquals(0, nearby.getAdapter().getItemViewType(0));
        TextView rank = nearby.getAdapter().getView(1, null, nearby).findViewById(R.id.text_rank);
        assertEquals("2", rank.getText().toString());

        // The top area opens the web ranking page built from baseUrl, package and gid, and also
        // sends a moreGame stat, which the test waits for.
        activity.findViewById(R.id.li_top).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.getUrl() + "ranking/" + app.getPackageName() + "?gid=" + gid,
                page.getDataString());
        Wait.until(() -> server.stats().toString().contains("moreGame"));
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardIsDeliveredOnceThenZero() throws Exception {
        new FirstLoadUpload(app).run();
        report("Me", 10, 200);
        // The server grants reward 7 for this player's gid.
        server.grantReward(app.getPackageName(), RankPrefs.getInstance(app).getRankGid(), "7");
        final List<Integer> rewards = new ArrayList<>();
        Rank.addRewardCallback(rewards::add);

        openAndLoad();
        // After the first delivery the stored reward id is "0".
        assertEquals("0", prefs.getString("rank_rewardid", ""));
        // Removing rank_getrank makes openAndLoad wait for the second load.
        prefs.edit().remove("rank_getrank").commit();
        openAndLoad();
        // The second load passes 0 to the callback, so reward 7 is delivered only once.
        assertEquals(List.of(7, 0), rewards);
    }

    @Test
    public void rankScreenStartsInANewTaskFromAServiceContext() {
        // A ContextWrapper is not an Activity, so the start intent still needs
        // FLAG_ACTIVITY_NEW_TASK.
        Rank.startRankActivity(new ContextWrapper(app));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void freshRewardIsDeliveredWhenTheTopListComesFromTheCache() throws Exception {
        // The cache holds rewardId 7 and the server grants 5 under an empty gid; only 5 reaches
        // the callback, so the cached id is not delivered.
        RankPrefs.getInstance(app).setRankJson("{\"data\":{\"score\":3,\"rewardId\":\"7\","
                + "\"nearbyList\":[],\"topList\":[{\"nickname\":\"Old\"}]}}");
        server.grantReward(app.getPackageName(), "", "5");
        final List<Integer> rewards = new ArrayList<>();
        Rank.addRewardCallback(rewards::add);
        openAndLoad();
        assertEquals(List.of(5), rewards);
    }

    /**
     * This player reported no score; with only the two rivals ranked, the stored rank is the
     * total, 2, as the test name says.
     */
    @Test
    public void positionZeroIsStoredAsTotal() throws Exception {
        otherPlayer("p1", "Zed", 900);
        otherPlayer("p2", "Amy", 500);
        openAndLoad();
        assertEquals(2, Rank.getRank(app));
    }

    /**
     * While the server has no other players, the cached top list, position 9 and JSON stay in use;
     * once Zed exists, the fresh top list replaces both the shown list and the stored JSON.
     */
    @Test
    public void freshTopListReplacesTheCachedOneElseTheCacheIsUsed() throws Exception {
        String cached = "{\"data\":{\"gid\":\"g\",\"score\":3,\"position\":9,\"total\":20,"
                + "\"nearbyList\":[],\"topList\":[{\"gid\":\"o\",\"nickname\":\"Old\",\"score\":50}]}}";
        RankPrefs.getInstance(app).setRankJson(cached);
        RankActivity activity = openAndLoad();
        ListView top3 = activity.findViewById(R.id.top3_list);
        assertEquals("Old", ((Player) top3.getAdapter().getItem(0)).name);
        assertEquals(9, Rank.getRank(app));
        assertEquals(cached, RankPrefs.getInstance(app).getRankJson());

        otherPlayer("p1", "Zed", 900);
        prefs.edit().remove("rank_getrank").commit();
        activity = openAndLoad();
        top3 = activity.findViewById(R.id.top3_list);
        assertEquals("Zed", ((Player) top3.getAdapter().getItem(0)).name);
        assertTrue(RankPrefs.getInstance(app).getRankJson().contains("Zed"));
    }

    @Test
    public void freshAnswerWithoutDataEmptiesTheShownLists() throws Exception {
        otherPlayer("p1", "Zed", 900);
        RankActivity activity = openAndLoad();
        // Fresh JSON ("false") without a data object must empty the top list instead of keeping
        // the old entries.
        activity.showRankData("{}", false);
        assertEquals(0, ((ListView) activity.findViewById(R.id.top3_list)).getCount());
    }

    @Test
    public void answersWithoutNearbyListOrScoreAreShown() {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        ListView top3 = activity.findViewById(R.id.top3_list);
        // A missing nearbyList or a missing score must not stop the top list from updating.
        activity.showRankData("{\"data\":{\"score\":3,\"topList\":[{\"nickname\":\"Zed\"}]}}", false);
        assertEquals("Zed", ((Player) top3.getAdapter().getItem(0)).name);
        activity.showRankData("{\"data\":{\"nearbyList\":[],\"topList\":[{\"nickname\":\"Amy\"}]}}", false);
        assertEquals("Amy", ((Player) top3.getAdapter().getItem(0)).name);
    }

    @Test
    public void providerRebuildsUrlsAndMarksFirstLoad() throws Exception {
        // With firstLoadUrl null, the provider must rebuild the URLs itself before its first load
        // can set rank_fristload and store a 12-character gid.
        UrlConfig.firstLoadUrl = null;
        Robolectric.setupContentProvider(RankProvider.class);
        Wait.until(() -> prefs.getBoolean("rank_fristload", false));
        assertEquals(12, RankPrefs.getInstance(app).getRankGid().length());
    }

    @Test
    public void flagStillDownloadingWhenTheRowIsBoundAgainIsShown() throws Exception {
        Player zed = new Player();
        zed.name = "Zed";
        zed.countryUrl = server.getUrl() + "flags/de.png";
        ListView list = new ListView(app);
        LocationAdapter adapter = new LocationAdapter(app, Collections.singletonList(zed), "me");
        View row = adapter.getView(0, null, list);
        // The download has begun; its result waits for the main looper, which stays idle here.
        for (int i = 0; i < 1000 && server.received("/flags/").isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Binding the same row again while its download is unfinished; the flag must still end up
        // showing the downloaded bitmap.
        adapter.getView(0, row, list);
        final ImageView flag = row.findViewById(R.id.img_country);
        Wait.until(() -> flag.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) flag.getDrawable()).getBitmap() != null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void rankScreenIs360DpWideOnA540PxScreen() throws Exception {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals(1.5f, dm.density, 0f);
        assertEquals(1.5f, dm.scaledDensity, 0f);
        assertEquals(240, dm.densityDpi);
    }
}
