/*
 * Runs AdMob interstitial requests for the pool kept by InterstitialLoader. refill starts one
 * request when hasShortfall says the pool is short, and each request gets a fresh AdmobIsAd as its
 * listener. That listener reports back through onResult, with itself and 200 on a load or null and
 * the SDK error code on failure. Once pooled, the same AdmobIsAd acts as the ad: registering a
 * view shows the interstitial, and open, close and leave-application events go to the callback and
 * AdEventTracker.
 */
package com.ads.proguard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.video.PkxVideoController;
import com.galvotor.stump.PkxAudience;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

/**
 * Keeps up to maxCount AdMob interstitials ("admobis") of the sid's AdMob unit.
 */
public class AdmobIsLoader extends InterstitialLoader {
    public AdmobIsLoader(Context context, int sid, long timeout) {
        super(context, sid, timeout, "admobis");
    }

    @Override
    public void refill() {
        if (!hasShortfall()) {
            return;
        }
        // The test switch forces a fixed unit; otherwise the unit comes from AdConfig's per-sid
        // unitIds.
        String adUnitId = PkxAudience.getIsAdmobTestUnitId() ? "ca-app-pub-3940256099942544/1033173712"
                : AdConfig.getInstance(context).unitIds.get(sid);
        // With no unit, failRound closes the round without a request, so startRound is reached
        // only when loadAd will really be called.
        if (TextUtils.isEmpty(adUnitId)) {
            failRound();
            return;
        }
        startRound();
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        // The listener object doubles as the pooled wrapper and holds the InterstitialAd so it can
        // be shown later.
        interstitialAd.setAdListener(new AdmobIsAd(this, interstitialAd));
        AdRequest.Builder builder = new AdRequest.Builder();
        // A test device is added only when one is configured.
        if (!TextUtils.isEmpty(PkxAudience.getAdmobTestDeviceId())) {
            builder.addTestDevice(PkxAudience.getAdmobTestDeviceId());
        }
        interstitialAd.loadAd(builder.build());
    }

    /**
     * One AdMob interstitial (channel type 14), which shows itself, and its listener. It is valid
     * for one hour after loading.
     */
    static final class AdmobIsAd extends AdListener implements NativeAdWrapper {
        private final AdmobIsLoader loader;
        private InterstitialAd interstitialAd;
        private PkxDataCallBack callback;
        private long loadTime;

        AdmobIsAd(AdmobIsLoader loader, InterstitialAd interstitialAd) {
            this.loader = loader;
            this.interstitialAd = interstitialAd;
        }

        @Override
        public void onAdLoaded() {
            // loadTime is set before onResult so that isValid measures age from the moment of
            // loading.
            loadTime = System.currentTimeMillis();
            loader.onResult(this, 200);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            loader.onResult(null, errorCode);
        }

        @Override
        public void onAdOpened() {
            if (callback != null) {
                callback.onDisplayed();
            }
        }

        @Override
        public void onAdClosed() {
            if (callback != null) {
                callback.onDismissed();
            }
            // The close is tracked even when no callback is set.
            AdEventTracker.reportClose(loader.context, loader.sid);
        }

        @Override
        public void onAdLeftApplication() {
            if (callback != null) {
                // Leaving the app through the ad counts as a click.
                callback.onClick();
            }
            AdEventTracker.reportClick(loader.context, loader.sid);
        }

        @Override
        public boolean isValid() {
            // Before a load, loadTime is 0, so age is huge and the ad is invalid. For an ad loaded
            // at t, a check at t+59 min gives 3,540,000 ms, which is valid, while t+60 min gives
            // 3,600,000, which is not below the limit. A negative age after a clock change is also
            // invalid.
            long age = System.currentTimeMillis() - loadTime;
            return interstitialAd != null && age >= 0 && age < 60 * 60 * 1000;
        }

        @Override
        public void registerViewForInteraction(View view) {
            registerViewForInteraction(view, null);
        }

        @Override
        public void registerViewForInteraction(View view, List<View> clickViews) {
            // The show is tracked before the loaded check, so a failed show still counts as one
            // and then reports onError.
            AdEventTracker.reportShow(loader.context, loader.sid);
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else if (callback != null) {
                callback.onError(CarpError.UNKNOW_ZC_ERROR);
            }
        }

        @Override
        public void unregisterView() {
        }

        @Override
        public void destroy() {
            // Dropping the reference makes isValid false and turns any later registration into an
            // error callback.
            interstitialAd = null;
        }

        @Override
        public void setPkxCarpListener(PkxDataCallBack callback) {
            this.callback = callback;
        }

        @Override
        public String getAdSource() {
            return "admobis";
        }

        @Override
        public String getSourceType() {
            return "admobis";
        }

        @Override
        public float getAdStarRating() {
            return 4.5f;
        }

        @Override
        public String getAdTitle() {
            return null;
        }

        @Override
        public String getGifUrl() {
            return null;
        }

        @Override
        public String getAdBody() {
            return null;
        }

        @Override
        public String getAdIconUrl() {
            return null;
        }

        @Override
        public String getAdCoverImageUrl() {
            return null;
        }

        @Override
        public String getAdCallToAction() {
            return null;
        }

        @Override
        public String getPkgName() {
            return null;
        }

        @Override
        public String getBrand() {
            return null;
        }

        @Override
        public View getCardView() {
            return null;
        }

        @Override
        public String getAdSocialContext() {
            return null;
        }

        @Override
        public Object getRealData() {
            return interstitialAd;
        }

        @Override
        public int getSid() {
            return loader.sid;
        }

        @Override
        public PkxVideoController getVideoController() {
            return null;
        }

        @Override
        public int getAdChannelType() {
            return 14;
        }

        @Override
        public int getAdmobAdType() {
            return -1;
        }

        @Override
        public String getId() {
            return null;
        }
    }
}
