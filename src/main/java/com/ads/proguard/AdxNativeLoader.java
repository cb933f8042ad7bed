/*
 * Keeps a pool of up to adCount fresh AdxNativeAd objects for one sid, filling it from Google's
 * AdLoader one request at a time. refill posts message 0 to a private background thread;
 * handleMessage works out the shortfall and posts message 2, and each load or failure posts the
 * next 2 with one fewer ad wanted until the chain ends and loading is cleared. A main-thread
 * handler raises a timeout per request unless a result cancels it first. pollAd hands out the
 * oldest fresh ad and destroys stale ones on the way.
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
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.galvotor.entity.strategy.Native;
import com.galvotor.stump.PkxAudience;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AdxNativeLoader extends AdLoaderBase implements Handler.Callback {
    private static final String TAG = "bn";
    private int adCount;
    /**
     * Read once at construction and used only by refill to decide whether to load; each request
     * re-reads the id itself.
     */
    private String adUnitId = AdUnitConfig.getInstance(this.context).getAdUnitId(this.sid);
    /**
     * Listener callbacks add to this list while pollAd, getValidCount and clearCache remove from
     * it, so every compound operation locks the list.
     */
    final List<AdxNativeAd> ads = Collections.synchronizedList(new LinkedList());
    Handler loaderHandler;
    private NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
    long loadStartTime;
    /**
     * Bound to the main looper, so timeouts are raised on the main thread, apart from
     * loaderHandler's background thread.
     */
    Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            // Every ad load or failure removes the pending 3, so a finished request reports no
            // timeout.
            if (msg.what == 3 && AdxNativeLoader.this.stateListener != null) {
                AdxNativeLoader.this.stateListener.onTimeout("adx", AdxNativeLoader.this.requestId);
            }
        }
    };

    /**
     * remainingRequests is the number of ads still wanted, counting this request.
     */
    class InstallAdLoadedListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
        final int remainingRequests;
        final AdxNativeAd nad;

        InstallAdLoadedListener(int remainingRequests, AdxNativeAd nad) {
            this.remainingRequests = remainingRequests;
            this.nad = nad;
        }

        @Override
        public final void onAppInstallAdLoaded(NativeAppInstallAd ad) {
            if (ad != null) {
                synchronized (AdxNativeLoader.this.ads) {
                    // Filling nad and appending it happen under the list lock, so pollAd never
                    // takes an ad that is in the list but not yet filled.
                    this.nad.setAd(new ContentOrInstallAd(ad));
                    AdxNativeLoader.this.ads.add(this.nad);
                }
                // The elapsed time runs from the loadStartTime of the request that produced this
                // ad.
                AdReporter.reportLoadResult(AdxNativeLoader.this.context, AdxNativeLoader.this.sid, 200, SystemClock.elapsedRealtime() - AdxNativeLoader.this.loadStartTime);
                // The chain continues with one fewer ad wanted. With 3 remaining, it loads and
                // then asks for 2, then 1, and loading clears only after the last request.
                if (this.remainingRequests > 1) {
                    AdxNativeLoader.this.loaderHandler.obtainMessage(2, this.remainingRequests - 1, 0).sendToTarget();
                } else {
                    AdxNativeLoader.this.loading = false;
                }
                AdxNativeLoader.this.timeoutHandler.removeMessages(3);
                if (AdxNativeLoader.this.stateListener != null) {
                    AdxNativeLoader.this.stateListener.onSuccess("adx", AdxNativeLoader.this.requestId);
                }
            }
        }
    }

    class ContentAdLoadedListener implements NativeContentAd.OnContentAdLoadedListener {
        final int remainingRequests;
        final AdxNativeAd nad;

        /**
         * Argument order is ad first, then the remaining count, the reverse of
         * InstallAdLoadedListener.
         */
        ContentAdLoadedListener(AdxNativeAd nad, int remainingRequests) {
            this.nad = nad;
            this.remainingRequests = remainingRequests;
        }

        @Override
        public final void onContentAdLoaded(NativeContentAd ad) {
            if (ad != null) {
                synchronized (AdxNativeLoader.this.ads) {
                    this.nad.setAd(new ContentOrInstallAd(ad));
                    AdxNativeLoader.this.ads.add(this.nad);
                }
                AdReporter.reportLoadResult(AdxNativeLoader.this.context, AdxNativeLoader.this.sid, 200, SystemClock.elapsedRealtime() - AdxNativeLoader.this.loadStartTime);
                // Same chaining as the install listener: one fewer ad is requested, and only the
                // last request clears loading.
                if (this.remainingRequests > 1) {
                    AdxNativeLoader.this.loaderHandler.obtainMessage(2, this.remainingRequests - 1, 0).sendToTarget();
                } else {
                    AdxNativeLoader.this.loading = false;
                }
                AdxNativeLoader.this.timeoutHandler.removeMessages(3);
                if (AdxNativeLoader.this.stateListener != null) {
                    AdxNativeLoader.this.stateListener.onSuccess("adx", AdxNativeLoader.this.requestId);
                }
            }
        }
    }

    class AdLoadListener implements LoadListener {
        final int remainingRequests;

        AdLoadListener(int remainingRequests) {
            this.remainingRequests = remainingRequests;
        }

        @Override
        public final void onAdFailed(int errorCode) {
            AdReporter.reportLoadResult(AdxNativeLoader.this.context, AdxNativeLoader.this.sid, errorCode, SystemClock.elapsedRealtime() - AdxNativeLoader.this.loadStartTime);
            AdxNativeLoader.this.timeoutHandler.removeMessages(3);
            // A failure still advances the chain, so with 3 wanted and every request failing,
            // three requests are made before loading clears.
            if (this.remainingRequests > 1) {
                AdxNativeLoader.this.loaderHandler.obtainMessage(2, this.remainingRequests - 1, 0).sendToTarget();
            } else {
                AdxNativeLoader.this.loading = false;
                // loadFailed is set only when the final request fails with a code other than 200;
                // earlier failures in the chain leave it as it was.
                if (errorCode != 200) {
                    AdxNativeLoader.this.loadFailed = true;
                }
            }
            if (AdxNativeLoader.this.stateListener != null) {
                AdxNativeLoader.this.stateListener.onFailure("adx", AdxNativeLoader.this.requestId);
            }
        }

        @Override
        public final void onAdClicked() {
            // Clicks arrive here through AdxNativeAd.onAdOpened, after the ad's own callback has
            // run.
            AdEventTracker.reportNativeClick(AdxNativeLoader.this.context, AdxNativeLoader.this.sid);
            if (AdxNativeLoader.this.dataCallback != null) {
                AdxNativeLoader.this.dataCallback.onClick();
            }
        }
    }

    @Override
    public final Object fetchAd() {
        return pollAd();
    }

    /**
     * Each loader starts its own background thread, and all request building and loadAd calls run
     * on it through handleMessage; image assets are downloaded in landscape rather than returned
     * as URLs only.
     */
    private AdxNativeLoader(Context context, int sid, long timeout) {
        super(context, sid, timeout);
        this.optionsBuilder.setReturnUrlsForImageAssets(false);
        this.optionsBuilder.setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE);
        this.adCount = 1;
        HandlerThread thread = new HandlerThread("adxnative", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        this.loaderHandler = new Handler(thread.getLooper(), this);
    }

    public AdxNativeLoader(Context context, int sid, long timeout, int adCount) {
        this(context, sid, timeout);
        this.adCount = adCount;
    }

    @Override
    public final void refill() {
        // Returns without touching loading or loadFailed.
        if (!SdkUtils.isAvailable(this.context)) {
            return;
        }
        // A missing ad unit id fails the round at once, without posting to the loader thread.
        if (TextUtils.isEmpty(this.adUnitId)) {
            this.loadFailed = true;
            this.loading = false;
            if (this.stateListener != null) {
                this.stateListener.onFailure("adx", this.requestId);
            }
            return;
        }
        // The load itself runs on the background thread; repeated posts are collapsed in
        // handleMessage.
        this.loaderHandler.obtainMessage(0).sendToTarget();
    }

    private Native pollAd() {
        AdxNativeAd nad = null;
        synchronized (this.ads) {
            // Entries are taken from the head until a fresh one turns up, destroying each stale
            // one, so one call can shrink the pool by several entries and still return null.
            while (this.ads.size() > 0) {
                nad = this.ads.remove(0);
                if (nad != null && nad.isFresh()) {
                    break;
                }
                // stale or empty entries are dropped
                if (nad != null) {
                    nad.destroy();
                }
                nad = null;
            }
        }
        // Stored preferences decide whether the pool is topped up after a poll, whether or not an
        // ad was returned.
        if (AdPreferences.getInstance(this.context).shouldRefill()) {
            refill();
        }
        AdReporter.reportFetchResult(this.context, nad == null ? "FAIL" : "OK", this.sid);
        return nad;
    }

    @Override
    public final int getValidCount() {
        int count = 0;
        synchronized (this.ads) {
            Iterator<AdxNativeAd> it = this.ads.iterator();
            while (it.hasNext()) {
                AdxNativeAd xad = it.next();
                // Counting also prunes null and stale entries, destroying the stale ones, so the
                // result equals the list size afterwards.
                if (xad == null || !xad.isFresh()) {
                    it.remove();
                    if (xad != null) {
                        xad.destroy();
                    }
                } else {
                    count++;
                }
            }
        }
        return count;
    }

    // 0 starts a load round, 2 requests one more ad (arg1 = ads still wanted)
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        if (what == 0) {
            // Drops any further queued 0 messages, so a burst of refill calls starts at most one
            // round.
            this.loaderHandler.removeMessages(0);
            if (this.loading) {
                return true;
            }
            this.loading = true;
            this.requested = true;
            // Only the shortfall is requested: with adCount 3 and one fresh ad, count is 2 and the
            // chain asks for two more.
            int count = this.adCount - getValidCount();
            if (count > 0) {
                this.loaderHandler.obtainMessage(2, count, 0).sendToTarget();
            } else {
                this.loading = false;
            }
            return true;
        } else if (what != 2) {
            return false;
        } else {
            AdLoader.Builder loaderBuilder;
            int remainingRequests = msg.arg1;
            // A zero or negative count ends the chain instead of making a request.
            if (remainingRequests <= 0) {
                this.loading = false;
                return true;
            }
            String aid = AdUnitConfig.getInstance(this.context).getAdUnitId(this.sid);
            // A test flag replaces the configured id with a fixed test unit.
            if (PkxAudience.getIsAdmobTestUnitId()) {
                aid = "/6499/example/native";
            }
            try {
                // If the builder throws, loading is cleared and the chain stops with no failure
                // sent to stateListener.
                loaderBuilder = new AdLoader.Builder(this.context, aid);
            } catch (Exception e) {
                this.loading = false;
                return true;
            }
            AdxNativeAd nad = new AdxNativeAd(this.context, this.sid);
            nad.listener = new AdLoadListener(remainingRequests);
            // Both format listeners share nad, so whichever format the server returns fills the
            // same object; nad is also the AdListener, so failures reach AdLoadListener through
            // nad.listener.
            loaderBuilder.forAppInstallAd(new InstallAdLoadedListener(remainingRequests, nad)).forContentAd(new ContentAdLoadedListener(nad, remainingRequests));
            AdLoader loader = loaderBuilder.withAdListener(nad).withNativeAdOptions(this.optionsBuilder.build()).build();
            if (loader != null) {
                this.loading = true;
                Message message = this.timeoutHandler.obtainMessage();
                message.what = 3;
                // Each request schedules its own timeout after this.timeout milliseconds.
                this.timeoutHandler.sendMessageDelayed(message, this.timeout);
                // An optional per-sid content URL read from preferences; an empty value means none
                // is sent.
                String contentUrl = AdPreferences.getInstance(this.context).getPreferences().getString("apricot_content_" + this.sid, "");
                AdRequest.Builder builder = new AdRequest.Builder();
                if (!TextUtils.isEmpty(PkxAudience.getAdmobTestDeviceId())) {
                    builder.addTestDevice(PkxAudience.getAdmobTestDeviceId());
                }
                if (!TextUtils.isEmpty(contentUrl)) {
                    builder.setContentUrl(contentUrl);
                }
                loader.loadAd(builder.build());
                // Stamped after loadAd returns, so reported durations do not include time spent
                // inside that call.
                this.loadStartTime = SystemClock.elapsedRealtime();
            }
            return true;
        }
    }

    @Override
    public final void setMaxCount(int adCount) {
        // Negative counts are ignored; a valid one also reloads the timeout for sid but does not
        // start loading.
        if (adCount >= 0) {
            this.adCount = adCount;
            this.timeout = AdPreferences.getInstance(this.context).getTimeout(this.sid);
        }
    }

    @Override
    public final void clearCache() {
        // Destroys and removes every cached ad under the list lock; loading and any chain in
        // progress keep running.
        synchronized (this.ads) {
            for (AdxNativeAd xad : this.ads) {
                if (xad != null) {
                    xad.destroy();
                }
            }
            this.ads.clear();
        }
    }
}
