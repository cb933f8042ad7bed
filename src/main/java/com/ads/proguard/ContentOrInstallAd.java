/*
 * Carries one AdMob native ad of either format through a single type; callers test hasInstallAd or
 * hasContentAd to know which field to read.
 */
package com.ads.proguard;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Each constructor sets exactly one format and leaves the other null.
 */
public final class ContentOrInstallAd {
    public NativeContentAd contentAd;
    public NativeAppInstallAd installAd;

    public ContentOrInstallAd(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }

    public ContentOrInstallAd(NativeAppInstallAd installAd) {
        this.installAd = installAd;
    }

    /**
     * Both checks are false if the constructor was given null.
     */
    public final boolean hasInstallAd() {
        return this.installAd != null;
    }

    public final boolean hasContentAd() {
        return this.contentAd != null;
    }
}
