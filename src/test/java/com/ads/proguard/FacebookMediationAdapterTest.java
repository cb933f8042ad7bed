/*
 * Checks FacebookMediationAdapter against the Google mediation callback interfaces under
 * Robolectric. A banner load and an interstitial load each report success to a host whose
 * onSuccess hands itself back as the event sink. Every later ad event is then appended to one log,
 * and the exact order is asserted. Each load is followed by idling the main looper, so work the
 * load posted there has run before the assertions. A third test queues two load error codes and
 * expects each to come back as a failure message.
 */
package com.ads.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AdScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookMediationAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by both load callbacks and the event methods of Host. JUnit builds a new test
     * instance for each test method, so the log starts empty every time.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * Set only by a successful banner load; it stays null when the load failed.
     */
    private MediationBannerAd bannerAd;
    private MediationInterstitialAd interstitialAd;

    /** The mediation host's part: logs what the adapter reports and hands back its event sink. */
    private class Host implements MediationBannerAdCallback, MediationInterstitialAdCallback {
        /**
         * onSuccess must return the callback that will receive the ad's events. Returning
         * Host.this sends opened, left and closed into the same log as "success".
         */
        final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> banner =
                new MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>() {
                    public MediationBannerAdCallback onSuccess(MediationBannerAd ad) {
                        bannerAd = ad;
                        log.add("success");
                        return Host.this;
                    }

                    public void onFailure(String error) {
                        log.add("failure " + error);
                    }
                };
        final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> interstitial =
                new MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>() {
                    public MediationInterstitialAdCallback onSuccess(MediationInterstitialAd ad) {
                        interstitialAd = ad;
                        log.add("success");
                        return Host.this;
                    }

                    public void onFailure(String error) {
                        log.add("failure " + error);
                    }
                };

        public void onAdOpened() {
            log.add("opened");
        }

        public void onAdClosed() {
            log.add("closed");
        }

        public void onAdLeftApplication() {
            log.add("left");
        }
    }

    /**
     * The placement id travels in the "parameter" entry. The banner test's expected text "Ad fb-b"
     * shows that this id reaches the created ad.
     */
    private Bundle placement(String id) {
        Bundle params = new Bundle();
        params.putString("parameter", id);
        return params;
    }

    private void loadBanner(Host host) {
        // A new adapter is used for every load, so no state carries over between the banner and
        // interstitial loads in one test.
        new FacebookMediationAdapter().loadBannerAd(new MediationBannerAdConfiguration(app, placement("fb-b")), host.banner);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void loadInterstitial(Host host) {
        new FacebookMediationAdapter().loadInterstitialAd(
                new MediationInterstitialAdConfiguration(app, placement("fb-i")), host.interstitial);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerLoadsAndReportsClick() {
        loadBanner(new Host());
        View view = bannerAd.getView();
        assertTrue(view instanceof AdView);
        // The AdView's first child is a TextView whose text carries the placement id given in
        // loadBanner.
        assertEquals("Ad fb-b", ((TextView) ((AdView) view).getChildAt(0)).getText().toString());
        // A single click must produce both "opened" and "left", in that order, after the earlier
        // "success".
        view.performClick();
        assertEquals(Arrays.asList("success", "opened", "left"), log);
    }

    @Test
    public void interstitialShowsLoadedAdOnceAndForwardsEvents() {
        loadInterstitial(new Host());
        interstitialAd.showAd(app);
        // showAd only records an intent; the activity is built from the next started intent so
        // that its buttons can be clicked.
        ActivityController<AdScreenActivity> screen = Robolectric.buildActivity(AdScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Clicking text1 gives "opened" and "left"; the close button then gives "closed".
        screen.get().findViewById(android.R.id.text1).performClick();
        screen.get().findViewById(android.R.id.closeButton).performClick();
        assertEquals(Arrays.asList("success", "opened", "left", "closed"), log);
        // A second showAd on the same ad must start no activity: an interstitial is shown at most
        // once.
        interstitialAd.showAd(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loadErrorPassesItsMessage() {
        // Two codes are queued. The expected messages show they are used in order, one per load:
        // 1001 by the banner and 1002 by the interstitial.
        AdSettings.failNextLoad(1001);
        AdSettings.failNextLoad(1002);
        Host host = new Host();
        loadBanner(host);
        loadInterstitial(host);
        assertEquals(Arrays.asList("failure Load failed with code 1001", "failure Load failed with code 1002"), log);
    }
}
