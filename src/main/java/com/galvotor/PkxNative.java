package com.galvotor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ads.proguard.AdConfig;
import com.ads.proguard.AdPreferences;
import com.ads.proguard.AdStateListener;
import com.ads.proguard.NativeAdManager;
import com.ads.proguard.NativeLoader;
import com.ads.proguard.NetworkSelector;
import com.galvotor.entity.strategy.Native;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads of one pid: one loader per network of the pid's list in AdConfig, asked in the list's
 * order. fill preloads silently; load delivers one ad to the listener's onLoaded. Listener calls
 * run on the main looper.
 */
public class PkxNative {
    private Context context;
    private int pid;
    private final ConcurrentHashMap<String, NativeLoader<Native>> loaders = new ConcurrentHashMap<>();
    private String[] networks = new String[0];
    private long timeout;
    private volatile PkxListener listener;
    private Native current;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Networks that failed or timed out during the running load.
     */
    private final Set<String> settled = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private volatile boolean loadPending;
    private boolean missed;

    public PkxNative(Context context, int pid, int count) {
        this.context = context.getApplicationContext();
        this.pid = pid;
        NetworkSelector.SelectionResult result = NetworkSelector.selectNetworks(this.context, pid, count,
                AdConfig.getInstance(this.context).getNetworks(pid), loaders);
        if (result != null) {
            networks = result.networks;
            timeout = result.timeout;
        }
        for (NativeLoader<Native> loader : loaders.values()) {
            loader.setStateListener(stateListener);
            loader.setDataCallback(dataCallBack);
        }
    }

    public void setPkxCarpListener(PkxListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a refill of every loader, in the list's order. Nothing is delivered.
     */
    public void fill() {
        for (String network : networks) {
            NativeLoader<Native> loader = loaders.get(network);
            if (loader != null) {
                loader.refill();
            }
        }
    }

    /**
     * Delivers one ad: the first network in order that has one, once every network before it has
     * failed or timed out. When all fail, or the summed timeout passes with no ad, onError follows.
     */
    public void load() {
        settled.clear();
        loadPending = true;
        fill();
        handler.removeCallbacks(loadTimeout);
        handler.postDelayed(loadTimeout, timeout);
        handler.post(checkLoad);
    }

    private final Runnable checkLoad = new Runnable() {
        @Override
        public void run() {
            checkLoad(false);
        }
    };

    private final Runnable loadTimeout = new Runnable() {
        @Override
        public void run() {
            checkLoad(true);
        }
    };

    /**
     * Before the timeout, a network still loading holds back the ones after it.
     */
    private void checkLoad(boolean timedOut) {
        if (!loadPending) {
            return;
        }
        for (String network : networks) {
            NativeLoader<Native> loader = loaders.get(network);
            if (loader == null) {
                continue;
            }
            if (loader.getValidCount() > 0 && deliver((Native) loader.fetchAd())) {
                return;
            }
            if (!timedOut && !settled.contains(network)) {
                return;
            }
        }
        loadFailed();
    }

    private boolean deliver(Native ad) {
        if (ad == null) {
            return false;
        }
        loadPending = false;
        handler.removeCallbacks(loadTimeout);
        current = ad;
        PkxListener l = listener;
        if (l != null) {
            l.onLoaded(this);
        }
        return true;
    }

    private void loadFailed() {
        loadPending = false;
        handler.removeCallbacks(loadTimeout);
        PkxListener l = listener;
        if (l != null) {
            l.onError(this, CarpError.NO_FILL_ZC_ERROR);
        }
    }

    /**
     * Takes one ad from the first network in order that has one. The fail count Interstitial
     * reads after a miss is the number of misses in a row before it.
     */
    public Native getCache() {
        Native ad = null;
        for (String network : networks) {
            NativeLoader<Native> loader = loaders.get(network);
            if (loader != null && loader.getValidCount() > 0) {
                ad = (Native) loader.fetchAd();
                if (ad != null) {
                    break;
                }
            }
        }
        AdPreferences prefs = AdPreferences.getInstance(context);
        prefs.setFailCount(pid, ad == null && missed ? prefs.getFailCount(pid) + 1 : 0);
        missed = ad == null;
        return ad;
    }

    public Native getCacheForSpecifiedChannel(String channel) {
        if (channel == null) {
            return null;
        }
        NativeLoader<Native> loader = loaders.get(channel);
        if (loader == null || loader.getValidCount() <= 0) {
            return null;
        }
        return (Native) loader.fetchAd();
    }

    /**
     * Shows the ad load delivered. With a null view, an AdMob native (channel types 4, 8, 22, 23)
     * is shown full screen in InterstitialAlmondActivity, the self-showing types (14, 17, 26, 27,
     * 28, 30) show themselves and any other ad is reported as error 2001. With a view, the ad binds
     * to it.
     */
    public void registerViewForInteraction(View view) {
        Native ad = current;
        if (ad == null) {
            return;
        }
        int type = ad.getAdChannelType();
        if (view != null || type == 14 || type == 17 || type == 26 || type == 27 || type == 28 || type == 30) {
            ad.registerViewForInteraction(view);
            return;
        }
        if (type != 4 && type != 8 && type != 22 && type != 23) {
            dataCallBack.onError(new CarpError(2001, "type " + type + " cannot show itself"));
            return;
        }
        NativeAdManager manager = NativeAdManager.getInstance();
        synchronized (NativeAdManager.class) {
            manager.cacheMap.put(pid, ad);
        }
        Intent intent = new Intent(context, InterstitialAlmondActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("type", Interstitial.ShowType.SCREEN);
        intent.putExtra("orientation", Interstitial.Orientation.AUTO);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            InterstitialAlmondActivity.dismissListener = activityListener;
            dataCallBack.onDisplayed();
        } catch (Exception e) {
            dataCallBack.onError(new CarpError(2001, e.toString()));
        }
    }

    public void destroy() {
        listener = null;
        loadPending = false;
        handler.removeCallbacksAndMessages(null);
        for (NativeLoader<Native> loader : loaders.values()) {
            loader.setStateListener(null);
            loader.setDataCallback(null);
            loader.clearCache();
        }
        loaders.clear();
        current = null;
    }

    private final AdStateListener stateListener = new AdStateListener() {
        @Override
        public void onSuccess(String network, int requestId) {
            handler.post(checkLoad);
        }

        @Override
        public void onFailure(String network, int requestId) {
            settled.add(network);
            handler.post(checkLoad);
        }

        @Override
        public void onTimeout(String network, int requestId) {
            settled.add(network);
            handler.post(checkLoad);
        }
    };

    /**
     * Given to every loader for the ads it makes; forwards their events to the listener.
     */
    private final PkxDataCallBack dataCallBack = new PkxDataCallBack() {
        @Override
        public void onClick() {
            PkxListener l = listener;
            if (l != null) {
                l.onClick(PkxNative.this);
            }
        }

        @Override
        public void onDisplayed() {
            PkxListener l = listener;
            if (l != null) {
                l.onDisplayed(PkxNative.this);
            }
        }

        @Override
        public void onDismissed() {
            PkxListener l = listener;
            if (l != null) {
                l.onDismissed(PkxNative.this);
            }
        }

        @Override
        public void onError(CarpError error) {
            PkxListener l = listener;
            if (l != null) {
                l.onError(PkxNative.this, error);
            }
        }
    };

    /**
     * Told by InterstitialAlmondActivity when the ad this object sent there closes.
     */
    private final InterstitialListener activityListener = new InterstitialListener() {
        @Override
        public void onPresent() {
            dataCallBack.onDisplayed();
        }

        @Override
        public void onClicked() {
            dataCallBack.onClick();
        }

        @Override
        public void onDismissed() {
            dataCallBack.onDismissed();
        }

        @Override
        public void onShowFail(int code) {
            dataCallBack.onError(new CarpError(code, "show failed"));
        }
    };
}
