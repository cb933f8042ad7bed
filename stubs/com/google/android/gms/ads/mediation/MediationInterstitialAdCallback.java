// Stand-in for Google Mobile Ads' MediationInterstitialAdCallback: the mediation host's sink for an
// interstitial's events.
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdCallback {
    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
