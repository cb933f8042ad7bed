// Stand-in for Google Mobile Ads' formats.NativeAd: the texts and image urls every native ad of the stand-in
// carries, all made from the unit id it was loaded for; a click on a view registered through a NativeAdView
// reaches the AdListener of its load.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {

    final String adUnitId;
    private final AdListener adListener;

    NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public CharSequence getHeadline() {
        return "Ad " + adUnitId;
    }

    public CharSequence getBody() {
        return "An ad served for " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Open " + adUnitId;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image("image"));
    }

    // The stand-in's ads hold no resources.
    public void destroy() {
    }

    Image image(String name) {
        return new Image(Uri.parse("https://ads.invalid/" + Uri.encode(adUnitId) + "/" + name + ".png"));
    }

    void onClick() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdLeftApplication();
        }
    }

    public static class Image {
        private final Uri uri;

        Image(Uri uri) {
            this.uri = uri;
        }

        /** Null: the stand-in serves its images as urls only. */
        public Drawable getDrawable() {
            return null;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
