/*
 * Wraps one loaded PublisherInterstitialAd in the Native interface so a pool can cache it and hand
 * it out like a native ad. Showing goes through registerViewForInteraction: it reports a show,
 * then displays the interstitial if it has finished loading, or reports event "644" if not. The
 * text, image, card, video and id getters return null, since an interstitial carries none of that
 * content, and getRealData exposes the wrapped ad. AdxInterstitialListener reads this object's
 * context, sid and listener fields directly, and forwards open, close and leave-application
 * callbacks to the listener.
 */
package com.ads.proguard;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public final class AdxInterstitialAd implements Native {

    private PublisherInterstitialAd interstitialAd;

    /**
     * Set once at construction; isValid measures the ad's age from this moment.
     */
    private long createdAt = System.currentTimeMillis();

    Context context;
    int sid;
    /**
     * Set through setPkxCarpListener and read directly by AdxInterstitialListener, which reaches
     * it as a package-visible field.
     */
    PkxDataCallBack listener;


    public AdxInterstitialAd(Context context, int sid, PublisherInterstitialAd interstitialAd) {
        this.context = context;
        this.interstitialAd = interstitialAd;
        this.sid = sid;
    }

    // Cached ads stay usable for 30 minutes.
    public final boolean isValid() {
        // The comparison is <=, so an ad created at t=0 is still valid at exactly 1,800,000 ms and
        // invalid one millisecond later.
        return System.currentTimeMillis() - createdAt <= 1800000L;
    }

    @Override
    public void registerViewForInteraction(View view) {
        // Delegates with no click views; the two-argument form does not use clickViews in any
        // case.
        registerViewForInteraction(view, null);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickViews) {
        // The show is reported before the isLoaded check, so it is counted even when nothing is
        // displayed and event "644" follows.
        AdEventTracker.reportShow(context, sid);
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();
        } else {
            AdEventTracker.reportEvent(context, sid,"644");
        }
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public void destroy() {
        // After this, registerViewForInteraction takes the "644" branch and getRealData returns
        // null.
        interstitialAd = null;
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack listener) {
        this.listener = listener;
    }

    @Override
    public String getAdSource() {
        return "adxis";
    }

    @Override
    public String getSourceType() {
        return "adxis";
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
        return this.interstitialAd;
    }

    @Override
    public int getSid() {
        return this.sid;
    }

    @Override
    public PkxVideoController getVideoController() {
        return null;
    }

    @Override
    public int getAdChannelType() {
        return 28;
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
