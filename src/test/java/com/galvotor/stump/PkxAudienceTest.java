/*
 * Tests the PkxAudience entry points: init parses the JSON config into AdConfig and AdPreferences
 * and starts the third-party SDKs; loadConfigs keeps earlier values when given bad input; start
 * times are kept; events go to IPLLib and the stats store; static setters are checked; and install
 * broadcasts are matched against stored ad clicks. setUp resets the SDK singletons, so each test
 * starts without the previous test's config. Stats checks go through CoreTestUtil.records, which
 * polls, because the records can appear after the reporting call returns.
 */
package com.galvotor.stump;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.ads.proguard.ActivityTracker;
import com.ads.proguard.AdClickEvent;
import com.ads.proguard.AdConfig;
import com.ads.proguard.AdEventTracker;
import com.ads.proguard.AdPreferences;
import com.ads.proguard.AdReporter;
import com.ads.proguard.ClickCache;
import com.ads.proguard.UsageTimeStore;
import com.appsflyer.AppsFlyerLib;
import com.galvotor.entity.Data;
import com.ipl.iplclient.basic.IPLLib;
import com.tencent.bugly.crashreport.CrashReport;
import com.tenjin.android.TenjinSDK;

import dgb.SdkEnvironment;
import imageloader.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PkxAudienceTest {
    /**
     * The idle pid 1002 is also the single pid entry, with networks admobis then fbis. The other
     * keys are what the init test asserts on: bug-1 for CrashReport, af-1 for AppsFlyer, tj-1 for
     * Tenjin, gk as the game key, and ls-1 inside the video parameters.
     */
    private static final String CONFIG = "{\"bugly_app_id\":\"bug-1\",\"appsflyer_key\":\"af-1\","
            + "\"tenjin_key\":\"tj-1\",\"ga_game_key\":\"gk\",\"ga_game_secret\":\"gs\",\"ls\":\"ls-1\",\"idle\":1002,"
            + "\"pids\":[{\"pid\":1002,\"group\":2,\"networks\":[\"admobis\",\"fbis\"]}]}";
    private Application app;

    @Before
    public void setUp() throws Exception {
        CoreTestUtil.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initParsesConfigAndStartsServices() throws Exception {
        // The three-argument form also stores "2.0" as config.version; the other tests use the
        // two-argument form.
        PkxAudience.init(app, CONFIG, "2.0");
        AdConfig config = AdConfig.getInstance(app);
        assertEquals("2.0", config.version);
        assertEquals("gk", config.gameKey);
        assertArrayEquals(new String[]{"admobis", "fbis"}, config.getNetworks(1002));
        // The "idle" value of the config is copied into AdPreferences under the same key.
        assertEquals(1002, AdPreferences.getInstance(app).getInt("idle", 0));
        assertEquals("bug-1", CrashReport.appId);
        assertEquals("af-1", AppsFlyerLib.getInstance().devKey);
        assertTrue(TenjinSDK.getInstance(app, "tj-1").connected);
        assertTrue(IPLLib.started);
        assertEquals("prod", IPLLib.config.environment);
        assertTrue(ImageLoader.rootDir.endsWith("/fi_games/"));
        assertEquals(ImageLoader.imageDir, ImageLoader.getInstance().downloadDir);
        assertTrue(ActivityTracker.registered);
        // UsageTimeStore gets its two keys only from work posted to the main looper, so the looper
        // must be idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UsageTimeStore.prefs.contains("art_last_sys_elap_time"));
        assertTrue(UsageTimeStore.prefs.contains("art_old_app_used_time"));
        SharedPreferences video = app.getSharedPreferences("video_pref_def", 0);
        // The video prefs are written later, so this waits up to 100 × 100 ms for key_vsdk_params
        // before asserting.
        for (int i = 0; i < 100 && !video.contains("key_vsdk_params"); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, video.getInt("pkx_audience_init", 0));
        assertTrue(video.getString("key_vsdk_params", "").contains("ls-1"));
    }

    @Test
    public void initWithJsonInAssetsReadsTheGameFile() {
        // The expected "asset-key" and the pid 7 with only fbis come from the game JSON in the
        // test assets.
        PkxAudience.initWithJsonInAssets(app);
        assertEquals("asset-key", AdConfig.getInstance(app).gameKey);
        assertArrayEquals(new String[]{"fbis"}, AdConfig.getInstance(app).getNetworks(7));
        // No assertion follows: getInstance after asset init only has to return without throwing.
        PkxAudience.getInstance();
    }

    @Test
    public void firstStartTimeIsKeptAndLaterStartsStored() throws Exception {
        // The first init sets key_first_start_time and leaves key_start_time at 0.
        PkxAudience.init(app, CONFIG);
        AdPreferences prefs = AdPreferences.getInstance(app);
        long first = prefs.getLong("key_first_start_time");
        assertTrue(first > 0);
        assertEquals(0L, prefs.getLong("key_start_time"));
        // The 5 ms pause makes the second init's time strictly later than the first, so the last
        // assertion cannot pass by an equal reading.
        Thread.sleep(5);
        PkxAudience.init(app, CONFIG);
        assertEquals(first, prefs.getLong("key_first_start_time"));
        assertTrue(prefs.getLong("key_start_time") > first);
    }

    @Test
    public void loadConfigsIgnoresBadJsonAndRefusesEmpty() {
        // The malformed JSON and the pid entry without a pid follow a valid config; after all
        // three calls the first config's game key and pid 5 networks still stand.
        PkxAudience.loadConfigs(app, "{\"ga_game_key\":\"k1\",\"pids\":[{\"pid\":5,\"networks\":[\"alis\"]}]}");
        PkxAudience.loadConfigs(app, "{not json");
        PkxAudience.loadConfigs(app, "{\"pids\":[{\"networks\":[\"fbis\"]}]}");
        assertEquals("k1", AdConfig.getInstance(app).gameKey);
        assertArrayEquals(new String[]{"alis"}, AdConfig.getInstance(app).getNetworks(5));
        try {
            // An empty string throws IllegalArgumentException, and the config loaded before stays
            // unchanged.
            PkxAudience.loadConfigs(app, "");
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("k1", AdConfig.getInstance(app).gameKey);
        }
    }

    @Test
    public void eventsGoToIplAndUnityReportsToStats() throws Exception {
        PkxAudience.init(app, CONFIG);
        Bundle bundle = new Bundle();
        bundle.putInt("level", 3);
        // reportEvent forwards to IPLLib; the last entry in IPLLib.reported must carry the event
        // name.
        PkxAudience.reportEvent("level_up", bundle);
        assertTrue(IPLLib.reported.get(IPLLib.reported.size() - 1).toString().contains("level_up"));
        // Invoking the UA listener that init registered stands for IPLLib delivering attribution
        // JSON, which must end up in an ipl_ua record.
        IPLLib.uaListener.onUaJson("{\"ua\":\"organic\"}");
        assertTrue(CoreTestUtil.records(app, "ipl_ua").contains("organic"));
        PkxAudience.reportForUnity(app, "com.game.u", "click");
        assertTrue(CoreTestUtil.records(app, "unity").contains("com.game.u"));
    }

    @Test
    public void settersAreKept() {
        // These values live in static fields that CoreTestUtil.reset does not clear. The test ends
        // by setting OVERSEA, false and prod, so later tests do not run in CHINA or test mode.
        PkxAudience.setEnvironment("test");
        assertEquals("test", SdkEnvironment.environment);
        PkxAudience.setAdmobTestDeviceId("dev-1");
        assertEquals("dev-1", PkxAudience.getAdmobTestDeviceId());
        PkxAudience.setAdmobTestUnitId(true);
        assertTrue(PkxAudience.getIsAdmobTestUnitId());
        PkxAudience.setReferrerGet(new PkxAudience.ReferrerGetter() {
            public String getReferrer() {
                return "ref";
            }

            public String getLc() {
                return "lc-1";
            }
        });
        assertEquals("ref", PkxAudience.getReferrer());
        assertEquals("lc-1", PkxAudience.getLc());
        PkxAudience.setRegion(PkxAudience.Region.CHINA);
        assertFalse(PkxAudience.isOversea());
        PkxAudience.setRegion(PkxAudience.Region.OVERSEA);
        PkxAudience.setAdmobTestUnitId(false);
        PkxAudience.setEnvironment("prod");
    }

    @Test
    public void installReportsStoredClickAndDeletesIt() throws Exception {
        PkxAudience.init(app, CONFIG);
        // A click for com.game.b with its promo URL is stored first, so the install broadcast has
        // a click to match.
        AdEventTracker.reportClick(app, new AdClickEvent(Data.create(app, "com.game.b", "b", "https://promo.test/b")));
        // Sent as a real broadcast, this reaches the receiver registered during init; idling the
        // main looper delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.b")));
        shadowOf(Looper.getMainLooper()).idle();
        // The matched click is removed from ClickCache, and a promo_installed record with the
        // click URL is written along with the package record.
        assertTrue(ClickCache.getInstance(app).getClickEvents("com.game.b").isEmpty());
        assertTrue(CoreTestUtil.records(app, "promo_installed").contains("promo.test"));
        assertTrue(CoreTestUtil.records(app, "package").contains("com.game.b"));
    }

    @Test
    public void installWithoutClickReportsOnlyThePackage() throws Exception {
        // Calls the handler directly, without init and without any stored click.
        PkxAudience.onPackageAddReceived(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.c")));
        // count does not poll, so the test first waits for the record of this later report before
        // checking that no promo_installed record exists.
        AdReporter.report(app, "done");
        CoreTestUtil.records(app, "event");
        assertTrue(CoreTestUtil.records(app, "package").contains("com.game.c"));
        assertEquals(0, CoreTestUtil.count(app, "promo_installed"));
    }
}
