/*
 * Keeps a BannerAdQueue of loaded banner AdViews for one sid, using the Google Mobile Ads SDK.
 * refill works out the shortfall and records it as pendingCount under the lock, then posts message
 * 1001 to the main looper. That handler creates one AdView per missing banner, rotating through
 * the sid's unit IDs. It arms a timeout for each and starts the loads on TaskRunner. When a view
 * first loads, its listener wraps it in a BannerAdHolder and pushes it onto the queue head.
 * loadCallback counts finished requests, and a round ends, allowing another refill, only when that
 * count reaches pendingCount.
 */
package com.ads.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galvotor.CarpError;
import com.galvotor.entity.strategy.Native;
import com.galvotor.stump.PkxAudience;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BannerAdLoader extends AdLoaderBase {
    private static final String TAG = "bf";
    private BannerAdQueue adQueue = null;
    /**
     * Never reset, so unit-ID rotation carries on from one round to the next.
     */
    private int idIndex = 0;
    /**
     * Number of requests in the current round. It is zero when no round is running.
     */
    private int pendingCount = 0;
    /**
     * Finished requests in the current round, whether they succeeded or failed.
     */
    private AtomicInteger pendingCounter = new AtomicInteger(0);
    /**
     * Guards pendingCount and pendingCounter together between refill and the load callbacks.
     */
    private final Lock lock = new ReentrantLock();
    long lastLoadTime;
    /**
     * Success and failure each count as one finished request. When the counter reaches
     * pendingCount, the round ends and both counters reset, which lets refill start a new
     * round.
     */
    LoadCallback<BannerAdHolder> loadCallback = new LoadCallback<BannerAdHolder>() {
        @Override
        public void onLoaded(BannerAdHolder holder) {
            if (holder == null) {
                return;
            }
            // Adding at index 0 puts the newest banner at the head, and poll takes from the head,
            // so the newest banner is served first. The contains check keeps the same holder from
            // being added twice.
            if (!adQueue.items.contains(holder)) {
                synchronized (adQueue.items) {
                    adQueue.items.add(0, holder);
                }
            }
            // Any success clears loadFailed, even if other requests in the round failed.
            loadFailed = false;
            try {
                lock.lock();
                if (pendingCounter.incrementAndGet() == pendingCount) {
                    loading = false;
                    pendingCount = 0;
                    pendingCounter.set(0);
                }
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            loadFailed = true;
            try {
                lock.lock();
                if (pendingCounter.incrementAndGet() == pendingCount) {
                    loading = false;
                    pendingCount = 0;
                    pendingCounter.set(0);
                }
            } finally {
                lock.unlock();
            }
        }
    };
    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (stateListener != null) {
                        stateListener.onTimeout("admobb", requestId);
                    }
                    break;
                case 1001:
                    // Marks the round as loading until loadCallback has counted every request.
                    loading = true;
                    for (int i = 0; i < pendingCount; i++) {
                        AdConfig config = AdConfig.getInstance(context);
                        List<String> unitIds = config.unitIdGroups.get(sid);
                        // With no unit IDs for this sid, the whole round fails and the counters
                        // reset, so a later refill can retry.
                        if (unitIds == null || unitIds.size() == 0) {
                            pendingCount = 0;
                            loading = false;
                            loadFailed = true;
                            pendingCounter.set(0);
                            if (stateListener != null) {
                                stateListener.onFailure("admobb", requestId);
                            }
                            return;
                        }
                        // For example, with three unit IDs and idIndex 4, index 1 is used and
                        // idIndex becomes 5.
                        String unitId = unitIds.get(idIndex++ % unitIds.size());
                        loadCallback.onStart();

                        if (!SdkUtils.isNetworkAvailable(context)) {
                            // Without a network the request fails at once with code 1000. It
                            // counts toward ending the round, and no timeout is armed for it.
                            loadCallback.onFailed(1000, CarpError.NETWORK_ZC_ERROR.getErrorMessage());
                        } else {
                            final AdView view = new AdView(context);
                            // When the test-unit flag is set, a fixed unit ID replaces the rotated
                            // one.
                            view.setAdUnitId(PkxAudience.getIsAdmobTestUnitId() ? "ca-app-pub-3940256099942544/6300978111" : unitId);
                            view.setAdSize(AdSize.BANNER);
                            view.setAdListener(new AdListener() {
                                // Stays null until this view's first successful load, and is set
                                // for every later callback of the same view.
                                private BannerAdHolder holder = null;

                                @Override
                                public void onAdClosed() {
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // A failed refresh of a loaded view ends no request of a round.
                                    if (holder != null) {
                                        return;
                                    }
                                    AdReporter.reportBannerLoad(context, sid, errorCode, SystemClock.elapsedRealtime() - lastLoadTime);
                                    loadCallback.onFailed(1001, String.valueOf(errorCode));
                                    mainHandler.removeMessages(3);
                                    if (stateListener != null) {
                                        stateListener.onFailure("admobb", requestId);
                                    }
                                }

                                @Override
                                public void onAdLeftApplication() {

                                }

                                @Override
                                public void onAdOpened() {
                                    // Opening a banner counts as a click for that banner's data
                                    // callback and is tracked as an open.
                                    if (holder != null) {
                                        if (holder.dataCallback != null) {
                                            holder.dataCallback.onClick();
                                        }
                                        AdEventTracker.trackOpen(holder.context, holder.sid);
                                    }
                                }

                                @Override
                                public void onAdLoaded() {
                                    // A view that already has a parent or a holder is in use or
                                    // queued, so a further load (its refresh) is neither queued nor
                                    // counted.
                                    if (view == null) {
                                        AdReporter.reportBannerLoad(context, sid, 2001, SystemClock.elapsedRealtime() - lastLoadTime);
                                        loadCallback.onFailed(3001, CarpError.UNKNOW_ZC_ERROR.getErrorMessage());
                                        return;
                                    }
                                    if (view.getParent() != null || holder != null) {
                                        return;
                                    }
                                    holder = new BannerAdHolder(context, sid, view);
                                    // The holder gets the loader's data callback as it is at load
                                    // time.
                                    holder.setPkxCarpListener(dataCallback);
                                    loadCallback.onLoaded(holder);
                                    AdReporter.reportBannerLoad(context, sid, 200, SystemClock.elapsedRealtime() - lastLoadTime);
                                    mainHandler.removeMessages(3);
                                    if (stateListener != null) {
                                        stateListener.onSuccess("admobb", requestId);
                                    }
                                }
                            });
                            // Each request posts its own timeout message. A success or failure in
                            // any listener removes every pending message 3 at once.
                            Message message = mainHandler.obtainMessage();
                            message.what = 3;
                            mainHandler.sendMessageDelayed(message, timeout);

                            // The load request itself is built and started on TaskRunner.
                            TaskRunner.execute(new Runnable() {
                                @Override
                                public void run() {
                                    AdRequest.Builder builder = new AdRequest.Builder();
                                    if (!TextUtils.isEmpty(PkxAudience.getAdmobTestDeviceId())) {
                                        builder.addTestDevice(PkxAudience.getAdmobTestDeviceId());
                                    }
                                    view.loadAd(builder.build());
                                }
                            });
                            lastLoadTime = SystemClock.elapsedRealtime();
                            loadCallback.onStart();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Target number of valid banners, 1 by default and changed only by setMaxCount.
     */
    private int adCount = 1;

    @Override
    public Object fetchAd() {
        return pollAd();
    }

    public BannerAdLoader(Context context, int sid, long timeout) {
        super(context, sid, timeout);
        adQueue = new BannerAdQueue();
    }

    @Override
    public void refill() {
        if (adCount == 0) {
            return;
        }
        if (loading || !SdkUtils.isNetworkAvailable(context)) {
            return;
        }

        try {
            lock.lock();
            // A round is still running while either counter is non-zero, so this refill does
            // nothing.
            if (pendingCount != 0 || pendingCounter.intValue() != 0) {
                return;
            }
            // For example, with adCount 3 and one valid banner, pendingCount becomes 2 and two
            // AdViews are created.
            final int count = adCount - adQueue.countValid();
            if (count <= 0) {
                return;
            }
            pendingCount = count;

            Message message = mainHandler.obtainMessage();
            message.what = 1001;
            mainHandler.sendMessage(message);
        } finally {
            lock.unlock();
        }
    }

    private Native pollAd() {
        BannerAdHolder holder = null;
        // Skips and destroys expired banners until a valid one is found, or returns null once the
        // queue is empty.
        do {
            holder = adQueue.poll();
            if (holder == null || holder.isValid()) {
                break;
            }
            holder.destroy();
        } while (true);
        // The result is reported before any refill, whether or not a banner was found.
        AdReporter.reportBannerResult(context, holder == null ? "FAIL" : "OK", sid);
        if (AdPreferences.getInstance(context).shouldRefresh()) {
            refill();
        }
        return holder;
    }

    @Override
    public int getValidCount() {
        // Expired banners are removed and destroyed as a side effect of counting.
        return adQueue.countValid();
    }

    @Override
    public void clearCache() {
        synchronized (adQueue.items) {
            for (BannerAdHolder holder : adQueue.items) {
                // Each holder's destroy only queues the view's release on TaskRunner, and the list
                // is cleared right away.
                holder.destroy();
            }
            adQueue.items.clear();
        }
    }

    @Override
    public void setMaxCount(int count) {
        // Any value is stored as given, and zero stops refill.
        adCount = count;
    }
}
