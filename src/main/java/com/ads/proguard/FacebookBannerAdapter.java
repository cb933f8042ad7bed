/*
 * Bridges a Facebook Audience Network banner into Google mobile ads mediation by forwarding the
 * Facebook ad's load, error and click events to the mediation callbacks. The load outcome goes to
 * the stored load callback. The value returned by its onSuccess becomes the banner callback that
 * later click events use.
 */
package com.ads.proguard;

import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public final class FacebookBannerAdapter implements
    AdListener, MediationBannerAd {

  public MediationBannerAdConfiguration adConfiguration;

  public MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> adLoadCallback;

  /**
   * Null until onAdLoaded runs, so any click that arrives before a successful load is dropped.
   */
  private MediationBannerAdCallback bannerCallback;

  public AdView adView;

  public FacebookBannerAdapter(
      MediationBannerAdConfiguration adConfiguration,
      MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> adLoadCallback
  ) {
    this.adConfiguration = adConfiguration;
    this.adLoadCallback = adLoadCallback;
  }

  @Override
  @NonNull
  public final View getView() {
    return adView;
  }

  @Override
  public final void onError(Ad ad, AdError error) {
    adLoadCallback.onFailure(error.getErrorMessage());
  }

  @Override
  public final void onAdLoaded(Ad ad) {
    // Passing this adapter lets mediation read the banner view through getView.
    bannerCallback = adLoadCallback.onSuccess(this);
  }

  @Override
  public final void onAdClicked(Ad ad) {
    if (bannerCallback != null) {
      // A click is reported both as the ad opening and as the user leaving the app, in that order.
      bannerCallback.onAdOpened();
      bannerCallback.onAdLeftApplication();
    }
  }

  @Override
  public final void onLoggingImpression(Ad ad) {
  }
}
