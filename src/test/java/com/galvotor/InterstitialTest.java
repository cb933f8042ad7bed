/*
 * Drives Interstitial end to end for several config shapes: fill loads, show presents, and the
 * tests check the listener events, the started activity and values left in AdPreferences. Loads
 * served over the local server are awaited with Wait.until, and main-looper work runs through
 * idle. The expected failure codes 2001 and 1001 are pinned case by case. The show and fills
 * helpers clear the preferences and rebuild pid 15 or 16 with given "non" limits, so one gate is
 * checked per call.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.ads.proguard.AdCounter;
import com.ads.proguard.AdPreferences;
import com.ads.proguard.NativeLoader;
import com.galvotor.entity.strategy.Native;
import com.welnodex.game.rank.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.AdScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends AdTestBase {
    @Test
    public void admobNativeShowsInAlmondActivityWhichReportsClickAndClose() throws Exception {
        config("{\"pid\":10,\"networks\":[\"admob\"],\"admob_native\":\"unit-a\"}", "");
        Interstitial interstitial = interstitial(10);
        // With STRICT, only the call-to-action button acts as a click area.
        interstitial.setCTAArea(Interstitial.CtaArea.STRICT);
        interstitial.fill();
        final NativeLoader<Native> admob = loader(interstitial.getPkxNative(), "admob");
        // The admob load finishes off the main looper, so the test waits for one cached ad before
        // showing.
        Wait.until(() -> admob.getValidCount() == 1);
        interstitial.show();
        idle();
        ActivityController<InterstitialAlmondActivity> screen = started(InterstitialAlmondActivity.class);
        View cta = screen.get().findViewById(android.R.id.button1);
        // STRICT: the headline is no click area, the button is
        assertFalse(((ViewGroup) cta.getParent()).getChildAt(2).performClick());
        cta.performClick();
        close(screen);
        assertEquals(Arrays.asList("present", "clicked", "dismissed"), events);
        // A successful show stores key_last_show_time.
        assertTrue(AdPreferences.getInstance(app).getLong("key_last_show_time") > 0);
    }

    @Test
    public void selfShowingInterstitialShowsItselfAndDestroyStopsEvents() throws Exception {
        config("{\"pid\":11,\"networks\":[\"admobis\"],\"admob_native\":\"unit-i\"}", "");
        Interstitial interstitial = interstitial(11);
        interstitial.fill();
        // For admobis, idling the main looper is enough for the fill.
        idle();
        interstitial.show();
        idle();
        ActivityController<AdScreenActivity> screen = started(AdScreenActivity.class);
        screen.get().findViewById(android.R.id.text1).performClick();
        close(screen);
        assertEquals(Arrays.asList("present", "clicked", "dismissed"), events);

        interstitial.fill();
        idle();
        interstitial.show();
        idle();
        // destroy comes after the second show but before its close. The close then adds nothing,
        // so events keeps the three entries of the first round.
        interstitial.destroy();
        close(started(AdScreenActivity.class));
        assertEquals(3, events.size());
    }

    @Test
    public void otherChannelTypesFailAndAnEmptyCacheFallsBackToThePromo() throws Exception {
        config("{\"pid\":12,\"networks\":[\"dlh\"]}", "");
        Interstitial own = interstitial(12);
        own.fill();
        final NativeLoader<Native> dlh = loader(own.getPkxNative(), "dlh");
        // The dlh ad does load; the show then fails with 2001 because of the network type, not an
        // empty cache.
        Wait.until(() -> dlh.getValidCount() == 1);
        own.show();
        idle();
        assertEquals(Arrays.asList("fail 2001"), events);

        config("{\"pid\":13}", "\"switches\":{\"key_dl_is_switch_no\":3},");
        Interstitial empty = interstitial(13);
        empty.fill();
        idle();
        empty.show();
        idle();
        // With nothing cached, the first show starts the promo and still reports "fail 1001", yet
        // the fail count of pid 13 stays 0.
        assertEquals("Promo for is_no_ad", shadowOf(app).getNextStartedActivity().getStringExtra("text"));
        assertEquals(0, AdPreferences.getInstance(app).getFailCount(13));
        empty.show();
        idle();
        // The second empty show adds another "fail 1001" and raises the fail count to 1.
        assertEquals(1, AdPreferences.getInstance(app).getFailCount(13));
        assertEquals(Arrays.asList("fail 2001", "fail 1001", "fail 1001"), events);
    }

    @Test
    public void placementsRotateThroughVideoInterstitialAndNone() throws Exception {
        config("{\"pid\":14,\"networks\":[\"admobis\"],\"admob_native\":\"unit-r\",\"interstitial\":{\"adType\":1,"
                + "\"mode\":3,\"placements\":[\"gv\",\"gi\",\"n\"],\"videoId\":7}}", "");
        // Threads named "iv" are counted before the test, so that destroy can be checked to end
        // only those added here.
        final long threads = videoThreads();
        Interstitial interstitial = interstitial(14);
        interstitial.fill();
        idle();
        interstitial.show();
        idle();
        close(started(AdScreenActivity.class));
        interstitial.fill();
        idle();
        interstitial.show();
        idle();
        started(AdScreenActivity.class);
        interstitial.show();
        idle();
        interstitial.show();
        idle();
        // The first show presents and is closed. The second presents, and its screen is left open.
        // The third then fails with 2001 and the fourth with 1001. Across all four shows the
        // counter ends at 1.
        assertEquals(Arrays.asList("present", "dismissed", "present", "fail 2001", "fail 1001"), events);
        assertEquals(1, AdCounter.getCounter(app));
        assertTrue(Interstitial.isSupported("gi"));
        assertFalse(Interstitial.isSupported("gv"));
        interstitial.destroy();
        // Waits until destroy has ended every "iv" thread the shows added.
        Wait.until(() -> videoThreads() == threads);
    }

    private static long videoThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("iv")).count();
    }

    @Test
    public void videoPlacementWithNoVideoIdFailsAsNotPlayable() throws Exception {
        config("{\"pid\":18,\"interstitial\":{\"adType\":1,\"mode\":3,\"placements\":[\"gv\"]}}", "");
        interstitial(18).show();
        idle();
        // With no videoId and no fill, the video placement fails with 1001.
        assertEquals(Arrays.asList("fail 1001"), events);
    }

    /** The listener's result of one show of pid 15 under the "non" limits given. */
    String show(String limits, String startKey, long ago, boolean org, boolean idle) throws Exception {
        AdPreferences prefs = AdPreferences.getInstance(app);
        // Clearing the preferences first makes each call independent. The idle pid is set to 15
        // only when idle is true.
        prefs.getPreferences().edit().clear().putBoolean("org_user", org).putInt("idle", idle ? 15 : 0).commit();
        if (startKey != null) {
            // The start key is dated ago milliseconds before now.
            prefs.putLong(startKey, System.currentTimeMillis() - ago);
        }
        config("{\"pid\":15,\"interstitial\":{\"non\":" + limits + "}}", "");
        events.clear();
        interstitial(15).show();
        idle();
        // Only the first callback matters: the gate's verdict.
        return events.get(0);
    }

    @Test
    public void showGates() throws Exception {
        // fillStatus 0 blocks the show with 2001 only when pid 15 is the idle pid. Otherwise the
        // show passes the gate and fails with 1001, as nothing is loaded.
        assertEquals("fail 2001", show("{\"fillStatus\":0}", null, 0, false, true));
        assertEquals("fail 1001", show("{\"fillStatus\":0}", null, 0, false, false));
        assertEquals("fail 2001", show("{\"firstStartLimit\":60}", "key_first_start_time", 0, false, false));
        // A first start 61000 ms ago passes firstStartLimit 60, while one from just now is held
        // with 2001.
        assertEquals("fail 1001", show("{\"firstStartLimit\":60}", "key_first_start_time", 61000, false, false));
        assertEquals("fail 2001", show("{\"startLimit\":60}", "key_start_time", 0, false, false));
        assertEquals("fail 2001", show("{\"lastShowLimit\":60}", "key_last_show_time", 0, false, false));
        // With org_user true, a show right after the last one passes lastShowLimit and fails only
        // for lack of an ad.
        assertEquals("fail 1001", show("{\"lastShowLimit\":60}", "key_last_show_time", 0, true, false));
    }

    /** Whether a fill of pid 16 under the "non" limits given loads an ad. */
    boolean fills(String limits, String startKey, boolean idle) throws Exception {
        AdPreferences prefs = AdPreferences.getInstance(app);
        // Each call starts from cleared preferences; pid 16 is the idle pid only when idle is
        // true. A given start key is dated now.
        prefs.getPreferences().edit().clear().putInt("idle", idle ? 16 : 0).commit();
        if (startKey != null) {
            prefs.putLong(startKey, System.currentTimeMillis());
        }
        config("{\"pid\":16,\"networks\":[\"admobis\"],\"admob_native\":\"unit-f\",\"interstitial\":{\"non\":"
                + limits + "}}", "");
        Interstitial interstitial = interstitial(16);
        interstitial.fill();
        idle();
        return loader(interstitial.getPkxNative(), "admobis").getValidCount() == 1;
    }

    @Test
    public void fillGatesHoldOnlyTheIdlePid() throws Exception {
        // fillStatus 0 stops the fill for the idle pid alone.
        assertFalse(fills("{\"fillStatus\":0}", null, true));
        assertTrue(fills("{\"fillStatus\":0}", null, false));
        // Under fillStatus 1, a fresh first start or start holds the idle pid's fill, and with no
        // start time stored the fill goes ahead.
        assertFalse(fills("{\"fillStatus\":1,\"firstStartLimit\":60}", "key_first_start_time", true));
        assertFalse(fills("{\"fillStatus\":1,\"startLimit\":60}", "key_start_time", true));
        assertTrue(fills("{\"fillStatus\":1,\"startLimit\":60}", null, true));
        // Under fillStatus 2, a fresh start does not hold the fill.
        assertTrue(fills("{\"fillStatus\":2,\"startLimit\":60}", "key_start_time", true));
    }

    @Test
    public void idlePidLoadsOneAdAndShowsIt() throws Exception {
        // The top-level "idle":17 makes pid 17 the idle pid. show without a prior fill still loads
        // one ad, and "present" arrives once it is shown.
        config("{\"pid\":17,\"networks\":[\"admob\"],\"admob_native\":\"unit-l\"}", "\"idle\":17,");
        Interstitial interstitial = interstitial(17);
        interstitial.show();
        Wait.until(() -> events.size() == 1);
        close(started(InterstitialAlmondActivity.class));
        assertEquals(Arrays.asList("present", "dismissed"), events);
    }

    @Test
    public void idlePidAdThatCannotShowItselfFails() throws Exception {
        config("{\"pid\":18,\"networks\":[\"online\"]}", "\"idle\":18,");
        interstitial(18).show();
        Wait.until(() -> events.size() == 1);
        // For an idle pid whose ad cannot show itself, the only callback is "fail 1001".
        assertEquals(Arrays.asList("fail 1001"), events);
    }
}
