package com.ads.proguard;

/**
 * Load and click events of one FacebookNativeAd.
 */
public interface FacebookAdCallback {
    void onError(int errorCode);

    void onLoaded();

    void onClick();
}
