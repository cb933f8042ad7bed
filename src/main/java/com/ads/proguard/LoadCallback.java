package com.ads.proguard;

/**
 * Steps of one request: onStart when it is sent, then onLoaded with the result or onFailed.
 */
public interface LoadCallback<T> {
    void onStart();

    void onLoaded(T result);

    void onFailed(int errorCode, String errorMsg);
}
