// Stand-in for Google Mobile Ads' mediation Adapter: the type of the class the mediation host loads for a
// third-party network and asks for banners and interstitials.
package com.google.android.gms.ads.mediation;

public abstract class Adapter {

    public abstract void loadBannerAd(MediationBannerAdConfiguration configuration,
            MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback);

    public abstract void loadInterstitialAd(MediationInterstitialAdConfiguration configuration,
            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback);
}
