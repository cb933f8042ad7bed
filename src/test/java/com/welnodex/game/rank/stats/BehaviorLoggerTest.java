/*
 * Checks that behavior events stay as rows of the srecord table in PoolTsDbHelper's database while
 * uploads fail, and leave it once the server accepts them. UrlConfig first points under none/
 * while two events are queued one after the other. baseUrl is then restored and RankProvider
 * started, which uploads both events in order to /stats/upload along with the app's package name.
 */
package com.welnodex.game.rank.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;

import com.welnodex.game.rank.Rank;
import com.welnodex.game.rank.RankProvider;
import com.welnodex.game.rank.Wait;
import com.welnodex.game.rank.base.UrlConfig;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RankServer;

@RunWith(RobolectricTestRunner.class)
public class BehaviorLoggerTest {
    private RankServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new RankServer(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long pending() {
        // Opens and closes its own helper on each poll, so no connection is held between
        // Wait.until checks.
        PoolTsDbHelper helper = new PoolTsDbHelper(app);
        try {
            return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "srecord");
        } finally {
            helper.close();
        }
    }

    @Test
    public void eventsWaitInPoolTsDbUntilTheServerTakesThem() throws Exception {
        UrlConfig.baseUrl = server.getUrl() + "none/";
        UrlConfig.resetUrls();
        Rank.reportEntryApp(app);
        // Waits until the entryApp event is stored; its failed upload keeps the row, so the count
        // settles at 1.
        Wait.until(() -> pending() == 1);
        // The second insert runs after the first row's failed upload, which kept that row.
        BehaviorLogger.logEventWithInfo(app, "showRank", "1");
        Wait.until(() -> pending() == 2);

        // RankProvider rebuilds the URLs from baseUrl and starts the stats side.
        UrlConfig.baseUrl = server.getUrl();
        Robolectric.setupContentProvider(RankProvider.class);
        // Both rows must be uploaded and deleted: two stats bodies at the server and an empty
        // table.
        Wait.until(() -> server.stats().size() == 2 && pending() == 0);
        List<String> stats = server.stats();
        // Upload order follows insertion: entryApp first, then showRank with info 1.
        assertTrue(stats.get(0).contains("\"event\":\"entryApp\""));
        assertTrue(stats.get(1).contains("\"info\":\"1\""));
        assertEquals(app.getPackageName(), server.received("/stats/upload").get(0).get("pkg"));
    }
}
