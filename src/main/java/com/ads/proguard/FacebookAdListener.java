/*
 * Handles the outcome of one native ad load started by FacebookNativePool and keeps the pool's
 * load chain going. A successful load queues the ad, and either outcome cancels the pool's timeout
 * message, notifies the state listener and reports the load time. reportResult then asks the
 * pool's loader thread for the next load with one fewer remaining, or clears the pool's loading
 * flag when none remain.
 */
package com.ads.proguard;

import android.os.SystemClock;

final class FacebookAdListener implements FacebookAdCallback {

    final FacebookNativePool pool;
    final FacebookNativeAd ad;
    final long startTime;
    /**
     * Loads still wanted when this one started, counting this one.
     */
    final int remaining;

    FacebookAdListener(FacebookNativePool pool, FacebookNativeAd ad, long startTime, int remaining) {
        this.pool = pool;
        this.ad = ad;
        this.startTime = startTime;
        this.remaining = remaining;
    }

    @Override
    public final void onError(int errorCode) {
        pool.loadFailed = true;
        // removeMessages(3) removes every pending timeout of the pool, not only the one armed for
        // this load.
        pool.timeoutHandler.removeMessages(3);
        if (pool.stateListener != null) {
            pool.stateListener.onFailure("facebook", pool.requestId);
        }
        reportResult(errorCode);
    }

    @Override
    public final void onLoaded() {
        synchronized (pool.adQueue) {
            pool.adQueue.add(ad);
        }
        pool.timeoutHandler.removeMessages(3);
        if (pool.stateListener != null) {
            pool.stateListener.onSuccess("facebook", pool.requestId);
        }
        reportResult(200);
    }

    @Override
    public final void onClick() {
        if (pool.dataCallback != null) {
            pool.dataCallback.onClick();
        }
    }

    private void reportResult(int result) {
        AdReporter.reportFacebookLoad(pool.context, result, SystemClock.elapsedRealtime() - startTime, pool.sid);
        if (remaining > 0) {
            // With remaining 2, this posts message 2 with 1, which starts one more load; that load
            // posts 0, and the pool's handler then clears loading.
            pool.loadHandler.obtainMessage(2, remaining - 1, 0).sendToTarget();
            return;
        }
        pool.loading = false;
    }
}
