package com.ads.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * Keeps up to maxCount AppLovin interstitials ("alis"), loading one at a time until the shortfall
 * is filled. Message 2 on the main looper is the timeout.
 */
public class AlIsLoader extends AdLoaderBase {
    private final NativeAdQueue adQueue = new NativeAdQueue();
    private int maxCount = 1;
    private long loadStartTime;

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && stateListener != null) {
                stateListener.onTimeout("alis", requestId);
            }
        }
    };

    public AlIsLoader(Context context, int sid, long timeout) {
        super(context, sid, timeout);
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

    @Override
    public void refill() {
        if (maxCount == 0 || loading || !DensityUtils.isNetworkAvailable(context) || adQueue.countValid() >= maxCount) {
            return;
        }
        loading = true;
        requested = true;
        handler.sendEmptyMessageDelayed(2, timeout);
        loadStartTime = SystemClock.elapsedRealtime();
        AppLovinSdk.getInstance(context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                onResult(new AppLovinNativeAd(context, sid, ad), 200);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                onResult(null, errorCode);
            }
        });
    }

    /**
     * A loaded ad is queued and the rest of the shortfall requested.
     */
    private void onResult(NativeAdWrapper ad, int code) {
        handler.removeMessages(2);
        AdReporter.reportLoadResult(context, sid, code, SystemClock.elapsedRealtime() - loadStartTime, "alis");
        loading = false;
        loadFailed = ad == null;
        if (ad == null) {
            if (stateListener != null) {
                stateListener.onFailure("alis", requestId);
            }
            return;
        }
        ad.setPkxCarpListener(dataCallback);
        adQueue.items.add(ad);
        if (stateListener != null) {
            stateListener.onSuccess("alis", requestId);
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
