package com.ads.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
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
 * Keeps up to maxCount AdMob interstitials ("admobis") of the sid's AdMob unit, loading one at a
 * time until the shortfall is filled. Message 2 on the main looper is the timeout.
 */
public class AdmobIsLoader extends AdLoaderBase {
    private final NativeAdQueue adQueue = new NativeAdQueue();
    private int maxCount = 1;
    private long loadStartTime;

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && stateListener != null) {
                stateListener.onTimeout("admobis", requestId);
            }
        }
    };

    public AdmobIsLoader(Context context, int sid, long timeout) {
        super(context, sid, timeout);
    }

    @Override
    public Object fetchAd() {
        NativeAdWrapper ad;
        do {
            ad = adQueue.poll();
        } while (ad != null && !ad.isValid());
        if (AdPreferences.getInstance(context).isRefillOnFetch()) {
            refill();
        }
        return ad;
    }

    @Override
    public void refill() {
        if (maxCount == 0 || loading || !DensityUtils.isNetworkAvailable(context) || adQueue.countValid() >= maxCount) {
            return;
        }
        String adUnitId = PkxAudience.getIsAdmobTestUnitId() ? "ca-app-pub-3940256099942544/1033173712"
                : AdConfig.getInstance(context).unitIds.get(sid);
        if (TextUtils.isEmpty(adUnitId)) {
            loadFailed = true;
            if (stateListener != null) {
                stateListener.onFailure("admobis", requestId);
            }
            return;
        }
        loading = true;
        requested = true;
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdmobIsAd(this, interstitialAd));
        handler.sendEmptyMessageDelayed(2, timeout);
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!TextUtils.isEmpty(PkxAudience.getAdmobTestDeviceId())) {
            builder.addTestDevice(PkxAudience.getAdmobTestDeviceId());
        }
        loadStartTime = SystemClock.elapsedRealtime();
        interstitialAd.loadAd(builder.build());
    }

    /**
     * A loaded ad is queued and the rest of the shortfall requested.
     */
    void onResult(NativeAdWrapper ad, int code) {
        handler.removeMessages(2);
        AdReporter.reportLoadResult(context, sid, code, SystemClock.elapsedRealtime() - loadStartTime, "admobis");
        loading = false;
        loadFailed = ad == null;
        if (ad == null) {
            if (stateListener != null) {
                stateListener.onFailure("admobis", requestId);
            }
            return;
        }
        ad.setPkxCarpListener(dataCallback);
        adQueue.items.add(ad);
        if (stateListener != null) {
            stateListener.onSuccess("admobis", requestId);
        }
        refill();
    }

    @Override
    public int getValidCount() {
        return adQueue.countValid();
    }

    @Override
    public void setMaxCount(int count) {
        maxCount = count;
    }

    @Override
    public void clearCache() {
        adQueue.items.clear();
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
            AdEventTracker.reportClose(loader.context, loader.sid);
        }

        @Override
        public void onAdLeftApplication() {
            if (callback != null) {
                callback.onClick();
            }
            AdEventTracker.reportClick(loader.context, loader.sid);
        }

        @Override
        public boolean isValid() {
            long age = System.currentTimeMillis() - loadTime;
            return interstitialAd != null && age >= 0 && age < 60 * 60 * 1000;
        }

        @Override
        public void registerViewForInteraction(View view) {
            registerViewForInteraction(view, null);
        }

        @Override
        public void registerViewForInteraction(View view, List<View> clickViews) {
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
