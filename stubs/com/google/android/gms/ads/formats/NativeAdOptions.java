// Stand-in for Google Mobile Ads' NativeAdOptions: native-ad settings (the stand-in's ads are the same whatever
// they say).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {

    public static final int ORIENTATION_LANDSCAPE = 2;

    public static final class Builder {

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public Builder setImageOrientation(int orientation) {
            return this;
        }

        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
