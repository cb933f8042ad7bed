/*
 * Caches native Data items for one sid, which NativeDataLoader delivers a whole model at a time.
 * refill starts a request only when the network is up, no usable item is cached and no load is
 * running, and it arms a timeout message 3 that loadCallback cancels once the load succeeds or
 * fails. fetchAd drops expired items from the head of the queue and wraps the first valid one in a
 * DlhNativeAd with the shared data callback. getValidCount also prunes the queue, removing items
 * that are expired or whose image url is filtered.
 */
package com.ads.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvotor.entity.Data;
import com.galvotor.entity.Model;

import java.util.Iterator;
import java.util.LinkedList;

public class DlhNativePool extends AdLoaderBase {
    private static final String TAG = "bu";
    private final LinkedList<Data> adQueue = new LinkedList<>();
    private boolean ready = true;

    @Override
    public final Object fetchAd() {
        return pollAd();
    }

    public DlhNativePool(Context context, int sid, long timeout) {
        super(context, sid, timeout);
    }

    LoadCallback<Model> loadCallback = new LoadCallback<Model>() {
        @Override
        public final void onStart() {
            // While loading is true, refill returns early; onLoaded and onFailed clear it.
            loading = true;
            requested = true;
        }

        @Override
        public final void onFailed(int errorCode, String errorMsg) {
            loadFailed = true;
            loading = false;
            // Cancels the timeout so onTimeout is not reported after the failure has been.
            handler.removeMessages(3);
            if (stateListener != null) {
                stateListener.onFailure("dlh", requestId);
            }
        }

        @Override
        public final void onLoaded(Model model) {
            // The model's items are queued for pollAd, and the round ends.
            synchronized (adQueue) {
                adQueue.addAll(model.items);
            }
            loadFailed = false;
            loading = false;
            handler.removeMessages(3);
            if (stateListener != null) {
                stateListener.onSuccess("dlh", requestId);
            }
        }
    };

    private DlhNativeAd pollAd() {
        DlhNativeAd dlhAd = null;
        Data data;
        synchronized (adQueue) {
            while (true) {
                data = adQueue.poll();
                // Items that fail isValid are polled and dropped; the loop ends on a valid item or
                // an empty queue.
                if (data == null || data.isValid()) {
                    break;
                }
            }
        }
        String adStatus;
        if (data == null) {
            adStatus = "FAIL";
        } else {
            adStatus = "OK";
        }
        // The fetch is reported before any wrapping, as FAIL when the queue ran out.
        AdReporter.reportDlhFetch(context,adStatus,sid);
        if (data != null) {
            dlhAd = new DlhNativeAd(context, data, dataCallback);
        }
        return dlhAd;
    }

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Only reports the timeout; it neither stops the request nor clears loading.
                case 3:
                    if (stateListener != null) {
                        stateListener.onTimeout("dlh", requestId);
                    }
            }
        }
    };

    @Override
    public final void refill() {
        if (SdkUtils.isNetworkAvailable(context)){
            // Any usable item blocks a new request, so this pool requests data only when it is
            // empty; getValidCount also prunes stale items first.
            if (getValidCount() > 0) {
                return;
            }
            if (loading) {
                return;
            }
            Message msg = handler.obtainMessage();
            msg.what = 3;
            // Sent before requestData, so a callback that arrives at once still finds the message
            // to remove.
            handler.sendMessageDelayed(msg, timeout);
            NativeDataLoader.getInstance(context).requestData(sid,"native", NativeDataLoader.DEFAULT_TYPE, "native_", "high", loadCallback);
        }
    }

    @Override
    public final int getValidCount() {
        int nativeAdCount = 0;
        synchronized (adQueue) {
            Iterator<Data> iterator = adQueue.iterator();
            while (iterator.hasNext()) {
                Data data = iterator.next();
                String imageUrl = data.imageUrl;
                // An item is kept only if its image url is not filtered and it is still valid; any
                // other item is removed through the iterator.
                if (!SdkUtils.isFiltered(context, imageUrl) && data.isValid()){
                    nativeAdCount ++;
                }else {
                    iterator.remove();
                }
            }
        }
        return nativeAdCount;
    }

    @Override
    public final void clearCache() {
        synchronized (adQueue) {
            adQueue.clear();
        }
    }

    @Override
    public final void setMaxCount(int count) {
        // The count is ignored; this only reloads the timeout that refill uses.
        timeout = AdPreferences.getInstance(context).getDlhTimeout(sid);
    }
}
