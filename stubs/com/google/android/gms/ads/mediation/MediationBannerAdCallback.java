// Stand-in for Google Mobile Ads' MediationBannerAdCallback: the mediation host's sink for a banner's events.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback {
    void onAdOpened();

    void onAdLeftApplication();
}
