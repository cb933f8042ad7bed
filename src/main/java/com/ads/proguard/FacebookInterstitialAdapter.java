/*
 * Bridges a Facebook Audience Network interstitial into Google mobile ads mediation by forwarding
 * its listener events to the mediation callbacks. A successful load hands this adapter to the load
 * callback and keeps the returned interstitial callback, which the display, dismiss and click
 * events then use. showAd plays the interstitialAd field only once Facebook reports that it has
 * loaded.
 */
package com.ads.proguard;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

public final class FacebookInterstitialAdapter implements
    InterstitialAdListener, MediationInterstitialAd {

  public MediationInterstitialAdConfiguration adConfiguration;

  public MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
      adLoadCallback;
  /**
   * Null until onAdLoaded runs, so display, dismiss and click events that arrive earlier are
   * ignored.
   */
  private MediationInterstitialAdCallback interstitialCallback;

  public InterstitialAd interstitialAd;

  public FacebookInterstitialAdapter(
      MediationInterstitialAdConfiguration adConfiguration,
      MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
          adLoadCallback
  ) {
    this.adConfiguration = adConfiguration;
    this.adLoadCallback = adLoadCallback;
  }

  @Override
  public final void showAd(Context context) {
    // If the ad has not loaded yet, the show request is skipped and no callback fires.
    if (interstitialAd.isAdLoaded()) {
      interstitialAd.show();
    }
  }

  @Override
  public final void onInterstitialDisplayed(Ad ad) {
    if (interstitialCallback != null) {
      interstitialCallback.onAdOpened();
    }
  }

  @Override
  public final void onInterstitialDismissed(Ad ad) {
    if (interstitialCallback != null) {
      interstitialCallback.onAdClosed();
    }
  }

  @Override
  public final void onError(Ad ad, AdError error) {
    // The failure carries only the Facebook error message text, not its error code.
    adLoadCallback.onFailure(error.getErrorMessage());
  }

  @Override
  public final void onAdLoaded(Ad ad) {
    interstitialCallback = adLoadCallback.onSuccess(this);
  }

  @Override
  public final void onAdClicked(Ad ad) {
    if (interstitialCallback != null) {
      interstitialCallback.onAdLeftApplication();
    }
  }

  @Override
  public final void onLoggingImpression(Ad ad) {
  }
}
