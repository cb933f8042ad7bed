/*
 * Fills the InterstitialLoader pool with AppLovin interstitials. When hasShortfall reports room,
 * refill opens a round and asks AppLovin's ad service for the next interstitial. The callback
 * hands onResult the ad wrapped in AppLovinNativeAd with code 200, or null and the SDK error code
 * on failure.
 */
package com.ads.proguard;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * Keeps up to maxCount AppLovin interstitials ("alis").
 */
public class AlIsLoader extends InterstitialLoader {
    public AlIsLoader(Context context, int sid, long timeout) {
        super(context, sid, timeout, "alis");
    }

    @Override
    public void refill() {
        if (!hasShortfall()) {
            return;
        }
        // There is no unit lookup here, so every refill with a shortfall starts a round and a
        // request.
        startRound();
        AppLovinSdk.getInstance(context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                onResult(new AppLovinNativeAd(context, sid, ad), 200);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                onResult(null, errorCode);
            }
        });
    }
}
