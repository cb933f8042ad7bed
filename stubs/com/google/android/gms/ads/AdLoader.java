// Stand-in for Google Mobile Ads' AdLoader (pre-v20 native formats): loads one native ad for its unit id and
// answers on the main looper: an app-install ad (or a content ad when only that format is asked for) whose
// texts come from the unit id, then AdListener.onAdLoaded; or onAdFailedToLoad after AdRequest.failNextLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        final int errorCode = AdRequest.takeLoadError();
        final Builder b = builder;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode >= 0) {
                    if (b.adListener != null) {
                        b.adListener.onAdFailedToLoad(errorCode);
                    }
                    return;
                }
                if (b.installListener != null) {
                    b.installListener.onAppInstallAdLoaded(new NativeAppInstallAd(b.adUnitId, b.adListener));
                } else if (b.contentListener != null) {
                    b.contentListener.onContentAdLoaded(new NativeContentAd(b.adUnitId, b.adListener));
                }
                if (b.adListener != null) {
                    b.adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        // The stand-in's ads are the same whatever the options (their images are urls either way).
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
