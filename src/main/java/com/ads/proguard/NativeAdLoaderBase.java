/*
 * Abstract base storing the context, ad unit id and Native ad shared by loaders; subclasses read
 * them through protected fields.
 */
package com.ads.proguard;

import android.content.Context;

import com.galvotor.entity.strategy.Native;

public abstract class NativeAdLoaderBase {
    protected Context context;
    protected Native nativeAd;
    protected String adUnitId;

    public NativeAdLoaderBase(Context context, String adUnitId, Native nativeAd) {
        this.adUnitId = adUnitId;
        this.context = context;
        this.nativeAd = nativeAd;
    }
}
