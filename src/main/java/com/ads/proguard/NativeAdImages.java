/*
 * Returns the first image URI, as a string, of an AdMob app-install or content native ad, or null
 * when the ad has no images.
 */
package com.ads.proguard;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

public final class NativeAdImages {
    public static String getImageUrl(NativeAppInstallAd nativeAppInstallAd) {
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only index 0 is used: an ad with three images yields the first image's URI.
        return (images == null || images.size() <= 0) ? null :
                images.get(
                        0).getUri()
                        .toString();
    }

    public static String getImageUrl(NativeContentAd nativeContentAd) {
        List<NativeAd.Image> images = nativeContentAd.getImages();
        return (images == null || images.size() <= 0) ? null :
                images.get(
                        0).getUri()
                        .toString();
    }
}
