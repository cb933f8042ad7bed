/*
 * Wraps one of AdMob's two native ad kinds behind accessors that do not depend on the kind. Each
 * accessor uses the install ad when it is present and otherwise the content ad. Text assets come
 * back as Strings, with missing ones as null.
 */
package com.galvotor.almond;

import com.ads.proguard.NativeAdImages;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * One loaded AdMob native ad, install or content; the other field stays null. Text getters give
 * null for a missing asset.
 */
public class AlmondNative {
    /**
     * Exactly one of the two fields is set, chosen by the constructor used.
     */
    public final NativeAppInstallAd installAd;
    public final NativeContentAd contentAd;

    public AlmondNative(NativeAppInstallAd installAd) {
        this.installAd = installAd;
        this.contentAd = null;
    }

    public AlmondNative(NativeContentAd contentAd) {
        this.installAd = null;
        this.contentAd = contentAd;
    }

    public boolean isInstallAd() {
        return installAd != null;
    }

    public boolean isContentAd() {
        return contentAd != null;
    }

    /**
     * Releases whichever ad this object holds.
     */
    public void destroy() {
        if (installAd != null) {
            installAd.destroy();
        } else {
            contentAd.destroy();
        }
    }

    public String getImageUrl() {
        return installAd != null ? NativeAdImages.getImageUrl(installAd) : NativeAdImages.getImageUrl(contentAd);
    }

    /**
     * The install ad's icon, or the content ad's logo.
     */
    public String getIconUrl() {
        NativeAd.Image image = installAd != null ? installAd.getIcon() : contentAd.getLogo();
        // A missing image or a missing uri yields null.
        return image == null || image.getUri() == null ? null : image.getUri().toString();
    }

    public String getCallToAction() {
        return text(installAd != null ? installAd.getCallToAction() : contentAd.getCallToAction());
    }

    public String getBody() {
        return text(installAd != null ? installAd.getBody() : contentAd.getBody());
    }

    public String getHeadLine() {
        return text(installAd != null ? installAd.getHeadline() : contentAd.getHeadline());
    }

    /**
     * Only install ads carry a rating; 0 when there is none.
     */
    public float getStarRating() {
        // A content ad, or an install ad without a rating, gives 0; a rating of 4.5 gives 4.5f.
        Double rating = installAd != null ? installAd.getStarRating() : null;
        return rating == null ? 0 : rating.floatValue();
    }

    /**
     * Converts a CharSequence asset to a String and keeps null as null.
     */
    private static String text(CharSequence value) {
        return value == null ? null : value.toString();
    }
}
