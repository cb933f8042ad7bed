/*
 * Wraps one AppLovin ad so it can be handed out through NativeAdWrapper, though it is shown as an
 * interstitial rather than bound to a view. registerViewForInteraction builds a new dialog,
 * attaches click, display and playback listeners that report events for sid and pass them to the
 * PkxDataCallBack, then shows the ad. The displayed and dismissed flags limit each consumer
 * callback to one call. Validity depends only on age since construction.
 */
package com.ads.proguard;

import android.content.Context;
import android.view.View;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public final class AppLovinNativeAd implements NativeAdWrapper {
    PkxDataCallBack callback;
    Context context;
    /**
     * Stamped when this object is built, not when the ad was fetched; isValid measures from here.
     */
    private long createdTime = System.currentTimeMillis();
    private AppLovinInterstitialAdDialog dialog;
    /**
     * Set only after the first display or dismissal has reached the callback, so later repeats are
     * dropped; never reset, so a second showing fires no callbacks.
     */
    private boolean displayedFlag = false;
    private boolean dismissedFlag = false;
    private AppLovinAd ad;
    int sid;

    public AppLovinNativeAd(Context context, int sid, AppLovinAd ad) {
        this.context = context;
        this.ad = ad;
        this.sid = sid;
    }

    public final boolean isValid() {
        // 1,800,000 ms is 30 minutes; there is no lower bound, so a clock moved backwards keeps
        // the ad valid.
        return System.currentTimeMillis() - this.createdTime <= 1800000L;
    }

    @Override
    public final void registerViewForInteraction(View view) {
        registerViewForInteraction(view, null);
    }

    @Override
    public final void registerViewForInteraction(View view, List<View> clickViews) {
        // The passed views are ignored; a null or destroyed ad reports a status instead of
        // showing.
        if (this.ad != null) {
            // A new dialog is created on every call, replacing any earlier one held in dialog.
            this.dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this.context), this.context);
            this.dialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public final void adClicked(AppLovinAd appLovinAd) {
                    if (AppLovinNativeAd.this.callback != null) {
                        AppLovinNativeAd.this.callback.onClick();
                    }
                    AdEventTracker.reportInterstitialClick(AppLovinNativeAd.this.context, AppLovinNativeAd.this.sid);
                }
            });
            this.dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public final void adHidden(AppLovinAd appLovinAd) {
                    AppLovinNativeAd.this.onAdDismissed();
                    // The flag is set after onAdDismissed, so the first dismissal still reaches
                    // the callback.
                    AppLovinNativeAd.this.dismissedFlag = true;
                }

                @Override
                public final void adDisplayed(AppLovinAd appLovinAd) {
                    AppLovinNativeAd.this.onAdDisplayed();
                    AppLovinNativeAd.this.displayedFlag = true;
                    AdEventTracker.reportStatus(AppLovinNativeAd.this.context, AppLovinNativeAd.this.sid, "669");
                }
            });
            this.dialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public final void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    // Playback start also counts as a display; whichever of this and adDisplayed
                    // arrives first notifies the callback.
                    AppLovinNativeAd.this.onAdDisplayed();
                    AppLovinNativeAd.this.displayedFlag = true;
                }

                @Override
                public final void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    // Playback end and adHidden both dismiss; the callback hears only the first,
                    // but reportDismiss runs for each.
                    AppLovinNativeAd.this.onAdDismissed();
                    AppLovinNativeAd.this.dismissedFlag = true;
                }
            });
            AdEventTracker.reportShow(this.context, this.sid);
            this.dialog.showAndRender(this.ad);
            return;
        }
        AdEventTracker.reportStatus(this.context, this.sid, "641");
    }

    @Override
    public final void destroy() {
        // Only clears the reference, so a later registerViewForInteraction reports a status
        // instead of showing and getRealData returns null.
        this.ad = null;
    }

    @Override
    public final String getSourceType() {
        return "alis";
    }

    @Override
    public final String getAdTitle() {
        return null;
    }

    @Override
    public final String getAdBody() {
        return null;
    }

    @Override
    public final float getAdStarRating() {
        // A fixed rating, since nothing from the ad's metadata is read.
        return 4.5F;
    }

    @Override
    public final String getAdCoverImageUrl() {
        return null;
    }

    @Override
    public final String getAdIconUrl() {
        return null;
    }

    @Override
    public final String getAdCallToAction() {
        return null;
    }

    @Override
    public final String getAdSocialContext() {
        return null;
    }

    @Override
    public final void unregisterView() {
    }

    @Override
    public final PkxVideoController getVideoController() {
        return null;
    }

    @Override
    public final String getPkgName() {
        return null;
    }

    @Override
    public final String getId() {
        return null;
    }

    @Override
    public final View getCardView() {
        return null;
    }

    @Override
    public final String getBrand() {
        return null;
    }

    @Override
    public final String getGifUrl() {
        return null;
    }

    @Override
    public final void setPkxCarpListener(PkxDataCallBack callback) {
        this.callback = callback;
    }

    final void onAdDisplayed() {
        if (this.callback != null && !this.displayedFlag) {
            this.callback.onDisplayed();
        }
    }

    final void onAdDismissed() {
        if (this.callback != null && !this.dismissedFlag) {
            this.callback.onDismissed();
        }
        AdEventTracker.reportDismiss(this.context, this.sid);
    }

    @Override
    public final int getAdmobAdType() {
        return -1;
    }

    @Override
    public final String getAdSource() {
        return "alis";
    }

    @Override
    public final Object getRealData() {
        return this.ad;
    }

    @Override
    public final int getSid() {
        return this.sid;
    }

    @Override
    public final int getAdChannelType() {
        return 27;
    }
}
