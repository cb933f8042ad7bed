/*
 * Keeps a queue of fresh native ads from the Google Mobile Ads SDK for one sid, with loading done
 * on a background HandlerThread. refill posts message 0. The handler works out how many ads are
 * missing and starts a chain of message-2 requests, one at a time. Each request creates an
 * AdmobNativeAd holder that listens to its own load. A success queues the holder, and a success or
 * a failure sends the next request until the round's count runs out. The loading, requested and
 * loadFailed flags and the stateListener, requestId, dataCallback and timeout fields come from
 * AdLoaderBase and are shared with the main-looper timeout handler.
 */
package com.ads.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.galvotor.almond.AlmondNative;
import com.galvotor.entity.strategy.Native;
import com.galvotor.stump.PkxAudience;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class AdmobNativeLoader extends AdLoaderBase implements Handler.Callback {

    private NativeAdOptions.Builder optionsBuilder;
    private String adUnitId;
    /**
     * elapsedRealtime taken right after loadAd is issued. Callbacks subtract it to report how long
     * each load took.
     */
    long lastLoadTime;
    /**
     * Target number of fresh ads in the queue. It is 1 unless the four-argument constructor or
     * setMaxCount replaces it.
     */
    private int adCount;
    /**
     * Load callbacks add holders while polling and getValidCount remove them, so every compound step
     * locks the list itself.
     */
    final List<AdmobNativeAd> adQueue = Collections.synchronizedList(new LinkedList<AdmobNativeAd>());

    /**
     * Bound to this loader's own background thread, and this loader handles its messages through
     * handleMessage.
     */
    Handler loadHandler;
    /**
     * Reports a timeout when no ad has arrived within timeout. Each load or failure removes the
     * pending message 3.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                if (stateListener != null) {
                    stateListener.onTimeout("admob", requestId);
                }
            }
        }
    };

    private AdmobNativeLoader(Context context, int sid, long timeout) {
        super(context, sid, timeout);
        // When the test-unit flag is set, a fixed unit ID replaces the configured one.
        if (PkxAudience.getIsAdmobTestUnitId()) {
            adUnitId = "ca-app-pub-3940256099942544/2247696110";
        } else {
            // The unit ID is chosen by this loader's sid; a sid with no configured unit
            // gives null, and refill then reports a failure.
            adUnitId = AdConfig.getInstance(context).unitIds.get(sid);
        }
        optionsBuilder = new NativeAdOptions.Builder();
        // Asks the SDK to load images itself instead of returning only URLs, prefers landscape
        // images, and starts video ads muted.
        optionsBuilder.setReturnUrlsForImageAssets(false);
        optionsBuilder.setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE);
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        optionsBuilder.setVideoOptions(videoOptions);
        adCount = 1;
        // Each loader starts its own background-priority thread for load requests.
        HandlerThread thread = new HandlerThread("sfNative", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        loadHandler = new Handler(thread.getLooper(), this);
    }

    public AdmobNativeLoader(Context context, int sid, long timeout, int count) {
        this(context, sid, timeout);
        adCount = count;
    }

    @Override
    public void refill() {
        // Without a network, refill returns without reporting anything to the state listener.
        if (!SdkUtils.isNetworkAvailable(context)) {
            return;
        }
        if (TextUtils.isEmpty(adUnitId)) {
            if (stateListener != null) {
                stateListener.onFailure("admob", requestId);
            }
            return;
        }
        // Loading is handed to the background thread, so refill returns at once.
        loadHandler.obtainMessage(0).sendToTarget();
    }

    @Override
    public Object fetchAd() {
        return pollAd();
    }

    /**
     * Takes ads from the head of the queue and destroys every stale one it passes, stopping at the
     * first fresh one. For example, a queue of stale, fresh, fresh loses the stale ad, returns the
     * first fresh one and keeps one. The refresh check and the OK or FAIL report run whether or
     * not an ad was found.
     */
    private Native pollAd() {
        AdmobNativeAd admobNativeAd = null;
        synchronized (adQueue) {
            while (adQueue.size() > 0) {
                admobNativeAd = adQueue.remove(0);
                if (admobNativeAd != null && admobNativeAd.isFresh()) {
                    break;
                }
                if (admobNativeAd != null) {
                    admobNativeAd.destroy();
                }
                admobNativeAd = null;
            }
        }
        if (AdPreferences.getInstance(context).shouldRefresh()) {
            refill();
        }
        AdReporter.reportNativeResult(context, admobNativeAd == null ? "FAIL" : "OK", sid);
        return admobNativeAd;
    }

    @Override
    public int getValidCount() {
        // Calling this changes the queue: null or stale entries are removed and destroyed while
        // the rest are counted.
        int result = 0;
        synchronized (adQueue) {
            Iterator<AdmobNativeAd> iterator = adQueue.iterator();
            while (iterator.hasNext()) {
                AdmobNativeAd ad = iterator.next();
                if (ad == null || !ad.isFresh()) {
                    iterator.remove();
                    if (ad != null) {
                        ad.destroy();
                    }
                } else {
                    result++;
                }
            }
        }
        return result;
    }

    @Override
    public boolean handleMessage(Message message) {
        final Context context = this.context;
        switch (message.what) {
            case 0:
                // Several quick refill calls collapse into one round, because pending duplicates
                // of message 0 are dropped here.
                loadHandler.removeMessages(0);
                if (loading) {
                    return true;
                }
                loading = true;
                requested = true;
                // For example, with adCount 3 and one fresh ad queued, count is 2, so two requests
                // run one after another. A zero or negative shortfall ends the round at once.
                int count = adCount - getValidCount();
                if (count > 0) {
                    loadHandler.obtainMessage(2, count, 0).sendToTarget();
                } else {
                    loading = false;
                }
                return true;
            case 2:
                // Number of requests still left in this round, counting this one.
                final int remainingRequests = message.arg1;
                if (remainingRequests <= 0) {
                    loading = false;
                    return true;
                }
                AdLoader.Builder builder;
                try {
                    // If building the loader throws, the round ends and no further requests are
                    // chained.
                    builder = new AdLoader.Builder(context, adUnitId);
                } catch (Exception e) {
                    loading = false;
                    return true;
                }
                final int sid = this.sid;
                // One holder per request. It is this request's AdListener and becomes the queue
                // entry once an ad arrives.
                final AdmobNativeAd adHolder = new AdmobNativeAd(context, sid);
                adHolder.callback = new AdLoadCallback() {
                    @Override
                    public void onAdClicked() {
                        AdEventTracker.trackClick(context, sid);
                        if (dataCallback != null) {
                            dataCallback.onClick();
                        }
                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                        // The failure is reported with its code and the time since the load call.
                        AdReporter.reportLoad(context, sid, errorCode, SystemClock.elapsedRealtime() - lastLoadTime);
                        mainHandler.removeMessages(3);
                        // With 2 remaining, the next request goes out with 1. With 1 remaining,
                        // the round ends here.
                        if (remainingRequests > 1) {
                            loadHandler.obtainMessage(2, remainingRequests - 1, 0).sendToTarget();
                        } else {
                            loading = false;
                            // Only a failure on the last request of a round can set loadFailed, and
                            // code 200 never does.
                            if (errorCode != 200) {
                                loadFailed = true;
                            }
                        }
                        if (stateListener != null) {
                            stateListener.onFailure("admob", requestId);
                        }
                    }
                };

                // Both install and content ads are accepted. The two listeners do the same thing
                // and differ only in the ad type they wrap in AlmondNative.
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        if (ad != null) {
                            // The ad is set and the holder added under the queue lock, so pollAd
                            // and getValidCount never see a queued holder without its ad.
                            synchronized (adQueue) {
                                adHolder.setNativeAd(new AlmondNative(ad));
                                adQueue.add(adHolder);
                            }
                            // Code 200 marks a successful load in the report.
                            AdReporter.reportLoad(context, sid, 200, SystemClock.elapsedRealtime() - lastLoadTime);
                            if (remainingRequests > 1) {
                                loadHandler.obtainMessage(2, remainingRequests - 1, 0).sendToTarget();
                            } else {
                                loading = false;
                            }
                            mainHandler.removeMessages(3);
                            if (stateListener != null) {
                                stateListener.onSuccess("admob", requestId);
                            }
                        }
                    }

                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        if (ad != null) {
                            synchronized (adQueue) {
                                adHolder.setNativeAd(new AlmondNative(ad));
                                adQueue.add(adHolder);
                            }
                            AdReporter.reportLoad(context, sid, 200, SystemClock.elapsedRealtime() - lastLoadTime);
                            if (remainingRequests > 1) {
                                loadHandler.obtainMessage(2, remainingRequests - 1, 0).sendToTarget();
                            } else {
                                loading = false;
                            }
                            mainHandler.removeMessages(3);
                            if (stateListener != null) {
                                stateListener.onSuccess("admob", requestId);
                            }
                        }
                    }
                });
                // The holder is attached as the AdListener, which routes load failures and opens
                // through its callback.
                AdLoader adLoader = builder.withAdListener(adHolder)
                        .withNativeAdOptions(optionsBuilder.build())
                        .build();

                if (adLoader == null) {
                    return true;
                }
                loading = true;
                // The timeout is armed before loading. It fires timeout ms later unless a loaded ad
                // or a failure removes it.
                Message msg = mainHandler.obtainMessage();
                msg.what = 3;
                mainHandler.sendMessageDelayed(msg, timeout);
                AdPreferences preferences = AdPreferences.getInstance(context);
                // A content URL can be stored per sid under a key such as "almond_content_5" for
                // sid 5. It is applied only when it is not empty.
                String contentUrlKey = "almond_content_" + sid;
                String contentUrl = preferences.getPreferences().getString(contentUrlKey, "");
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                // A test device ID is added to the request only when one is set.
                if (!TextUtils.isEmpty(PkxAudience.getAdmobTestDeviceId())) {
                    requestBuilder.addTestDevice(PkxAudience.getAdmobTestDeviceId());
                }
                if (!TextUtils.isEmpty(contentUrl)) {
                    requestBuilder.setContentUrl(contentUrl);
                }
                adLoader.loadAd(requestBuilder.build());
                lastLoadTime = SystemClock.elapsedRealtime();
                return true;
        }
        return false;
    }

    @Override
    public void setMaxCount(int count) {
        // Negative counts are ignored. Zero is accepted and makes every later round compute no
        // requests.
        if (count < 0) {
            return;
        }
        adCount = count;
        // Changing the count also reloads this sid's timeout from preferences.
        timeout = AdPreferences.getInstance(context).getAdmobTimeout(sid);
    }

    @Override
    public void clearCache() {
        // Each queued ad is destroyed before the queue is emptied, so none is kept after clearing.
        synchronized (adQueue) {
            for (AdmobNativeAd ad : adQueue) {
                if (ad != null) {
                    ad.destroy();
                }
            }
            adQueue.clear();
        }
    }
}
