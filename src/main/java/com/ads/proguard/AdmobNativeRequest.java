/*
 * Requests AdMob native ads in both the content and app-install formats with one AdLoader per load
 * call. The constructor prepares the ad options. load wires the caller's two format listeners and
 * one AdListener into a builder for adUnitId, sends a single plain AdRequest and stamps
 * requestTime. The AdListener reads nativeAd's channel type to pick a stats tag for load results
 * and opens, and passes clicks to the interstitial activity's dismiss listener. context, adUnitId
 * and nativeAd come from NativeAdLoaderBase.
 */
package com.ads.proguard;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.galvotor.InterstitialAlmondActivity;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;

/**
 * Builds and starts one AdLoader for app-install and content native ads. Load results and opens
 * are reported according to the wrapper's channel type.
 */
public final class AdmobNativeRequest extends NativeAdLoaderBase {
    /**
     * Stays null until load builds it, and stays null if the builder constructor throws.
     */
    private AdLoader adLoader = null;
    private AdLoader.Builder loaderBuilder;
    private NativeAdOptions.Builder optionsBuilder = null;
    /**
     * Uses the elapsedRealtime clock, in milliseconds since boot, which wall-clock changes do not
     * move; it is 0 until a request is sent.
     */
    private long requestTime;

    public AdmobNativeRequest(Context context, String adUnitId, Native nativeAd) {
        super(context, adUnitId, nativeAd);
        // The SDK returns image assets as drawables rather than URLs, and video starts muted.
        this.optionsBuilder = new NativeAdOptions.Builder();
        this.optionsBuilder.setReturnUrlsForImageAssets(false);
        this.optionsBuilder.setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE);
        this.optionsBuilder.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
    }

    public final void load(NativeContentAd.OnContentAdLoadedListener onContentAdLoadedListener,
                           NativeAppInstallAd.OnAppInstallAdLoadedListener onAppInstallAdLoadedListener,
                           final PkxDataCallBack dataCallback) {
        // If the builder constructor throws, load returns without any callback. The caller gets
        // neither success nor error.
        try {
            this.loaderBuilder = new AdLoader.Builder(this.context, this.adUnitId);
        } catch (Exception e) {
            return;
        }
        // Each format is delivered to its own listener; both are registered on one builder so one
        // request can return either format.
        this.loaderBuilder.forAppInstallAd(onAppInstallAdLoadedListener);
        this.loaderBuilder.forContentAd(onContentAdLoadedListener);
        this.adLoader = this.loaderBuilder.withAdListener(new AdListener() {
            // Reports the SDK error code and the time since the request. Channel types other than
            // 4, 22, 23, 8 and 13 are not reported.
            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // With no nativeAd there is no channel type or sid, so nothing is reported.
                if (AdmobNativeRequest.this.nativeAd != null) {
                    int adChannelType = AdmobNativeRequest.this.nativeAd.getAdChannelType();
                    if (adChannelType == 4 || adChannelType == 23 || adChannelType == 22) {
                        // For example, channel type 22, sid 5, error code 3 and 1200 ms since the
                        // request record a "load" event with sid 5, code 3, ms 1200, tag "amlpe".
                        AdReporter.reportLoadResult(AdmobNativeRequest.this.context,
                                AdmobNativeRequest.this.nativeAd.getSid(), errorCode,
                                SystemClock.elapsedRealtime() - AdmobNativeRequest.this.requestTime,
                                "amlpe");
                        return;
                    } else if (adChannelType == 8) {
                        AdReporter.reportLoadResult(AdmobNativeRequest.this.context,
                                AdmobNativeRequest.this.nativeAd.getSid(), errorCode,
                                SystemClock.elapsedRealtime() - AdmobNativeRequest.this.requestTime,
                                "am1lpe");
                        return;
                    } else if (adChannelType == 13) {
                        AdReporter.reportLoadResult(AdmobNativeRequest.this.context,
                                AdmobNativeRequest.this.nativeAd.getSid(), errorCode,
                                SystemClock.elapsedRealtime() - AdmobNativeRequest.this.requestTime,
                                "adxlpe");
                        return;
                    } else {
                        return;
                    }
                }
            }

            public final void onAdLoaded() {
                super.onAdLoaded();
                if (AdmobNativeRequest.this.nativeAd != null) {
                    int adChannelType = AdmobNativeRequest.this.nativeAd.getAdChannelType();
                    // Success uses code 200 and the same tag per channel type as failure.
                    if (adChannelType == 4 || adChannelType == 23 || adChannelType == 22) {
                        AdReporter.reportLoadResult(AdmobNativeRequest.this.context,
                                AdmobNativeRequest.this.nativeAd.getSid(), 200,
                                SystemClock.elapsedRealtime() - AdmobNativeRequest.this.requestTime,
                                "amlpe");
                        return;
                    } else if (adChannelType == 8) {
                        AdReporter.reportLoadResult(AdmobNativeRequest.this.context,
                                AdmobNativeRequest.this.nativeAd.getSid(), 200,
                                SystemClock.elapsedRealtime() - AdmobNativeRequest.this.requestTime,
                                "am1lpe");
                        return;
                    } else if (adChannelType == 13) {
                        AdReporter.reportLoadResult(AdmobNativeRequest.this.context,
                                AdmobNativeRequest.this.nativeAd.getSid(), 200,
                                SystemClock.elapsedRealtime() - AdmobNativeRequest.this.requestTime,
                                "adxlpe");
                        return;
                    } else {
                        return;
                    }
                }
            }

            public final void onAdOpened() {
                super.onAdOpened();
                // An open counts as a click, but only when a callback was passed. The open is
                // tracked only in that case too.
                if (dataCallback != null) {
                    dataCallback.onClick();
                    if (AdmobNativeRequest.this.nativeAd != null) {
                        int adChannelType = AdmobNativeRequest.this.nativeAd.getAdChannelType();
                        if (adChannelType == 4 || adChannelType == 23 || adChannelType == 22) {
                            // Open tags differ from the load tags used above: "admoblp" rather
                            // than "amlpe", "admob1lp" and "adxlp".
                            AdEventTracker.reportAdOpened(AdmobNativeRequest.this.context,
                                    AdmobNativeRequest.this.nativeAd.getSid(), "admoblp");
                        } else if (adChannelType == 8) {
                            AdEventTracker.reportAdOpened(AdmobNativeRequest.this.context,
                                    AdmobNativeRequest.this.nativeAd.getSid(), "admob1lp");
                        } else if (adChannelType == 13) {
                            AdEventTracker.reportAdOpened(AdmobNativeRequest.this.context,
                                    AdmobNativeRequest.this.nativeAd.getSid(), "adxlp");
                        }
                    }
                }
            }

            public final void onAdClosed() {
                super.onAdClosed();
            }

            public final void onAdImpression() {
                super.onAdImpression();
            }

            public final void onAdClicked() {
                super.onAdClicked();
                // Forwards the click to the interstitial dismiss listener, unless this ad's sid
                // equals the stored "full_screen_id" (default 0).
                if (AdmobNativeRequest.this.nativeAd != null &&
                        AdPreferences.getInstance(AdmobNativeRequest.this.context).getInt("full_screen_id", 0) !=
                                AdmobNativeRequest.this.nativeAd.getSid() &&
                        InterstitialAlmondActivity.dismissListener != null) {
                    InterstitialAlmondActivity.dismissListener.onClicked();
                }
            }

            public final void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        }).withNativeAdOptions(this.optionsBuilder.build()).build();
        // If build returns null, no request is sent and requestTime keeps its old value.
        if (this.adLoader != null) {
            // The request carries no test device, unlike the interstitial loader's request.
            AdRequest.Builder builder = new AdRequest.Builder();
            this.adLoader.loadAd(builder.build());
            // requestTime is recorded after loadAd. The listeners subtract it from elapsedRealtime
            // to report load time in milliseconds.
            this.requestTime = SystemClock.elapsedRealtime();
        }
    }
}
