/*
 * Drives a PkxNative ad through fill, load, show, fail and destroy against fake network SDKs, then
 * checks that PkxMediaView holds only Audience Network media and turns touch events into click
 * callbacks. The listener appends a name for each callback to adEvents, so a whole list can be
 * compared and any extra or reordered event fails. The first test depends on call order: fill must
 * cache one ad per network before load picks one. AdSettings.failNextLoad and
 * AppLovinSdk.failNextLoad are called just before a load to make that network's request fail with
 * the given code.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.ads.proguard.AdPreferences;
import com.ads.proguard.AdxInterstitialAd;
import com.ads.proguard.FacebookNativeWrapper;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.welnodex.game.rank.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class PkxNativeTest extends AdTestBase {
    /**
     * Filled in firing order by the listener of the first test; after the error case it holds four
     * entries, so index 3 is the fourth event.
     */
    final List<String> adEvents = new ArrayList<>();

    @Test
    public void pkxNativeFillsHandsOutCachesInOrderAndLoadsOnce() throws Exception {
        // Pid 20 lists facebook before alis, and the failure case below relies on that order: when
        // facebook fails, alis is the one delivered.
        config("{\"pid\":20,\"networks\":[\"facebook\",\"alis\"],\"fb_ids\":[\"fb-1\"]}", "");
        // With refill_on_fetch off, the ad does not start refilling on its own when it hands out a
        // cached ad; the test refills explicitly with the second fill() near the end.
        AdPreferences.getInstance(app).getPreferences().edit().putBoolean("refill_on_fetch", false).commit();
        final PkxNative ad = new Interstitial(app, 20).getPkxNative();
        ad.setPkxCarpListener(new PkxListener() {
            @Override
            public void onLoaded(PkxNative ad) {
                adEvents.add("loaded");
            }

            @Override
            public void onError(PkxNative ad, CarpError error) {
                adEvents.add("error " + error.getErrorCode());
            }

            @Override
            public void onDisplayed(PkxNative ad) {
                adEvents.add("displayed");
            }

            @Override
            public void onDismissed(PkxNative ad) {
                adEvents.add("dismissed");
            }

            @Override
            public void onClick(PkxNative ad) {
                adEvents.add("click");
            }
        });
        ad.fill();
        // Filling raises no listener event, as the next check shows; the test waits only until
        // each network's loader holds one valid ad.
        Wait.until(() -> loader(ad, "facebook").getValidCount() == 1 && loader(ad, "alis").getValidCount() == 1);
        assertTrue(adEvents.isEmpty());
        // getCache hands out the first network's ad (channel type 2), while asking by name returns
        // the alis ad (type 27); a null channel name yields null.
        assertEquals(2, ad.getCache().getAdChannelType());
        assertEquals(27, ad.getCacheForSpecifiedChannel("alis").getAdChannelType());
        assertNull(ad.getCacheForSpecifiedChannel(null));

        // facebook fails, so the next network in order is delivered, once
        AdSettings.failNextLoad(1001);
        // Facebook's load fails with 1001, so load moves on to alis and reports a single "loaded"
        // instead of an error.
        ad.load();
        Wait.until(() -> adEvents.size() == 1);
        // Idling runs any callbacks still posted, so the exact one-element list proves no second
        // event followed.
        idle();
        assertEquals(Arrays.asList("loaded"), adEvents);
        // A null view is enough to open the ad screen; closing that screen adds "displayed" then
        // "dismissed" in that order.
        ad.registerViewForInteraction(null);
        close(started(AdScreenActivity.class));
        assertEquals(Arrays.asList("loaded", "displayed", "dismissed"), adEvents);

        AdSettings.failNextLoad(1001);
        // Both networks now fail; the reported error carries facebook's code 1001, not AppLovin's
        // 204.
        AppLovinSdk.failNextLoad(204);
        ad.load();
        Wait.until(() -> adEvents.size() == 4);
        assertEquals("error 1001", adEvents.get(3));

        ad.fill();
        Wait.until(() -> loader(ad, "alis").getValidCount() == 1);
        // The refilled alis ad is dropped by destroy, so getCache returns null afterwards.
        ad.destroy();
        assertNull(ad.getCache());
    }

    @Test
    public void mediaViewHoldsAudienceNetworkMediaAndReportsTouches() {
        PkxMediaView view = new PkxMediaView(app);
        FacebookNativeWrapper fb = new FacebookNativeWrapper(new NativeAd(app, "p"), app, "p", 21);
        AdxInterstitialAd other = new AdxInterstitialAd(app, 21, new PublisherInterstitialAd(app));
        // An ad that is not an Audience Network wrapper hides the view.
        view.setFiData(other);
        assertEquals(View.GONE, view.getVisibility());
        view.setFiData(fb);
        // Setting the same facebook ad twice still leaves exactly one child, so binding again does
        // not add a second MediaView.
        view.setFiData(fb);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof MediaView);
        // getFBMediaView returns that child for the facebook ad and null for any other ad type.
        assertSame(view.getChildAt(0), view.getFBMediaView(fb));
        assertNull(view.getFBMediaView(other));

        // One-element array, so the anonymous callback can change the count.
        final int[] clicks = {0};
        view.setFiMediaCallBack(new PkxMediaCallBack() {
            @Override
            public void onClick() {
                clicks[0]++;
            }
        });
        // An ACTION_UP seen by intercept counts as one click.
        view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        view.setIsSkipTouchCancel(true);
        // While skip-touch-cancel is on, ACTION_CANCEL adds no click, so the count stays at 1.
        view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals(1, clicks[0]);
        view.setIsSkipTouchCancel(false);
        // With skip off, a cancel counts as a click (count 2) and intercept still returns false,
        // leaving the event to the children.
        assertFalse(view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0)));
        assertEquals(2, clicks[0]);
        // Intercept mode on: both onInterceptTouchEvent and onTouchEvent claim ACTION_DOWN.
        view.setInterceptTouchEvent(true);
        assertTrue(view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        // A dispatched DOWN then UP pair adds exactly one click, bringing the total to 3.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(3, clicks[0]);
    }
}
