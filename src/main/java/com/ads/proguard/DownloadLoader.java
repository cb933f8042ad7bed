/*
 * refill arms a main-thread timeout and asks NativeDataLoader for one batch. loadCallback then
 * marks the request finished, cancels the timeout, informs stateListener, queues any items and
 * calls refill again. fetchAd removes the first valid Data, discarding expired ones on the way,
 * and wraps it in a DlhNativeAd whose source is network. loading, requested, loadFailed,
 * stateListener, requestId, timeout and dataCallback are inherited from AdLoaderBase.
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

/**
 * Ads of the SDK's own inventory from NativeDataLoader, for the "download" network. A refill
 * requests while fewer than maxCount valid ads are queued, one request at a time; message 3 is the
 * timeout.
 */
public class DownloadLoader extends AdLoaderBase {
    private final LinkedList<Data> adQueue = new LinkedList<>();
    String network = "download";
    int maxCount = 1;

    public DownloadLoader(Context context, int sid, long timeout) {
        super(context, sid, timeout);
    }

    LoadCallback<Model> loadCallback = new LoadCallback<Model>() {
        @Override
        public void onStart() {
            // loading is what refill checks to keep only one request in flight, and only onFailed
            // or onLoaded set it back to false.
            loading = true;
            requested = true;
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            loadFailed = true;
            loading = false;
            // Removing message 3 keeps a later timeout from reaching the listener after a result.
            handler.removeMessages(3);
            if (stateListener != null) {
                stateListener.onFailure(network, requestId);
            }
        }

        @Override
        public void onLoaded(Model model) {
            synchronized (adQueue) {
                adQueue.addAll(model.items);
            }
            loadFailed = false;
            loading = false;
            handler.removeMessages(3);
            if (stateListener != null) {
                stateListener.onSuccess(network, requestId);
            }
            // Requests the rest of the shortfall, if any.
            refill();
        }
    };

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The timeout only informs the listener; it leaves loading and the request untouched.
            if (msg.what == 3 && stateListener != null) {
                stateListener.onTimeout(network, requestId);
            }
        }
    };

    @Override
    public Object fetchAd() {
        Data data;
        synchronized (adQueue) {
            // Expired entries are discarded until a valid one is found or the queue is empty.
            do {
                data = adQueue.poll();
            } while (data != null && !data.isValid());
        }
        // Refills after taking, when the preference allows it, whether or not an ad was found.
        if (AdPreferences.getInstance(context).isRefillOnFetch()) {
            refill();
        }
        if (data == null) {
            return null;
        }
        DlhNativeAd ad = new DlhNativeAd(context, data, dataCallback);
        ad.source = network;
        return ad;
    }

    @Override
    public void refill() {
        // For example, with maxCount 1, an empty queue, the network up and no request running, a
        // request goes out.
        if (loading || !SdkUtils.isNetworkAvailable(context) || getValidCount() >= maxCount) {
            return;
        }
        // The timeout is armed before the request so that a quick result can cancel it.
        handler.sendEmptyMessageDelayed(3, timeout);
        // The network name is used both as the channel and, with "_" appended, as the prefix
        // "download_".
        NativeDataLoader.getInstance(context).requestData(sid, network, NativeDataLoader.DEFAULT_TYPE, network + "_", "high", loadCallback);
    }

    @Override
    public int getValidCount() {
        int count = 0;
        synchronized (adQueue) {
            Iterator<Data> iterator = adQueue.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isValid()) {
                    count++;
                } else {
                    // Counting also prunes expired entries from the queue.
                    iterator.remove();
                }
            }
        }
        return count;
    }

    @Override
    public void clearCache() {
        synchronized (adQueue) {
            adQueue.clear();
        }
    }

    /**
     * The count is ignored, as for "dlh"; this only reloads the timeout.
     */
    @Override
    public void setMaxCount(int count) {
        // The reloaded per-sid timeout applies to later refills.
        timeout = AdPreferences.getInstance(context).getDownloadTimeout(sid);
    }
}
