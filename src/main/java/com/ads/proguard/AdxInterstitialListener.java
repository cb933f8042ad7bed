/*
 * Receives the ad callbacks for one interstitial request started by AdxInterstitialPool and routes
 * them to the pool and, after a load, to the AdxInterstitialAd wrapping it. On load it builds the
 * wrapper, hands it to the pool's loadCallback, reports the load time and cancels this ad's
 * pending timeout message. On failure it reports, cancels the timeout and calls
 * loadCallback.onFailed. Open, close and leave-application events reach the data callback only
 * once loadedAd exists.
 */
package com.ads.proguard;

import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.galvotor.CarpError;

final class AdxInterstitialListener extends AdListener {
    private AdxInterstitialAd loadedAd = null;
    final AdxInterstitialPool pool;
    private final PublisherInterstitialAd interstitialAd;
    private final long loadStartTime;

    AdxInterstitialListener(AdxInterstitialPool pool, PublisherInterstitialAd interstitialAd) {
        this.pool = pool;
        this.interstitialAd = interstitialAd;
        // Copied at construction because the pool overwrites loadStartTime each time it starts
        // another request in the same batch.
        this.loadStartTime = pool.loadStartTime;
    }

    @Override
    public final void onAdOpened() {
        AdEventTracker.reportEvent(pool.context, pool.sid, "670");
        if (loadedAd != null) {
            if (loadedAd.listener != null) {
                loadedAd.listener.onDisplayed();
            }
        }
    }

    @Override
    public final void onAdClosed() {
        if (loadedAd != null) {
            if (loadedAd.listener != null) {
                loadedAd.listener.onDismissed();
            }
            AdEventTracker.reportClose(loadedAd.context, loadedAd.sid);
        }
    }

    @Override
    public final void onAdLeftApplication() {
        if (loadedAd != null) {
            if (loadedAd.listener != null) {
                // Leaving the application is what this listener reports as a click.
                loadedAd.listener.onClick();
            }
            AdEventTracker.reportClick(loadedAd.context, loadedAd.sid);
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // Measured from this request's load start.
        AdReporter.reportAdxLoad(pool.context,pool.sid,errorCode,SystemClock.elapsedRealtime() - loadStartTime);
        // removeMessages matches on the ad object, so only this request's timeout is dropped and
        // other requests in the batch keep theirs.
        pool.timeoutHandler.removeMessages(2, interstitialAd);
        // onFailed advances the pool's batch counter; without that the batch could never finish,
        // and refill would keep returning early.
        pool.loadCallback.onFailed(errorCode, String.valueOf(errorCode));
        if (pool.stateListener != null) {
            pool.stateListener.onFailure("adxis", pool.requestId);
        }
    }

    @Override
    public final void onAdLoaded() {
        // A missing ad still counts as a finished load, so the batch counter keeps advancing.
        if(interstitialAd == null) {
            AdReporter.reportAdxLoad(pool.context,pool.sid,2001,SystemClock.elapsedRealtime() - loadStartTime);
            pool.loadCallback.onFailed(3001, CarpError.UNKNOW_ZC_ERROR.getErrorMessage());
            return;
        }
        loadedAd = new AdxInterstitialAd(pool.context, pool.sid, interstitialAd);
        loadedAd.setPkxCarpListener(pool.dataCallback);
        // onLoaded puts the wrapper at the front of the pool's cache and advances the same batch
        // counter that onFailed does.
        pool.loadCallback.onLoaded(loadedAd);
        AdReporter.reportAdxLoad(pool.context,pool.sid,200,SystemClock.elapsedRealtime() - loadStartTime);
        // Cancels the pending timeout report for this request.
        pool.timeoutHandler.removeMessages(2, interstitialAd);
        if (pool.stateListener != null) {
            pool.stateListener.onSuccess("adxis", pool.requestId);
        }
    }
}
