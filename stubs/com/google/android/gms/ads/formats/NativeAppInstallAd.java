// Stand-in for Google Mobile Ads' NativeAppInstallAd: an app-install native ad with an icon and a star rating,
// made from the unit id.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(String adUnitId, AdListener adListener) {
        super(adUnitId, adListener);
    }

    /** Between 3.0 and 4.875, fixed for a unit id. */
    public Double getStarRating() {
        return 3.0 + (adUnitId.hashCode() & 15) / 8.0;
    }

    public Image getIcon() {
        return image("icon");
    }
}
