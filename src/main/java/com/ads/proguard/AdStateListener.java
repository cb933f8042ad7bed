package com.ads.proguard;

/**
 * Load results of a loader, with its network name and request id. Called from the loader's
 * threads.
 */
public interface AdStateListener {
    void onSuccess(String network, int requestId);

    void onFailure(String network, int requestId);

    void onTimeout(String network, int requestId);
}
