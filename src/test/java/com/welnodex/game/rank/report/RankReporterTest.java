package com.welnodex.game.rank.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.welnodex.game.rank.base.UrlConfig;
import com.welnodex.game.rank.util.RankPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import player.Player;
import standin.RankServer;

@RunWith(RobolectricTestRunner.class)
public class RankReporterTest {
    private RankServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = new RankServer(0);
        app = RuntimeEnvironment.getApplication();
        prefs = RankPrefs.getInstance(app).getPrefs();
        // Clearing with commit writes at once, so each test starts with no flag, gid or stored
        // score.
        prefs.edit().clear().commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstLoadIsMarkedOnlyOn200() {
        UrlConfig.baseUrl = server.getUrl() + "none/";
        // Called after each baseUrl change so the endpoints are rebuilt from the new base.
        UrlConfig.resetUrls();
        // run is called directly on the test thread, so the upload has finished before the asserts
        // read the preferences.
        new RankReporter.FirstLoadUpload(app).run();
        assertFalse(prefs.getBoolean("rank_fristload", false));
        assertEquals("", RankPrefs.getInstance(app).getRankGid());

        UrlConfig.baseUrl = server.getUrl();
        UrlConfig.resetUrls();
        new RankReporter.FirstLoadUpload(app).run();
        assertTrue(prefs.getBoolean("rank_fristload", false));
        assertEquals(12, RankPrefs.getInstance(app).getRankGid().length());
    }

    @Test
    public void submitStoresTrimmedNameAndOnlyAHigherScore() {
        RankReporter.submit(app, "  Bob ", 50);
        // A blank name with a lower score, 30, changes nothing: the name stays Bob and the score
        // stays 50.
        RankReporter.submit(app, "   ", 30);
        Player stored = RankPrefs.getInstance(app).getRankInfo();
        assertEquals("Bob", stored.name);
        assertEquals(50, stored.score);
        // A null name with a higher score, 80, still replaces the stored score.
        RankReporter.submit(app, null, 80);
        assertEquals(80, RankPrefs.getInstance(app).getRankInfo().score);
        // submit only stores locally: no request reaches /rank/report.
        assertTrue(server.received("/rank/report").isEmpty());
    }
}
