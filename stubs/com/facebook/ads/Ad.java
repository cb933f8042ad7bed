// Stand-in for Audience Network's Ad: any ad (banner, interstitial, native) handed to the listeners.
package com.facebook.ads;

public interface Ad {
}
