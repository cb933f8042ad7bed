package com.ads.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Keeps up to maxCount self-showing interstitials of one network, loading one at a time until the
 * shortfall is filled. Message 2 on the main looper is the timeout. Subclasses start each load in
 * refill and hand its result to onResult.
 */
abstract class InterstitialLoader extends AdLoaderBase {
    private final NativeAdQueue adQueue = new NativeAdQueue();
    private final String network;
    private int maxCount = 1;
    private long loadStartTime;

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && stateListener != null) {
                stateListener.onTimeout(network, requestId);
            }
        }
    };

    InterstitialLoader(Context context, int sid, long timeout, String network) {
        super(context, sid, timeout);
        this.network = network;
    }

    @Override
    public Object fetchAd() {
        NativeAdWrapper ad;
        do {
            ad = adQueue.poll();
        } while (ad != null && !ad.isValid());
        if (AdPreferences.getInstance(context).isRefillOnFetch()) {
            refill();
        }
        return ad;
    }

    /**
     * True when a load may start: the queue is short, nothing is loading and the network is up.
     */
    boolean hasShortfall() {
        return maxCount != 0 && !loading && SdkUtils.isNetworkAvailable(context) && adQueue.countValid() < maxCount;
    }

    /**
     * Marks a round as started and arms its timeout; the subclass then loads.
     */
    void startRound() {
        loading = true;
        requested = true;
        handler.sendEmptyMessageDelayed(2, timeout);
        loadStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * A round that cannot start, e.g. with no unit id configured.
     */
    void failRound() {
        loadFailed = true;
        if (stateListener != null) {
            stateListener.onFailure(network, requestId);
        }
    }

    /**
     * A loaded ad is queued and the rest of the shortfall requested.
     */
    void onResult(NativeAdWrapper ad, int code) {
        handler.removeMessages(2);
        AdReporter.reportLoadResult(context, sid, code, SystemClock.elapsedRealtime() - loadStartTime, network);
        loading = false;
        loadFailed = ad == null;
        if (ad == null) {
            if (stateListener != null) {
                stateListener.onFailure(network, requestId);
            }
            return;
        }
        ad.setPkxCarpListener(dataCallback);
        adQueue.items.add(ad);
        if (stateListener != null) {
            stateListener.onSuccess(network, requestId);
        }
        refill();
    }

    @Override
    public int getValidCount() {
        return adQueue.countValid();
    }

    @Override
    public void setMaxCount(int count) {
        maxCount = count;
    }

    @Override
    public void clearCache() {
        adQueue.items.clear();
    }
}
