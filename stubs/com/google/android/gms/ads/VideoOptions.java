// Stand-in for Google Mobile Ads' VideoOptions: video settings of native ads (the stand-in's ads carry no video).
package com.google.android.gms.ads;

public final class VideoOptions {

    public static final class Builder {

        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
