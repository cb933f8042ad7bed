/*
 * Keeps a cache of up to maxCount loaded interstitials for one sid and refills it in batches.
 * refill works out how many ads are missing, stores that count in pendingCount and posts message 3
 * to a main-thread handler. That handler starts that many loads, rotating through the configured
 * unit ids and arming a timeout message 2 for each ad. Each load ends in loadCallback.onLoaded or
 * onFailed; these count finished loads under the lock and, once the count reaches pendingCount,
 * clear loading and reset both counters so the next refill can run. fetchAd takes the first
 * unexpired ad from the cache.
 */
package com.ads.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.galvotor.CarpError;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AdxInterstitialPool extends AdLoaderBase {

    private static final String TAG = "bs";
    //广告轮询位置
    private int rotationIndex = 0;
    /**
     * Number of loads requested in the current batch; zero means no batch is running.
     */
    private int pendingCount = 0;
    /**
     * Number of loads in the current batch that have finished, whether they succeeded or failed.
     */
    private AtomicInteger loadedCount = new AtomicInteger(0);
    private final Lock lock = new ReentrantLock();
    /**
     * Stays 1 until setMaxCount is called.
     */
    private int maxCount = 1;

    private AdPool adCache = new AdPool();
    PublisherInterstitialAd interstitialAd;
    long loadStartTime;

    @Override
    public final Object fetchAd() {
        return takeAd();
    }

    /**
     * Runs on the main looper, so both the batch start (3) and the timeout reports (2) happen on
     * that thread.
     */
    Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    if (stateListener != null) {
                        stateListener.onTimeout("adxis", requestId);
                    }
                    break;
                case 3:
                    loading = true;
                    // Each pass replaces interstitialAd, so it always holds the request started
                    // last; each listener wraps the ad of its own request.
                    for (int i = 0; i < pendingCount; i++) {
                        List<String> adUnitIds = AdConfig.getInstance(context).adxUnitIds.get(sid);
                        // With no ids the whole batch is abandoned and the counters are reset,
                        // since no listener would ever finish it.
                        if (adUnitIds == null || adUnitIds.size() == 0) {
                            pendingCount = 0;
                            loading = false;
                            loadFailed = true;
                            loadedCount.set(0);
                            if (stateListener != null) {
                                stateListener.onFailure("adxis", requestId);
                            }
                            return;
                        } else {
                            // With ids [a,b] and rotationIndex 0, a batch of three loads uses a,
                            // b, a and leaves rotationIndex at 3.
                            String adUnitId = adUnitIds.get(rotationIndex++ % adUnitIds.size());
                            loadCallback.onStart();
                            if (!SdkUtils.isNetworkAvailable(context)) {
                                // Without network the attempt counts as a failed load, so the
                                // batch still reaches pendingCount.
                                loadCallback.onFailed(1000, CarpError.NETWORK_ZC_ERROR.getErrorMessage());
                            } else {
                                interstitialAd = new PublisherInterstitialAd(context);
                                interstitialAd.setAdUnitId(adUnitId);
                                // The listener keeps this to work out how long its load took.
                                loadStartTime = SystemClock.elapsedRealtime();
                                interstitialAd.setAdListener(new AdxInterstitialListener(AdxInterstitialPool.this, interstitialAd));
                                Message timeoutMsg = timeoutHandler.obtainMessage();
                                timeoutMsg.what = 2;
                                // The ad is the message object, so its own listener can remove
                                // exactly this timeout.
                                timeoutMsg.obj = interstitialAd;
                                // Its listener removes this message once the ad loads or fails.
                                timeoutHandler.sendMessageDelayed(timeoutMsg, timeout);
                                interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
                                loadCallback.onStart();
                            }
                        }
                    }
                    break;
            }
        }
    };
    LoadCallback<AdxInterstitialAd> loadCallback = new LoadCallback<AdxInterstitialAd>() {
        @Override
        public final void onStart() {

        }

        @Override
        public final void onFailed(int errorCode, String errorMsg) {
            // Set before the lock is taken; whichever load finishes last decides the final value
            // of loadFailed.
            loadFailed = true;
            try {
                lock.lock();
                // With pendingCount 2, the first finished load makes the count 1 and the second
                // makes it 2, which ends the batch.
                if (loadedCount.incrementAndGet() == pendingCount) {
                    loading = false;
                    pendingCount = 0;
                    loadedCount.set(0);
                }
            } finally {
                lock.unlock();
            }
        }

        @Override
        public final void onLoaded(AdxInterstitialAd ad) {
            if (ad == null)
                return;
            // A wrapper already in the cache is not added again; new ones go to index 0 under the
            // list's monitor.
            if (!adCache.items.contains(ad)) {
                synchronized (adCache.items) {
                    adCache.items.add(0, ad);
                }
            }
            loadFailed = false;
            try {
                lock.lock();
                if (loadedCount.incrementAndGet() == pendingCount) {
                    loading = false;
                    pendingCount = 0;
                    loadedCount.set(0);
                }
            }
          finally {
                lock.unlock();
            }
        }
    };

    public AdxInterstitialPool(Context context, int sid, long timeout) {
        super(context, sid, timeout);
    }

    @Override
    public final void refill() {
        // A maxCount of 0 disables loading for this pool.
        if (maxCount == 0) {
            return;
        }
        if (loading || !SdkUtils.isNetworkAvailable(context)) {
            return;
        }
        try {
            lock.lock();
            // A batch still in progress, shown by a nonzero pendingCount or loadedCount, blocks a
            // new one.
            if (pendingCount != 0 || loadedCount.intValue() != 0) {
                return;
            }
            // For example, maxCount 3 with 1 available ad gives left 2, so message 3 starts two
            // loads.
            int left = maxCount - adCache.countAvailable();
            if (left <= 0) {
                return;
            } else {
                pendingCount = left;
                Message msg = timeoutHandler.obtainMessage();
                msg.what = 3;
                timeoutHandler.sendMessage(msg);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final int getValidCount() {
        return adCache.countAvailable();
    }

    private AdxInterstitialAd takeAd() {

        AdxInterstitialAd ad;
        // Expired ads are discarded until a valid one is found or the cache is empty; the fetch is
        // reported as OK or FAIL either way.
        do {
            ad = adCache.takeFirst();
        } while (ad != null && !ad.isValid());
        AdReporter.reportAdxFetch(context,ad == null ? "FAIL" : "OK",sid);
        // refill itself does nothing while a batch is running or when the cache is full.
        if (AdPreferences.getInstance(context).isRefillOnFetch()) {
            refill();
        }

        return ad;
    }

    @Override
    public final void setMaxCount(int count) {
        // No bounds are applied here; 0 makes refill return at once.
        maxCount = count;
    }

    @Override
    public final void clearCache() {
        synchronized (adCache.items) {
            adCache.items.clear();
        }
    }
}
