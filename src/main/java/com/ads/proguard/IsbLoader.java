package com.ads.proguard;

import android.content.Context;

/**
 * The "is" network's banners ("isb"). No SDK of that network is in the project, so every refill
 * fails at once and the selection moves on to the next network.
 */
public class IsbLoader extends AdLoaderBase {
    String network = "isb";

    public IsbLoader(Context context, int sid, long timeout) {
        super(context, sid, timeout);
    }

    @Override
    public Object fetchAd() {
        return null;
    }

    @Override
    public void refill() {
        requested = true;
        loadFailed = true;
        if (stateListener != null) {
            stateListener.onFailure(network, requestId);
        }
    }

    @Override
    public int getValidCount() {
        return 0;
    }

    @Override
    public void setMaxCount(int count) {
    }

    @Override
    public void clearCache() {
    }
}
