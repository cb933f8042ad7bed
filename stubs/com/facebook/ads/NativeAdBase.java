// Stand-in for Audience Network's NativeAdBase: loadAd answers on the main looper with texts made from the
// placement id (or onError after AdSettings.failNextLoad); the texts are null until the ad is loaded.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {

    private static int loadCount;

    private final String placementId;
    private NativeAdListener adListener;
    private volatile String id;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final AdError error = AdSettings.takeLoadError();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    id = placementId + ":" + (++loadCount);
                }
                if (adListener == null) {
                    return;
                }
                if (error == null) {
                    adListener.onAdLoaded(NativeAdBase.this);
                } else {
                    adListener.onError(NativeAdBase.this, error);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return id != null;
    }

    public String getId() {
        return id;
    }

    public String getAdHeadline() {
        return isAdLoaded() ? "Ad " + placementId : null;
    }

    public String getAdBodyText() {
        return isAdLoaded() ? "An ad served for " + placementId : null;
    }

    public String getAdCallToAction() {
        return isAdLoaded() ? "Open " + placementId : null;
    }

    public String getAdSocialContext() {
        return isAdLoaded() ? "Sponsored by " + placementId : null;
    }

    /** Between 3.0 and 4.875, fixed for a placement id. */
    public Rating getAdStarRating() {
        return isAdLoaded() ? new Rating(3.0 + (placementId.hashCode() & 15) / 8.0) : null;
    }

    // No view is registered with the stand-in's ads, so there is nothing to release.
    public void unregisterView() {
    }

    public void destroy() {
        id = null;
        adListener = null;
    }

    public static class Rating {
        private final double value;

        Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }
}
