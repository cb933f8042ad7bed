// Stand-in for AppLovin's AppLovinAd: one loaded ad, numbered in load order.
package com.applovin.sdk;

public interface AppLovinAd {
    AppLovinAdSize getSize();

    long getAdIdNumber();
}
