/*
 * Adapts one loaded native ad, held as an AlmondNative, to the Native interface that callers
 * render from. It also serves as the AdListener for its own load request. onAdFailedToLoad and
 * onAdOpened are forwarded to the loader-supplied callback, and onAdOpened also goes to the data
 * callback set through setPkxCarpListener. Every getter first checks whether setNativeAd has
 * supplied an ad and returns null, 0 or a fixed code when it has not. Registering a view for
 * interaction reports an impression. The ad counts as fresh for one hour after setNativeAd.
 */
package com.ads.proguard;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.galvotor.PkxDataCallBack;
import com.galvotor.almond.AlmondNative;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;
import java.util.UUID;

public final class AdmobNativeAd extends AdListener implements Native {
    private Context context;
    private int sid;
    /**
     * Stays null until setNativeAd runs, and hasAd tests for exactly that.
     */
    public AlmondNative nativeAd;
    /**
     * Wall-clock time of setNativeAd, and isFresh measures the ad's age from it.
     */
    private long loadTime;
    private PkxDataCallBack dataCallback;
    /**
     * Set by the loader before the load request starts, and may be null.
     */
    AdLoadCallback callback;

    public AdmobNativeAd(Context context, int sid) {
        // Keeps the application context, so a holder sitting in a queue does not hold on to a
        // short-lived context.
        this.context = context.getApplicationContext();
        this.sid = sid;
    }

    public void setNativeAd(AlmondNative nativeAd) {
        this.nativeAd = nativeAd;
        // Setting a new ad restarts the freshness window.
        loadTime = System.currentTimeMillis();
    }

    private boolean hasAd() {
        return nativeAd != null;
    }

    public boolean isInstallAd() {
        if (!hasAd()) {
            return false;
        }
        return nativeAd.isInstallAd();
    }

    public boolean isContentAd() {
        if (!hasAd()) {
            return false;
        }
        return nativeAd.isContentAd();
    }

    public boolean isFresh() {
        long now = System.currentTimeMillis();
        // 设置过期时间为1小时
        long duration = now - loadTime;
        // A negative age, which happens when the clock moved backwards, counts as stale. A holder
        // whose setNativeAd never ran keeps loadTime 0, so its age is huge and it is stale too.
        return duration >= 0 && duration < 60 * 60 * 1000;
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Lets the loader report the failure and chain its next request.
        if (callback != null) {
            callback.onAdFailed(errorCode);
        }
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdOpened() {
        // An opened ad is treated as a click, so both listeners receive onClick or onAdClicked.
        if (dataCallback != null) {
            dataCallback.onClick();
        }
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void registerViewForInteraction(View view, List<View> views) {
        // Each registration, with or without a view list, reports one impression.
        reportImpression();
    }

    @Override
    public void registerViewForInteraction(View view) {
        reportImpression();
    }

    @Override
    public void unregisterView() {
    }

    @Override
    public void destroy() {
        if (hasAd()) {
            nativeAd.destroy();
        }
    }

    @Override
    public int getAdChannelType() {
        if (hasAd()) {
            // Returns 22 for an install ad, 23 for any other loaded ad, and 4 when no ad is set.
            return nativeAd.isInstallAd() ? 22 : 23;
        }
        return 4;
    }

    @Override
    public String getId() {
        if (!hasAd()) {
            return null;
        }
        // Each call returns a new random ID, so two calls on the same ad never match.
        return UUID.randomUUID().toString();
    }

    @Override
    public String getAdCoverImageUrl() {
        if (!hasAd()) {
            return null;
        }
        return nativeAd.getImageUrl();
    }

    @Override
    public String getGifUrl() {
        return null;
    }

    @Override
    public String getAdIconUrl() {
        if (!hasAd()) {
            return null;
        }
        return nativeAd.getIconUrl();
    }

    @Override
    public PkxVideoController getVideoController() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        if (!hasAd()) {
            return null;
        }
        return nativeAd.getCallToAction();
    }

    @Override
    public String getAdBody() {
        if (!hasAd()) {
            return null;
        }
        return nativeAd.getBody();
    }

    @Override
    public String getAdTitle() {
        if (!hasAd()) {
            return null;
        }
        return nativeAd.getHeadLine();
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getAdSource() {
        return "admob";
    }

    @Override
    public float getAdStarRating() {
        if (!hasAd()) {
            return 0;
        }
        return nativeAd.getStarRating();
    }

    private void reportImpression() {
        // The impression is always tracked. The detailed report with title and cover URL is sent
        // only when the "am_" preference is enabled.
        AdEventTracker.trackImpression(context, sid);
        if (AdPreferences.getInstance(context).isEnabled("am_")) {
            AdReporter.reportNativeShow(context, getAdTitle(), getAdCoverImageUrl(), sid);
        }
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack dataCallback) {
        this.dataCallback = dataCallback;
    }

    @Override
    public int getSid() {
        return sid;
    }

    @Override
    public int getAdmobAdType() {
        if (!hasAd()) {
            // Returns -2 without an ad, 1 for an install ad, 0 for a content ad and -10 for a
            // loaded ad of neither kind.
            return -2;
        }
        if (nativeAd.isInstallAd()) {
            return 1;
        }
        if (nativeAd.isContentAd()) {
            return 0;
        }
        return -10;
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
    public String getSourceType() {
        return getAdSource();
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public Object getRealData() {
        return nativeAd;
    }
}
