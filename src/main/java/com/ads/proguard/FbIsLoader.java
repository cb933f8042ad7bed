/*
 * Loads Audience Network interstitials for a sid one at a time through InterstitialLoader's rounds
 * and returns each loaded one as a self-showing NativeAdWrapper. refill checks for a shortfall,
 * picks the unit id and starts a round. It then loads a fresh InterstitialAd whose listener is a
 * new FbIsAd. That FbIsAd reports the outcome through onResult, which queues it and calls refill
 * again until the queue is full. Display, dismiss and click events go to the callback the loader
 * set and to AdEventTracker.
 */
package com.ads.proguard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

/**
 * Keeps up to maxCount Audience Network interstitials ("fbis") of the sid's first placement id,
 * or its default one.
 */
public class FbIsLoader extends InterstitialLoader {
    /**
     * "fbis" is the network name InterstitialLoader uses in its timeout, failure and load-result
     * reports.
     */
    public FbIsLoader(Context context, int sid, long timeout) {
        super(context, sid, timeout, "fbis");
    }

    @Override
    public void refill() {
        // Returns without loading when maxCount is 0, a load is in flight, there is no network, or
        // enough valid ads are queued.
        if (!hasShortfall()) {
            return;
        }
        List<String> ids = AdConfig.getInstance(context).getUnitIds(sid);
        // The first configured unit id wins; a null or empty list falls back to the sid's default
        // unit id.
        String adUnitId = ids != null && ids.size() > 0 ? ids.get(0) : AdConfig.getInstance(context).getDefaultUnitId(sid);
        // With no usable id the round fails at once, without arming the timeout or setting
        // loading.
        if (TextUtils.isEmpty(adUnitId)) {
            failRound();
            return;
        }
        // startRound sets loading before the SDK call, so a refill triggered meanwhile, e.g. from
        // fetchAd, stops at the shortfall check.
        startRound();
        InterstitialAd interstitialAd = new InterstitialAd(context, adUnitId);
        // Each load gets its own FbIsAd, which is both the SDK listener and the object queued on
        // success.
        interstitialAd.setAdListener(new FbIsAd(this, interstitialAd));
        interstitialAd.loadAd();
    }

    /**
     * One Audience Network interstitial (channel type 17), which shows itself, and its listener. It is valid
     * for one hour after loading.
     */
    static final class FbIsAd implements InterstitialAdListener, NativeAdWrapper {
        private final FbIsLoader loader;
        private InterstitialAd interstitialAd;
        private PkxDataCallBack callback;
        /**
         * Zero until onAdLoaded, so isValid on an unloaded ad sees a huge age and returns false.
         */
        private long loadTime;

        FbIsAd(FbIsLoader loader, InterstitialAd interstitialAd) {
            this.loader = loader;
            this.interstitialAd = interstitialAd;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loadTime = System.currentTimeMillis();
            // Code 200 tells onResult to queue this object, give it the loader's data callback and
            // request the next ad.
            loader.onResult(this, 200);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // A failed load is not queued; a null AdError becomes code 3001.
            loader.onResult(null, adError == null ? 3001 : adError.getErrorCode());
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (callback != null) {
                callback.onDisplayed();
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (callback != null) {
                callback.onDismissed();
            }
            // The close is reported even when no callback is set.
            AdEventTracker.reportClose(loader.context, loader.sid);
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (callback != null) {
                callback.onClick();
            }
            AdEventTracker.reportClick(loader.context, loader.sid);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public boolean isValid() {
            long age = System.currentTimeMillis() - loadTime;
            // Validity checks only age and that destroy has not run; whether the SDK still holds a
            // loaded ad is checked only when showing.
            return interstitialAd != null && age >= 0 && age < 60 * 60 * 1000;
        }

        @Override
        public void registerViewForInteraction(View view) {
            // Both overloads show the interstitial; the views are not used.
            registerViewForInteraction(view, null);
        }

        @Override
        public void registerViewForInteraction(View view, List<View> clickViews) {
            // The show is reported before the loaded check, so it is counted even when the ad then
            // fails with UNKNOW_ZC_ERROR.
            AdEventTracker.reportShow(loader.context, loader.sid);
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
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
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            // After destroy, isValid returns false and a later show call takes the error path.
            interstitialAd = null;
        }

        @Override
        public void setPkxCarpListener(PkxDataCallBack callback) {
            this.callback = callback;
        }

        @Override
        public String getAdSource() {
            return "fbis";
        }

        @Override
        public String getSourceType() {
            return "fbis";
        }

        /**
         * Interstitials carry no assets: the rating is a fixed 4.5 and the text, URL and view
         * getters return null.
         */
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
            // Null after destroy.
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
            return 17;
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
