/*
 * Callback that receives either a value tagged with its request id or an error code.
 */
package com.ads.proguard;

interface ResultListener<T> {
    void onValue(int requestId, T value);
    void onCode(int error);
}
