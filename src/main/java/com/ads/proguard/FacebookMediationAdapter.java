/*
 * Connects the Google mobile ads mediation host to Audience Network for banners and interstitials.
 * Each load method builds the matching adapter around the host's configuration and load callback.
 * It then creates the Audience Network ad from the host context and the placement id read from the
 * server parameters. It sets the adapter as that ad's listener and starts the load, so SDK load
 * and error events go to the adapter rather than to this class.
 */
package com.ads.proguard;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

/**
 * The class the mediation host loads for Audience Network: it creates the ad for the placement id
 * in the server parameters, hands it to the matching adapter and loads it with that adapter as
 * listener.
 */
public final class FacebookMediationAdapter extends Adapter {

  /**
   * Server-parameter key whose value is the Audience Network placement id; both load methods read
   * it.
   */
  static final String PLACEMENT_PARAMETER = "parameter";

  @Override
  public void loadBannerAd(
      MediationBannerAdConfiguration adConfiguration,
      MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> adLoadCallback
  ) {
    FacebookBannerAdapter adapter = new FacebookBannerAdapter(adConfiguration, adLoadCallback);
    // The banner is always created at the fixed 50-dp height; no size from adConfiguration is
    // consulted.
    adapter.adView = new AdView(adConfiguration.getContext(),
        adConfiguration.getServerParameters().getString(PLACEMENT_PARAMETER), AdSize.BANNER_HEIGHT_50);
    // The listener is attached before loadAd so the adapter receives the load result of this
    // request.
    adapter.adView.setAdListener(adapter);
    adapter.adView.loadAd();
  }

  @Override
  public void loadInterstitialAd(
      MediationInterstitialAdConfiguration adConfiguration,
      MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
          adLoadCallback
  ) {
    FacebookInterstitialAdapter adapter =
        new FacebookInterstitialAdapter(adConfiguration, adLoadCallback);
    // Same order as for banners: adapter first, then the ad with the placement id, then listener,
    // then load.
    adapter.interstitialAd = new InterstitialAd(adConfiguration.getContext(),
        adConfiguration.getServerParameters().getString(PLACEMENT_PARAMETER));
    adapter.interstitialAd.setAdListener(adapter);
    adapter.interstitialAd.loadAd();
  }
}
