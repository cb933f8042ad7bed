/*
 * Adapts one loaded Google native ad, held in a ContentOrInstallAd, to the Native interface that
 * consumers read. The same object is registered as the AdLoader's AdListener, so load failures and
 * opens arrive here and are passed on to the loader's LoadListener in listener and to the
 * consumer's PkxDataCallBack. setAd stores the ad and stamps the load time that isFresh checks.
 * Most getters use the install ad when the wrapper reports one and fall back to the content ad.
 */
package com.ads.proguard;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;
import java.util.UUID;

public final class AdxNativeAd extends AdListener implements Native {
    public ContentOrInstallAd adWrapper;
    private Context appContext;
    private PkxDataCallBack callback;
    /**
     * Set by the loader before the request is built; when null, failures go unreported and opens
     * reach only callback.
     */
    LoadListener listener;
    private long loadTime;
    private int sid;

    /**
     * Only the application context is kept, so holding this ad does not hold the caller's context.
     */
    public AdxNativeAd(Context context, int sid) {
        this.appContext = context.getApplicationContext();
        this.sid = sid;
    }

    public final void setAd(ContentOrInstallAd adWrapper) {
        this.adWrapper = adWrapper;
        // The stamp taken here, not at construction, is what isFresh measures.
        this.loadTime = System.currentTimeMillis();
    }

    public final boolean hasAd() {
        return this.adWrapper != null;
    }

    public final boolean isFresh() {
        // A clock moved backwards gives a negative age, which counts as stale; loaded at 10,000 ms
        // and checked at 3,610,000 ms gives an age of exactly one hour, so also not fresh.
        long age = System.currentTimeMillis() - this.loadTime;
        return age >= 0 && age < DateUtils.HOUR_IN_MILLIS;
    }

    @Override
    public final void registerViewForInteraction(View view) {
        // The view is ignored; each registration only reports an impression for sid.
        trackImpression();
    }

    @Override
    public final void registerViewForInteraction(View view, List<View> clickViews) {
        trackImpression();
    }

    @Override
    public final void unregisterView() {
    }

    @Override
    public final void destroy() {
        // Destroys whichever ads are present but leaves adWrapper set, so hasAd still returns true
        // afterwards.
        if (hasAd()) {
            if (adWrapper.contentAd != null) {
                adWrapper.contentAd.destroy();
            }
            if (adWrapper.installAd != null) {
                adWrapper.installAd.destroy();
            }
        }
    }

    @Override
    public final String getId() {
        if (!hasAd()) {
            return null;
        }
        // A new random id is made on every call, so two calls on the same ad return different
        // values.
        return UUID.randomUUID().toString();
    }

    @Override
    public final String getAdTitle() {
        if (!hasAd()) {
            return null;
        }
        if (adWrapper.hasInstallAd()) {
            // String.valueOf turns a null headline into the text "null" rather than null; the same
            // holds for call to action and body below.
            return String.valueOf(adWrapper.installAd.getHeadline());
        }
        if (adWrapper.hasContentAd()) {
            return String.valueOf(adWrapper.contentAd.getHeadline());
        }
        return null;
    }

    @Override
    public final float getAdStarRating() {
        if (!hasAd()) {
            return 0.0f;
        }
        if (adWrapper.hasInstallAd()) {
            Double star = adWrapper.installAd.getStarRating();
            if (star != null) {
                return (float) star.doubleValue();
            }
        }
        // 4.5 is returned when there is no rating and for content ads, but 0 when no ad is held.
        return 4.5f;
    }

    @Override
    public final String getAdCoverImageUrl() {
        if (!hasAd()) {
            return null;
        }
        List<NativeAd.Image> images;
        if (adWrapper.hasInstallAd()) {
            images = adWrapper.installAd.getImages();
            if (images == null || images.size() <= 0) {
                return null;
            }
            // Only the first image is used; a missing or empty list yields null.
            return images.get(0).getUri().toString();
        } else if (adWrapper.hasContentAd()) {
            images = adWrapper.contentAd.getImages();
            if (images == null || images.size() <= 0) {
                return null;
            }
            return images.get(0).getUri().toString();
        } else {
            return null;
        }
    }

    @Override
    public final String getAdIconUrl() {
        if (!hasAd()) {
            return null;
        }
        List<NativeAd.Image> images;
        if (adWrapper.hasInstallAd()) {
            NativeAd.Image image = adWrapper.installAd.getIcon();
            if (image != null) {
                return image.getUri().toString();
            }
            return null;
        } else if (adWrapper.hasContentAd()) {
            // Content ads have no icon, so the logo stands in, then the first image, the same URL
            // getAdCoverImageUrl returns.
            NativeAd.Image logo = adWrapper.contentAd.getLogo();
            if (logo != null) {
                return logo.getUri().toString();
            }
            images = adWrapper.contentAd.getImages();
            if (images == null || images.size() <= 0) {
                return null;
            }
            return images.get(0).getUri().toString();
        } else {
            return null;
        }
    }

    @Override
    public final String getAdCallToAction() {
        if (!hasAd()) {
            return null;
        }
        if (adWrapper.hasInstallAd()) {
            return String.valueOf(adWrapper.installAd.getCallToAction());
        }
        if (adWrapper.hasContentAd()) {
            return String.valueOf(adWrapper.contentAd.getCallToAction());
        }
        return null;
    }

    @Override
    public final String getAdBody() {
        if (!hasAd()) {
            return null;
        }
        if (adWrapper.hasInstallAd()) {
            return String.valueOf(adWrapper.installAd.getBody());
        }
        if (adWrapper.hasContentAd()) {
            return String.valueOf(adWrapper.contentAd.getBody());
        }
        return null;
    }

    @Override
    public final String getAdSocialContext() {
        return null;
    }

    @Override
    public final int getAdChannelType() {
        // Unlike the other getters this checks the content ad first, so a wrapper reporting both
        // kinds gives 25 here while its title comes from the install ad.
        return !hasAd() ? 13 : this.adWrapper.hasContentAd() ? 25 : 24;
    }

    private void trackImpression() {
        AdEventTracker.reportImpression(this.appContext, this.sid);
    }

    @Override
    public final void setPkxCarpListener(PkxDataCallBack callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // Passes the SDK error code to the loader's listener, which reports it and advances or
        // ends the request chain.
        if (this.listener != null) {
            this.listener.onAdFailed(errorCode);
        }
    }

    @Override
    public final void onAdLeftApplication() {
    }

    @Override
    public final void onAdOpened() {
        // An open counts as a click: the consumer callback runs first, then the loader records the
        // click.
        if (this.callback != null) {
            this.callback.onClick();
        }
        if (this.listener != null) {
            this.listener.onAdClicked();
        }
    }

    @Override
    public final void onAdLoaded() {
    }

    @Override
    public final String getAdSource() {
        return "adx";
    }

    @Override
    public final int getAdmobAdType() {
        if (!hasAd()) {
            return -2;
        }
        if (adWrapper.hasInstallAd()) {
            return 1;
        }
        if (adWrapper.hasContentAd()) {
            return 0;
        }
        // -2 is returned when no wrapper is set and -10 when the wrapper reports neither kind.
        return -10;
    }

    @Override
    public final Object getRealData() {
        if (!hasAd()) {
            return null;
        }
        if (adWrapper.hasInstallAd()) {
            // Returns the raw SDK object, install ad first, for callers that need more than these
            // getters.
            return adWrapper.installAd;
        }
        if (adWrapper.hasContentAd()) {
            return adWrapper.contentAd;
        }
        return null;
    }

    @Override
    public final int getSid() {
        return this.sid;
    }

    @Override
    public final String getGifUrl() {
        return null;
    }

    @Override
    public final String getSourceType() {
        return "adx";
    }

    @Override
    public final String getBrand() {
        return null;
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
    public final View getCardView() {
        return null;
    }
}
