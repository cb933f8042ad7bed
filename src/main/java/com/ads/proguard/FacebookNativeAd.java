/*
 * Holds one Audience Network native ad, sending its load, error and click events to an optional
 * FacebookAdCallback. Every Native method is delegated to a FacebookNativeWrapper built around the
 * same NativeAd. The constructor creates the NativeAd and lets the wrapper set its own listener,
 * then sets adListener over it, so SDK events of this ad are handled here. isValid combines the
 * SDK's loaded flag with an age limit counted from construction.
 */
package com.ads.proguard;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.FilbertData;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

/**
 * One Audience Network native ad of FacebookNativePool, from its request to its use. Load, error
 * and click events go to callback; the Native getters are those of FacebookNativeWrapper. It is valid
 * for one hour after it was created, once loaded.
 */
public final class FacebookNativeAd implements Native {
    /**
     * Package-visible so the owner can start the load; this class never calls loadAd itself.
     */
    final NativeAd facebookAd;
    /**
     * Optional; every listener method checks it for null, so events that arrive before it is set
     * are dropped.
     */
    FacebookAdCallback callback;
    boolean loadStarted;
    private final FacebookNativeWrapper wrapper;
    private final Context context;
    private final int sid;
    /**
     * Taken at construction, so the one-hour window in isValid also covers the time spent loading.
     */
    private final long createdTime = System.currentTimeMillis();

    private final NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            if (callback != null) {
                // A null AdError is passed on as code 3001, the same fallback FbIsLoader uses.
                callback.onError(adError == null ? 3001 : adError.getErrorCode());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (callback != null) {
                callback.onLoaded();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (callback != null) {
                callback.onClick();
            }
            // The click is reported with a FilbertData built at click time and tagged with this
            // ad's sid, whether or not a callback is set.
            FilbertData data = new FilbertData(facebookAd);
            data.sid = sid;
            AdEventTracker.reportAdClicked(context, new AdClickEvent(data));
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }
    };

    public FacebookNativeAd(Context context, String adUnitId, int sid) {
        this.context = context;
        this.sid = sid;
        facebookAd = new NativeAd(context, adUnitId);
        // The wrapper shares facebookAd, so destroy and unregisterView through it act on this same
        // ad.
        wrapper = new FacebookNativeWrapper(facebookAd, context, adUnitId, sid);
        // Set after the wrapper's own listener, which it replaces.
        facebookAd.setAdListener(adListener);
    }

    public boolean isValid() {
        long age = System.currentTimeMillis() - createdTime;
        // Example: an ad created at time t and loaded is valid until t + 3,599,999 ms. A negative
        // age, seen when the wall clock is set back, also makes it invalid.
        return facebookAd.isAdLoaded() && age >= 0 && age < 60 * 60 * 1000;
    }

    /**
     * This and the other Native methods pass straight to the wrapper, so their values (fixed
     * source strings, null asset URLs, the 4.5 default rating) are the wrapper's.
     */
    @Override
    public void registerViewForInteraction(View view) {
        wrapper.registerViewForInteraction(view);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickViews) {
        wrapper.registerViewForInteraction(view, clickViews);
    }

    @Override
    public void unregisterView() {
        wrapper.unregisterView();
    }

    @Override
    public void destroy() {
        wrapper.destroy();
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack callBack) {
        // The callback is stored in the wrapper only; this ad's SDK events are handled by
        // adListener and callback.
        wrapper.setPkxCarpListener(callBack);
    }

    @Override
    public String getAdSource() {
        return wrapper.getAdSource();
    }

    @Override
    public String getSourceType() {
        return wrapper.getSourceType();
    }

    @Override
    public float getAdStarRating() {
        return wrapper.getAdStarRating();
    }

    @Override
    public String getAdTitle() {
        return wrapper.getAdTitle();
    }

    @Override
    public String getGifUrl() {
        return wrapper.getGifUrl();
    }

    @Override
    public String getAdBody() {
        return wrapper.getAdBody();
    }

    @Override
    public String getAdIconUrl() {
        return wrapper.getAdIconUrl();
    }

    @Override
    public String getAdCoverImageUrl() {
        return wrapper.getAdCoverImageUrl();
    }

    @Override
    public String getAdCallToAction() {
        return wrapper.getAdCallToAction();
    }

    @Override
    public String getPkgName() {
        return wrapper.getPkgName();
    }

    @Override
    public String getBrand() {
        return wrapper.getBrand();
    }

    @Override
    public View getCardView() {
        return wrapper.getCardView();
    }

    @Override
    public String getAdSocialContext() {
        return wrapper.getAdSocialContext();
    }

    @Override
    public Object getRealData() {
        return wrapper.getRealData();
    }

    @Override
    public int getSid() {
        return wrapper.getSid();
    }

    @Override
    public PkxVideoController getVideoController() {
        return wrapper.getVideoController();
    }

    @Override
    public int getAdChannelType() {
        return wrapper.getAdChannelType();
    }

    @Override
    public int getAdmobAdType() {
        return wrapper.getAdmobAdType();
    }

    @Override
    public String getId() {
        return wrapper.getId();
    }
}
