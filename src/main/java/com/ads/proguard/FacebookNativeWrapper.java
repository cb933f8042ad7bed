/*
 * Adapts an Audience Network NativeAd to the Native interface, so callers read headline, body,
 * call-to-action, rating and similar fields in one shape. The constructor attaches a listener to
 * the ad that forwards errors and clicks to the PkxDataCallBack given through setPkxCarpListener
 * and reports clicks to AdEventTracker. Fields this source does not supply come back as null or
 * fixed values, and equality depends only on the headline.
 */
package com.ads.proguard;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.galvotor.CarpError;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.FilbertData;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public final class FacebookNativeWrapper implements Native {
    private NativeAd nativeAd;
    private String adUnitId;
    private Context context;
    private PkxDataCallBack callback;
    /**
     * FilbertData built from the ad and tagged with sid; it is what click reports carry.
     */
    private FilbertData data;
    private int sid;

    /**
     * Facebook native ad listener.
     */
    private NativeAdListener adListener = new NativeAdListener() {
        // A null AdError maps to the generic unknown error; otherwise the SDK's code and message
        // are copied into a CarpError.
        @Override public final void onError(Ad ad, AdError adError) {
            if (adError == null) {
                callback.onError(CarpError
                        .UNKNOW_ZC_ERROR);
            } else {
                callback.onError(
                        new CarpError(adError.getErrorCode(), adError
                                .getErrorMessage()));
            }
        }

        @Override
        public final void onAdLoaded(Ad ad) {
        }

        // callback stays null until setPkxCarpListener is called, hence the check; the click is
        // still reported to AdEventTracker either way.
        @Override public final void onAdClicked(Ad ad) {
            if (callback != null) {
                callback.onClick();
            }
            AdEventTracker.reportAdClicked(FacebookNativeWrapper.this.context,
                    new AdClickEvent(data));
        }

        @Override
        public final void onLoggingImpression(Ad ad) {

        }

        @Override public final void onMediaDownloaded(Ad ad) {
        }
    };

    public FacebookNativeWrapper(NativeAd nativeAd, Context context, String adUnitId, int sid) {
        this.nativeAd = nativeAd;
        this.context = context;
        this.sid = sid;
        // The listener is attached before any callback is set, so clicks arriving first are only
        // reported to AdEventTracker.
        nativeAd.setAdListener(adListener);
        this.adUnitId = adUnitId;
        this.data = new FilbertData(nativeAd);
        // data carries the same sid that getSid returns.
        this.data.sid = sid;
    }

    @Override public final void setPkxCarpListener(
            PkxDataCallBack callback) {
        this.callback = callback;
    }

    @Override public final void registerViewForInteraction(View view) {
    }

    @Override public final void registerViewForInteraction(View view,
                                                           List<View> list) {
    }

    @Override public final void unregisterView() {
        nativeAd.unregisterView();
    }

    @Override public final void destroy() {
        nativeAd.destroy();
    }

    @Override public final String getId() {
        return this.nativeAd.getId();
    }

    @Override public final String getGifUrl() {
        return null;
    }

    @Override public final int getAdChannelType() {
        // This is a fixed channel type. It matches none of the values AdmobNativeRequest reports
        // on.
        return 2;
    }

    @Override public final PkxVideoController getVideoController() {
        return null;
    }

    @Override public final int getAdmobAdType() {
        return -1;
    }

    @Override public final View getCardView() {
        return null;
    }

    @Override public final String getSourceType() {
        return "facebook";
    }

    @Override public final String getAdSocialContext() {
        return this.nativeAd.getAdSocialContext();
    }

    @Override public final String getAdCallToAction() {
        return this.nativeAd.getAdCallToAction();
    }

    @Override public final String getAdTitle() {
        // Returns the headline; equals reads the other wrapper's headline through this method.
        return this.nativeAd.getAdHeadline();
    }

    @Override public final String getAdIconUrl() {
        return null;
    }

    @Override public final String getPkgName() {
        return null;
    }

    @Override public final String getAdCoverImageUrl() {
        return null;
    }

    @Override public final String getBrand() {
        return null;
    }

    @Override public final String getAdSource() {
        return "facebook";
    }

    @Override public final float getAdStarRating() {
        NativeAdBase.Rating adStarRating = this.nativeAd.getAdStarRating();
        // A missing rating gives 4.5; a rating value of 3.8 gives 3.8f after narrowing from
        // double.
        return adStarRating != null ? (float) adStarRating.getValue() : 4.5f;
    }

    @Override public final String getAdBody() {
        return this.nativeAd.getAdBodyText();
    }

    @Override public final Object getRealData() {
        // Exposes the wrapped SDK ad itself for callers that need source-specific calls.
        return this.nativeAd;
    }

    @Override public final int getSid() {
        return this.sid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof FacebookNativeWrapper)) {
            return false;
        }
        FacebookNativeWrapper other = (FacebookNativeWrapper) obj;
        // Wrappers are equal when their headlines match, whatever the underlying ad. A null
        // headline on this side gives false.
        return this.nativeAd.getAdHeadline() != null && this.nativeAd.getAdHeadline()
                .equals(other.getAdTitle());
    }

    @Override
    public int hashCode() {
        // A null headline hashes to 31; otherwise the headline's hash plus 31, so equal wrappers
        // share a hash.
        return ((this.nativeAd.getAdHeadline() == null ? 0 :
                this.nativeAd.getAdHeadline().hashCode()) + 31);
    }
}
