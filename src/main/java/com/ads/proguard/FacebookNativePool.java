/*
 * Keeps a queue of loaded native ads for one sid and loads new ones one at a time on a background
 * HandlerThread. refill refreshes the unit id list and posts message 0; the thread then prunes the
 * queue and, if fewer than maxCount ads are valid, posts message 2 with the shortfall. Message 2
 * starts one load with the next id in rotation and arms a timeout on the main-thread handler.
 * FacebookAdListener posts message 2 again, one lower, after each result until zero clears
 * loading. fetchAd returns the first valid queued ad and destroys expired ones on the way.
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

import com.galvotor.entity.strategy.Native;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FacebookNativePool extends AdLoaderBase implements Handler.Callback {

    private static final String TAG = "bw";
    /**
     * Guarded by its own monitor; the constructor and refill replace its contents in place.
     */
    private final List<String> adUnitIds = new ArrayList();
    //第三方广告位轮询
    private int rotationIndex = 0;

    /**
     * A synchronized list, but iteration must still hold its lock explicitly, as every loop over
     * it here does.
     */
    final List<FacebookNativeAd> adQueue = Collections.synchronizedList(new LinkedList());

    Handler loadHandler;
    /**
     * Set to the application context in the constructor; id lookups, loads and reports use it.
     */
    Context context = null;

    private int maxCount;

    @Override
    public final Object fetchAd() {
        return pollAd();
    }

    Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            if (message.what == 3 && stateListener != null) {
                stateListener.onTimeout("facebook", requestId);
            }
        }
    };

    public FacebookNativePool(Context context, int sid, long timeout, int count) {
        super(context, sid, timeout);
        this.context = context.getApplicationContext();
        SdkUtils.validateSid(sid);

        // Messages 0 and 2 are handled on this background thread, so every load starts there.
        HandlerThread handlerThread = new HandlerThread("filbertNative", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        loadHandler = new Handler(handlerThread.getLooper(), this);

        List<String> adUnitIds = loadAdUnitIds(this.context, sid);
        if (adUnitIds != null && adUnitIds.size() != 0) {
            synchronized (this.adUnitIds) {
                this.adUnitIds.clear();
                this.adUnitIds.addAll(adUnitIds);
            }
        }
        // this.adUnitIds is never null, so only an empty list takes this branch, and then maxCount
        // stays 0 because setMaxCount is skipped.
        if (this.adUnitIds == null || this.adUnitIds.size() <= 0) {
            if (stateListener != null) {
                stateListener.onFailure("facebook", requestId);
            }
            loadFailed = true;
        } else {
            setMaxCount(count);
        }
    }

    // Preferred ids first, then the configured ids, then a single default id.
    private List<String> loadAdUnitIds(Context context, int sid) {
        // A non-empty preferred list is returned as it is; when all three sources are empty,
        // whatever getUnitIds returned, null or empty, is returned.
        List<String> list = AdPreferences.getInstance(this.context).getPreferredIds(sid);
        if (list == null || list.size() <= 0) {
            list = AdConfig.getInstance(this.context).getUnitIds(sid);
            if (list != null && list.size() != 0) {
                return list;
            }
            String defaultId = AdConfig.getInstance(context).getDefaultUnitId(sid);
            if (!TextUtils.isEmpty(defaultId)) {
                list = new ArrayList();
                list.add(defaultId);
            }
        }
        return list;
    }

    private Native pollAd() {
        FacebookNativeAd nativeAd = null;
        synchronized (adQueue) {
            // remove(0) takes from the head; nulls are skipped and expired ads destroyed, so the
            // loop ends holding a valid ad or null.
            while (adQueue.size() > 0) {
                nativeAd = adQueue.remove(0);
                if (nativeAd == null) {
                    continue;
                }
                if (nativeAd.isValid()) {
                    break;
                } else {
                    nativeAd.destroy();
                    nativeAd = null;
                }
            }
        }
        String adStatus;
        if (nativeAd == null) {
            adStatus = "FAIL";
        } else {
            adStatus = "OK";
        }
        AdReporter.reportFacebookFetch(context, adStatus,sid);
        // refill itself returns early while a load chain is running.
        if (AdPreferences.getInstance(context).isRefillOnFetch()) {
            refill();
        }
        return nativeAd;
    }

    private String nextAdUnitId() {
        String adUnitId = null;
        synchronized (adUnitIds) {
            if (adUnitIds.size() > 0) {
                // An index past the end, which happens after the list shrinks, returns the first
                // id and restarts the rotation after it. With ids [a,b,c], calls return a,b,c,a.
                if (rotationIndex >= adUnitIds.size()) {
                    adUnitId = adUnitIds.get(0);
                    rotationIndex = 1 % adUnitIds.size();
                } else {
                    adUnitId = adUnitIds.get(rotationIndex);
                    rotationIndex = (rotationIndex + 1) % adUnitIds.size();
                }
            }
        }
        return adUnitId;
    }

    @Override
    public final int getValidCount() {
        int nativeAdCount = 0;
        synchronized (adQueue) {
            // Same pruning as message 0: nulls and expired ads leave the queue, and expired ones
            // are destroyed.
            for (Iterator<FacebookNativeAd> iterator = adQueue.iterator(); iterator.hasNext(); ) {
                FacebookNativeAd nativeAd = iterator.next();
                if (nativeAd == null) {
                    iterator.remove();
                    continue;
                }
                if (nativeAd.isValid()) {
                    nativeAdCount++;
                    continue;
                }
                iterator.remove();
                nativeAd.destroy();
            }
        }
        return nativeAdCount;
    }

    @Override
    public final void refill() {
        if (!SdkUtils.isNetworkAvailable(context)) {
            return;
        }
        // loading is set on the loader thread by message 0 and cleared at the end of the chain, so
        // a running chain blocks a new one.
        if (loading) {
            return;
        }
        List<String> adUnitIds = loadAdUnitIds(context, sid);
        if (adUnitIds == null || adUnitIds.size() == 0) {
            loadFailed = true;
            if (stateListener != null) {
                stateListener.onFailure("facebook", requestId);
            }
        } else {
            // Lists are compared by their string form; rotationIndex is kept, and nextAdUnitId
            // restarts it from the first id when it is past the end.
            if (!this.adUnitIds.toString().equals(adUnitIds.toString())) {
                synchronized (this.adUnitIds) {
                    this.adUnitIds.clear();
                    this.adUnitIds.addAll(adUnitIds);
                }
            }
            // maxCount is still 0 when setMaxCount has never run, as after a constructor that
            // found no ids.
            if (maxCount <= 0) {
                loadFailed = true;
            } else {
                loadFailed = false;
                // Message 0 runs on the loader thread, where loading is checked again before
                // anything starts.
                loadHandler.obtainMessage(0).sendToTarget();
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Drops any further 0 messages already queued, so several refills collapse into
                // one pass.
                loadHandler.removeMessages(0);
                if (loading) {
                    return true;
                }
                loading = true;
                requested = true;
                int validCount = 0;
                synchronized (adQueue) {
                    for (Iterator<FacebookNativeAd> iterator = adQueue.iterator(); iterator.hasNext(); ) {
                        FacebookNativeAd nativeAd = iterator.next();
                        if (nativeAd == null) {
                            iterator.remove();
                            continue;
                        }
                        if (nativeAd.isValid()) {
                            validCount++;
                            continue;
                        }
                        iterator.remove();
                        nativeAd.destroy();
                    }
                }
                // For example, maxCount 3 with 1 valid ad posts message 2 with 2, giving two loads
                // in sequence.
                if ( validCount < maxCount)
                    loadHandler.obtainMessage(2, maxCount - validCount, 0).sendToTarget();
                else
                    loading = false;
                break;
            case 2:
                int left = message.arg1;
                if (left > 0) {
                    String adUnitId = nextAdUnitId();
                    loadFailed = false;
                    // nextAdUnitId returns null only when the id list is empty.
                    if (adUnitId == null) {
                        if (stateListener != null) {
                            stateListener.onFailure("facebook", requestId);
                        }
                        loadFailed = true;
                    } else {
                        FacebookNativeAd nativeAd = new FacebookNativeAd(context, adUnitId,sid);
                        long startTime = SystemClock.elapsedRealtime();
                        // The listener receives left so its result can post the rest of the chain.
                        nativeAd.callback = new FacebookAdListener(this, nativeAd, startTime, left);
                        Message timeoutMsg = timeoutHandler.obtainMessage();
                        timeoutMsg.what = 3;
                        // One timeout is armed per load; any result from FacebookAdListener
                        // removes all pending what-3 messages.
                        timeoutHandler.sendMessageDelayed(timeoutMsg, timeout);
                        if (nativeAd.facebookAd != null) {
                            // An ad that is already loaded calls onLoaded at once; loadStarted
                            // keeps loadAd from being called twice on the same object.
                            if (nativeAd.facebookAd.isAdLoaded()) {
                                nativeAd.callback.onLoaded();
                            } else if (!nativeAd.loadStarted) {
                                nativeAd.loadStarted = true;
                                nativeAd.facebookAd.loadAd();
                            }
                        }
                    }
                } else {
                    // A left of 0 ends the chain that message 0 started.
                    loading = false;
                }
                return true;
            default:
                // Returning false lets the Handler pass unknown messages on to its own
                // handleMessage.
                return false;
        }
        return true;
    }

    @Override
    public final void clearCache() {
        synchronized (adQueue) {
            for (FacebookNativeAd nativeAd : adQueue) {
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
            }
            adQueue.clear();
        }
    }

    @Override
    public final void setMaxCount(int count) {
        // Counts outside 1 to 5 become 1, and the per-sid minimum can then raise the result: count
        // 8 gives 1, and with a minimum of 3 maxCount becomes 3.
        maxCount = count <= 0 || count > 5 ? 1 : count;
        // The timeout is reread here, so a pool whose constructor found no ids keeps the timeout
        // passed to super.
        timeout = AdPreferences.getInstance(context).getLoadTimeout(sid);
        int min = AdPreferences.getInstance(context).getMinCount(sid);
        maxCount = maxCount > min ? maxCount : min;
    }
}
