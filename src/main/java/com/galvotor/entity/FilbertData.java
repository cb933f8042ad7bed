package com.galvotor.entity;

import com.facebook.ads.NativeAd;

/**
 * The Data of an Audience Network native ad, for click reports.
 */
public class FilbertData extends Data {
    public FilbertData(NativeAd nativeAd) {
        id = nativeAd.getId();
        title = nativeAd.getAdHeadline();
        desc = nativeAd.getAdBodyText();
    }
}
