package com.ads.proguard;

import com.galvotor.PkxDataCallBack;

/**
 * One network's ad cache for a sid, as NetworkSelector builds it. fetchAd returns a T or null.
 */
public interface NativeLoader<T> {
    Object fetchAd();

    /**
     * Requests the shortfall up to the loader's count.
     */
    void refill();

    int getValidCount();

    void setMaxCount(int count);

    void clearCache();

    void setStateListener(AdStateListener listener);

    /**
     * Handed to every ad the loader produces, for its click, display and dismiss events.
     */
    void setDataCallback(PkxDataCallBack callback);
}
