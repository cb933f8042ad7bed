/*
 * Checks PkxAppsFlyerLog's event reporting and the open counters kept through PkxAppsFlyerHelper.
 * Each event must reach both the tracked lists of AppsFlyerLib and the stored "event" records.
 * startApp must keep the same-day open count and the run of consecutive open days, both held in
 * AdPreferences. Day boundaries depend on the default time zone, so tests that cross them first
 * choose a zone where now is a given local hour, and tearDown restores the original zone. The
 * records are written asynchronously, so reported polls for them.
 */
package com.eldedor.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ads.proguard.AdPreferences;
import com.appsflyer.AppsFlyerLib;
import com.galvotor.stump.CoreTestUtil;

import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PkxAppsFlyerLogTest {
    private static final long HOUR = 3600000L;
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * The shared instance keeps its tracked lists between tests, so setUp clears them.
     */
    private final AppsFlyerLib af = AppsFlyerLib.getInstance();
    private Application app;

    @Before
    public void setUp() throws Exception {
        CoreTestUtil.reset();
        app = RuntimeEnvironment.getApplication();
        af.trackedEvents.clear();
        af.trackedValues.clear();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Sets the default time zone so that it is now the given local hour. */
    private static void nowAtLocalHour(int hour) {
        // Offset = (target hour − time since UTC midnight + 36 h) mod 24 h − 12 h, which lies in
        // [−12 h, 12 h). The 36 h keeps the dividend positive. Example: hour 12 at 03:00 UTC gives
        // (12 − 3 + 36) mod 24 − 12 = 9 h, and 03:00 + 9 h = 12:00 local. Twelve hours in
        // milliseconds fits in an int.
        long offset = (hour * HOUR - System.currentTimeMillis() % (24 * HOUR) + 36 * HOUR) % (24 * HOUR) - 12 * HOUR;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    /** AdReporter's stored events, once the one sent last is written. */
    private String reported(String last) throws InterruptedException {
        String events = CoreTestUtil.records(app, "event");
        // Polls at most 100 times at 50 ms, about five seconds, then returns what is stored. A
        // missing event therefore fails an assertion instead of hanging the test.
        for (int i = 0; i < 100 && !events.contains(last); i++) {
            Thread.sleep(50);
            events = CoreTestUtil.records(app, "event");
        }
        return events;
    }

    private void lastOpenHoursAgo(long hours) {
        AdPreferences.getInstance(app).putLong("last_open_time", System.currentTimeMillis() - hours * HOUR);
    }

    @Test
    public void eventsGoToAppsFlyerAndAdReporter() throws Exception {
        PkxAppsFlyerLog.rebornByWatchVideo(app);
        PkxAppsFlyerLog.clickPurchaseItem(app, "tier3");
        assertEquals(Arrays.asList("af_reborn_video", "af_click_purchase_item"), af.trackedEvents);
        // The second tracked event carries the tier value. The stored records are expected not to
        // contain it.
        assertEquals("tier3", af.trackedValues.get(1).get("tier"));
        String events = reported("af_click_purchase_item");
        assertTrue(events.contains("af_reborn_video"));
        assertFalse(events.contains("tier3"));
    }

    @Test
    public void levelAchievedOnlyForMilestoneLevels() throws Exception {
        for (int level = 1; level <= 11; level++) {
            PkxAppsFlyerLog.levelAchieved(app, level);
        }
        // Of levels 1 to 11, only 3, 5, 7 and 10 reach AppsFlyer.
        assertEquals(Arrays.asList("af_level_3", "af_level_5", "af_level_7", "af_level_10"), af.trackedEvents);
        // Level 10 is the last one sent, so once it is stored, level 4 can be checked as absent.
        assertFalse(reported("af_level_10").contains("af_level_4"));
    }

    @Test
    public void startAppCountsOpensAndDays() throws Exception {
        nowAtLocalHour(12);
        PkxAppsFlyerLog.startApp(app);
        PkxAppsFlyerLog.startApp(app);
        assertEquals(2, PkxAppsFlyerHelper.getOpenAppNums(app));
        assertEquals(1, PkxAppsFlyerHelper.getSequentOpenAppDays(app));
        // On a fresh install, two starts give 2 opens and a 1-day run. The only event is the count
        // of 2: there is no event for the first open or for a 1-day run.
        assertEquals(Arrays.asList("af_oneday_start_count_2"), af.trackedEvents);
        assertTrue(reported("af_oneday_start_count_2").contains("af_oneday_start_count_2"));
    }

    @Test
    public void openCountGrowsSameDayAndRestartsOnNewDay() {
        nowAtLocalHour(12);
        AdPreferences.getInstance(app).putInt("open_app_count", 3);
        // At 12:00, three hours ago is 09:00 the same day, so the stored count 3 grows to 4.
        lastOpenHoursAgo(3);
        PkxAppsFlyerLog.startApp(app);
        assertEquals(4, PkxAppsFlyerHelper.getOpenAppNums(app));
        assertEquals(Arrays.asList("af_oneday_start_count_4"), af.trackedEvents);
        // Thirteen hours before 12:00 is 23:00 the day before, so the count restarts at 1.
        lastOpenHoursAgo(13);
        PkxAppsFlyerLog.startApp(app);
        assertEquals(1, PkxAppsFlyerHelper.getOpenAppNums(app));
    }

    @Test
    public void streakGrowsAcrossMidnightAndRestartsAfterGap() {
        nowAtLocalHour(1);
        AdPreferences.getInstance(app).putInt("sequent_open_app_day", 6);
        // At 01:00, two hours ago is 23:00 the previous day, so the run of 6 grows to 7 and its
        // event is sent.
        lastOpenHoursAgo(2);
        PkxAppsFlyerLog.startApp(app);
        assertEquals(7, PkxAppsFlyerHelper.getSequentOpenAppDays(app));
        assertEquals(Arrays.asList("af_sequent_open_days_7"), af.trackedEvents);
        // startApp also moves last_open_time to now.
        assertTrue(System.currentTimeMillis() - AdPreferences.getInstance(app).getLong("last_open_time") < HOUR);
        // Thirty hours before 01:00 is 19:00 two days back, leaving a whole day without an open,
        // so the run restarts at 1.
        lastOpenHoursAgo(30);
        PkxAppsFlyerLog.startApp(app);
        assertEquals(1, PkxAppsFlyerHelper.getSequentOpenAppDays(app));
        nowAtLocalHour(20);
        // At 20:00, thirty-six hours ago is 08:00 the day before, so the run of 1 becomes 2.
        lastOpenHoursAgo(36);
        PkxAppsFlyerLog.startApp(app);
        assertEquals(2, PkxAppsFlyerHelper.getSequentOpenAppDays(app));
    }
}
