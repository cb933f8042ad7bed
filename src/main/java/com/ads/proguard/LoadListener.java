/*
 * Lets a loaded native ad report failures and clicks to its loader.
 */
package com.ads.proguard;

public interface LoadListener {
    void onAdClicked();

    void onAdFailed(int errorCode);
}
