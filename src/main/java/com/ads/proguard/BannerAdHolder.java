/*
 * Wraps one loaded banner AdView as a Native item for the banner queue. Text and image getters
 * return null, and a fixed star rating and channel type are given. A holder is valid for two hours
 * from construction. Registering a view tracks an interaction. destroy releases the AdView on
 * TaskRunner.
 */
package com.ads.proguard;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public final class BannerAdHolder implements Native {
    /**
     * Cleared by destroy once the view has been destroyed, after which getRealData returns null.
     */
    private AdView adView;
    /**
     * Set when the holder is built, which happens when its view first loads.
     */
    private long createTime = System.currentTimeMillis();

    /**
     * Unlike the native holder, this keeps the context exactly as it was passed in.
     */
    Context context;
    int sid;
    /**
     * Read by the banner's AdListener when the ad is opened, to report a click.
     */
    PkxDataCallBack dataCallback;

    public BannerAdHolder(Context context, int sid, AdView adView) {
        this.context = context;
        this.adView = adView;
        this.sid = sid;
    }

    public boolean isValid() {
        // The bound is inclusive: a holder created exactly 7,200,000 ms ago is still valid, and
        // one millisecond later it is not.
        return System.currentTimeMillis() - createTime <= 1000 * 60 * 60 * 2;
    }

    @Override
    public int getAdChannelType() {
        return 11;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getAdCoverImageUrl() {
        return null;
    }

    @Override
    public String getGifUrl() {
        return null;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public PkxVideoController getVideoController() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return null;
    }

    @Override
    public String getAdBody() {
        return null;
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getAdSource() {
        return "admobb";
    }

    @Override
    public float getAdStarRating() {
        return 4.5f;
    }


    @Override
    public void registerViewForInteraction(View view) {
        // Delegates with a null list, so both overloads track the same interaction.
        registerViewForInteraction(view, null);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> list) {
        // Each call tracks one interaction tagged "admobb", whatever views are passed.
        AdEventTracker.trackInteraction(context, sid, "admobb");
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public void destroy() {
        if (adView != null) {
            // The view is destroyed and the field cleared on TaskRunner, not on the calling
            // thread.
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    adView.destroy();
                    adView = null;
                }
            });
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
        return -1;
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
        return adView;
    }
}
