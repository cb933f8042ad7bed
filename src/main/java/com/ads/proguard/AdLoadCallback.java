/*
 * Declares the two events a loaded native ad reports back to its loader.
 */
package com.ads.proguard;

public interface AdLoadCallback {

    public void onAdClicked();

    public void onAdFailed(int errorCode);

}
