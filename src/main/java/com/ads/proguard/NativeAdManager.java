package com.ads.proguard;

import android.util.SparseArray;

import com.galvotor.entity.strategy.Native;

/**
 * Hands an ad from Interstitial to InterstitialAlmondActivity, keyed by pid. Callers lock
 * NativeAdManager.class around cacheMap.
 */
public final class NativeAdManager {
    private static final NativeAdManager instance = new NativeAdManager();
    public final SparseArray<Native> cacheMap = new SparseArray<Native>();

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        return instance;
    }
}
