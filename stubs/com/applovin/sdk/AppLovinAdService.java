// Stand-in for AppLovin's AppLovinAdService: loadNextAd answers on the main looper with a new ad of the size
// asked for, or failedToReceiveAd after AppLovinSdk.failNextLoad.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    private long lastAdId;

    AppLovinAdService() {
    }

    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        final int errorCode = AppLovinSdk.takeLoadError();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode >= 0) {
                    listener.failedToReceiveAd(errorCode);
                    return;
                }
                final long adId = ++lastAdId;
                listener.adReceived(new AppLovinAd() {
                    @Override
                    public AppLovinAdSize getSize() {
                        return size;
                    }

                    @Override
                    public long getAdIdNumber() {
                        return adId;
                    }
                });
            }
        });
    }
}
