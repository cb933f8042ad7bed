package com.ads.proguard;

import com.galvotor.entity.strategy.Native;

/**
 * An ad kept in a NativeAdQueue until it expires.
 */
public interface NativeAdWrapper extends Native {
    boolean isValid();
}
