/*
 * Exercises the ad loaders and pools of com.ads.proguard against the local ad server set up by
 * AdTestBase. Each test starts from the pid 5 config written in configure. Loaders are driven
 * through refill and fetchAd and observed through getValidCount and, where record is used, the
 * listener strings "success/failure/timeout network requestId". Main-looper work runs through
 * Robolectric's idle, while loads served over the local server finish on other threads and are
 * awaited with Wait.until. Some tests use reflection to read or lock a loader's private queue.
 */
package com.ads.proguard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvotor.AdTestBase;
import com.galvotor.entity.strategy.Native;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.welnodex.game.rank.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest extends AdTestBase {
    /**
     * Filled by the listener that record installs, one string per state callback, in arrival
     * order.
     */
    private final List<String> states = new ArrayList<>();

    @Before
    public void configure() throws Exception {
        // JUnit runs AdTestBase.setUp before this, so the server whose URL config embeds already
        // exists. The config gives pid 5, group 2 and two adx_interstitial unit ids.
        config("{\"pid\":5,\"group\":2,\"adx_interstitial\":[\"u1\",\"u2\"]}", "");
    }

    private void record(AdLoaderBase loader) {
        loader.setStateListener(new AdStateListener() {
            @Override
            public void onSuccess(String network, int requestId) {
                states.add("success " + network + " " + requestId);
            }

            @Override
            public void onFailure(String network, int requestId) {
                states.add("failure " + network + " " + requestId);
            }

            @Override
            public void onTimeout(String network, int requestId) {
                states.add("timeout " + network + " " + requestId);
            }
        });
    }

    @Test
    public void selectionKeepsKnownNetworksOfTheGroupInOrder() {
        // The stored almondis_5 value of 300 is expected to show up as a result timeout of 2300.
        AdPreferences.getInstance(app).putInt("almondis_5", 300);
        ConcurrentHashMap<String, NativeLoader<Native>> loaders = new ConcurrentHashMap<>();
        // Of the four names, only "alis" and "admobis" are kept, in their input order. The loaders
        // map gains an entry for each kept network and no other.
        NetworkSelector.SelectionResult result = NetworkSelector.selectNetworks(app, 5, 1,
                new String[]{"alis", "admobb", "bogus", "admobis"}, loaders);
        assertArrayEquals(new String[]{"alis", "admobis"}, result.networks);
        assertEquals(2300, result.timeout);
        assertEquals(new HashSet<>(Arrays.asList("alis", "admobis")), loaders.keySet());
        // pid 6 has no group, so every known network stays
        result = NetworkSelector.selectNetworks(app, 6, 1, new String[]{"dlh", "admobb"}, loaders);
        assertArrayEquals(new String[]{"dlh", "admobb"}, result.networks);
        // An empty network list gives null, not an empty result.
        assertNull(NetworkSelector.selectNetworks(app, 6, 1, new String[0], loaders));

        String[] networks = {"facebook", "admob", "download"};
        assertEquals(3, NetworkSelector.computeSlot(networks, 4, "facebook"));
        assertEquals(1, NetworkSelector.computeSlot(networks, 4, "admob"));
        assertEquals(1, NetworkSelector.computeSlot(networks, 2, "facebook"));
        // num above 5 is capped at 5 here, so "a" gets 5 - 2
        assertEquals(3, NetworkSelector.computeSlot(new String[]{"a", "b", "c"}, 9, "a"));
    }

    @Test
    public void refillRequestsOnlyTheShortfall() {
        AdxInterstitialPool pool = new AdxInterstitialPool(app, 5, 1000);
        record(pool);
        pool.setMaxCount(3);
        // With a maximum of 3, one refill fills all three slots.
        pool.refill();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pool.getValidCount());
        assertNotNull(pool.fetchAd());
        shadowOf(Looper.getMainLooper()).idle();
        // Fetching one ad and idling brings the count back to 3. So four success states arrive in
        // all: three for the first refill and one for the shortfall.
        assertEquals(3, pool.getValidCount());
        assertEquals(4, states.size());
    }

    @Test
    public void ownInventoryTimesOutThenKeepsTheLateAd() throws Exception {
        // The server answers after 500 ms, well beyond the loader's 100, so the timeout fires
        // first.
        server.delayMillis = 500;
        final DlhNativePool pool = new DlhNativePool(app, 5, 100);
        record(pool);
        pool.refill();
        // Advances the main looper's clock by the 100 ms timeout only; the server's real 500 ms
        // delay has not passed yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("timeout dlh 5"), states);
        // The ad that arrives after the timeout is still cached and reported as a second state for
        // the same request id.
        Wait.until(() -> pool.getValidCount() == 1);
        assertEquals(Arrays.asList("timeout dlh 5", "success dlh 5"), states);
        Native ad = (Native) pool.fetchAd();
        assertEquals("Ad native_5_1", ad.getAdTitle());
        // The server's first recorded request shows the path and key the pid 5 native load used.
        assertEquals("/native", server.received().get(0).get("path"));
        assertEquals("native_5", server.received().get(0).get("key"));
    }

    @Test
    public void expiredAdsLeaveTheCache() throws Exception {
        server.ttlSeconds = 1;
        final OnlineLoader loader = new OnlineLoader(app, 5, 1000, 2);
        loader.refill();
        Wait.until(() -> loader.getValidCount() == 2);
        // 1100 ms passes the 1 s lifetime the server gave both ads, so getValidCount no longer
        // counts them.
        Thread.sleep(1100);
        assertEquals(0, loader.getValidCount());
        // Turned off before fetching, so the null below comes from the emptied cache alone.
        AdPreferences.getInstance(app).getPreferences().edit().putBoolean("refill_on_fetch", false).apply();
        assertNull(loader.fetchAd());
    }

    @Test
    public void bannerRefreshOfAQueuedViewIsNeitherQueuedNorCounted() throws Exception {
        config("{\"pid\":5,\"admob_banner\":[\"b1\"]}", "");
        BannerAdLoader loader = new BannerAdLoader(app, 5, 1000);
        loader.refill();
        shadowOf(Looper.getMainLooper()).idle();
        // adQueue is private, so the view is reached by reflection.
        Field f = BannerAdLoader.class.getDeclaredField("adQueue");
        f.setAccessible(true);
        AdView view = (AdView) ((BannerAdQueue) f.get(loader)).items.get(0).getRealData();
        // the unattached banner refreshes itself, once filled and once not
        view.loadAd(new AdRequest.Builder().build());
        AdRequest.failNextLoad(3);
        view.loadAd(new AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        // Neither the filled nor the failed refresh changes the count: it stays at the one queued
        // item.
        assertEquals(1, loader.getValidCount());
        // The fetched ad wraps the same view that refreshed itself, not a new one.
        assertSame(view, ((Native) loader.fetchAd()).getRealData());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loader.getValidCount());
    }

    @Test
    public void admobPollHandsOutNoStaleAd() {
        AdmobNativeLoader loader = new AdmobNativeLoader(app, 5, 1000, 1);
        // a holder whose ad was never set counts as older than an hour
        loader.adQueue.add(new AdmobNativeAd(app, 5));
        // The stale holder is not handed out, and nothing else is queued, so the result is null.
        assertNull(loader.fetchAd());
    }

    @Test
    public void adxBatchKeepsEachLoadedAd() {
        AdxInterstitialPool pool = new AdxInterstitialPool(app, 5, 1000);
        pool.setMaxCount(2);
        pool.refill();
        shadowOf(Looper.getMainLooper()).idle();
        Native first = (Native) pool.fetchAd();
        // The two fetches wrap different ads, so the batch kept both loads instead of one
        // overwriting the other.
        assertNotSame(first.getRealData(), ((Native) pool.fetchAd()).getRealData());
    }

    @Test
    public void adxRefillsFromTwoThreadsStartOneBatch() throws Exception {
        AdxInterstitialPool pool = new AdxInterstitialPool(app, 5, 1000);
        Field cache = AdxInterstitialPool.class.getDeclaredField("adCache");
        cache.setAccessible(true);
        // The pool's cache items are read by reflection so that the test can hold their monitor.
        List<AdxInterstitialAd> items = ((AdPool) cache.get(pool)).items;
        Thread[] threads = {new Thread(pool::refill), new Thread(pool::refill)};
        // both callers are held inside refill until each has passed its start check
        synchronized (items) {
            for (Thread t : threads) {
                t.start();
            }
            // Waits until both threads are parked, blocked or waiting, before the monitor is
            // released.
            Wait.until(() -> Arrays.stream(threads).allMatch(t -> t.getState() == Thread.State.BLOCKED
                    || t.getState() == Thread.State.WAITING));
        }
        for (Thread t : threads) {
            // Both refills must finish before the main looper is idled and the count read.
            t.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // One valid ad means the two concurrent refills together started a single batch.
        assertEquals(1, pool.getValidCount());
    }
}
