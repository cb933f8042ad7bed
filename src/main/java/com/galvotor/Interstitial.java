/*
 * Loads and shows full-screen ads for one placement id, choosing between a video ad, a native ad
 * and a promo fallback. The constructor builds a PkxNative wired to pkxListener, may build a
 * PromoInterstitial, and uses PlacementConfig and wifi state to decide whether video rotation is
 * on. fill() preloads whatever the current rotation slot names, and show() later presents it
 * inside a TaskRunner runnable. The slot is a counter kept in AdCounter that indexes placements
 * and moves on after each show. checkFillAllowed and checkShowAllowed gate on times kept in
 * AdPreferences, including "key_last_show_time", which is written when an ad closes.
 */
package com.galvotor;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.galvotor.entity.strategy.Native;
import com.ads.proguard.AdCounter;
import com.ads.proguard.AdEventTracker;
import com.ads.proguard.AdPreferences;
import com.ads.proguard.AdReporter;
import com.ads.proguard.SdkUtils;
import com.ads.proguard.NativeAdManager;
import com.ads.proguard.PlacementConfig;
import com.ads.proguard.SwitchConfig;
import com.ads.proguard.TaskRunner;
import com.pkxapps.carp.video.CarpResult;
import com.pkxapps.carp.video.PkxVideo;
import com.pkxapps.carp.video.PkxVideoListener;
import com.pkxapps.carp.video.PkxVideoManager;
import com.pkxou.promo.sf.interstitial.InterstitialPromoListener;
import com.pkxou.promo.sf.interstitial.PromoInterstitial;
import com.pkxou.promo.sf.stump.Sf;

import java.util.HashMap;
import java.util.Map;

public class Interstitial {
    /**
     * Maps placement codes ending in "i" to the channel names passed to
     * getCacheForSpecifiedChannel. It is static and shared by every instance, and its keys are
     * also what isSupported checks.
     */
    private static final Map<String, String> channelMap = new HashMap<>();

    static {
        channelMap.put("gi", "admobis");
        channelMap.put("ali", "alis");
        channelMap.put("fi", "fbis");
        channelMap.put("ii", "isis");
        channelMap.put("di", "adxis");
    }

    private Context context;
    private int pid;
    private PkxNative nativeAd;
    private PkxVideo video;
    private HandlerThread videoThread;
    private PromoInterstitial promoInterstitial;

    private String[] placements;
    private volatile boolean videoEnabled;
    private InterstitialListener listener;

    private Native cachedNative;
    private CtaArea ctaArea;

    /**
     * Delegates with a count of 1, which is handed to PkxNative.
     */
    public Interstitial(Context context, int pid) {
        this(context, pid, 1);
    }

    public Interstitial(Context context, int pid, int count) {
        // Keeps the application context rather than the caller's context, because it is reused
        // from the show runnable and to start InterstitialAlmondActivity.
        this.context = context.getApplicationContext();
        this.pid = pid;

        nativeAd = new PkxNative(context, pid, count);
        nativeAd.setPkxCarpListener(pkxListener);

        // Only the pid equal to the stored "idle" int preloads its native ad here, and only when
        // checkFillAllowed passes. Other pids wait for fill().
        if (this.pid == AdPreferences.getInstance(this.context).getInt("idle", 0)) {
            if (checkFillAllowed()) {
                nativeAd.fill();
            }
        }

        // The promo object is created only if the switch is on now. fill and showPromo check
        // isPromoEnabled again, so a later switch-off stops it being used.
        if (isPromoEnabled()) {
            promoInterstitial = new PromoInterstitial(context);
            promoInterstitial.source = "is_no_ad";
        }
        int adType = PlacementConfig.getAdType(context, pid);
        int mode = PlacementConfig.getMode(context, pid);
        boolean wifiConnected = AdCounter.isWifiConnected(this.context);
        placements = PlacementConfig.getPlacements(context, pid);

        // Video rotation is off when the ad type or mode is 0, when mode is 1 and wifi is off,
        // when mode is 2 and wifi is on, or when the first placement is empty. For example, mode 1
        // with wifi off gives videoEnabled false, and show() then always takes the native path.
        // Indexing placements[0] assumes the array has at least one entry.
        if (adType == 0 || mode == 0 || (mode == 1 && !wifiConnected) || (mode == 2 && wifiConnected) || TextUtils.isEmpty(placements[0])) {
            videoEnabled = false;
            return;
        }

        videoEnabled = true;
        // A video object exists only when videoId is positive. videoEnabled can therefore be true
        // while video is null, and "v" slots then fall back to a native fill in fill() and to
        // failure code 1001 in show().
        int videoId = PlacementConfig.getVideoId(context, pid);
        if (videoId > 0) {
            videoThread = new HandlerThread("iv", Process.THREAD_PRIORITY_BACKGROUND);
            videoThread.start();
            video = PkxVideoManager.getVideo(context, videoId);
            video.setListener(new PkxVideoListener() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onStart() {
                    AdEventTracker.trackEvent(Interstitial.this.context, pid, "660");
                    if (listener != null) {
                        listener.onPresent();
                    }
                }

                @Override
                public void onError(CarpError error) {
                }

                @Override
                public void onEnd(CarpResult result) {
                }

                @Override
                public void onClick() {
                    if (listener != null) {
                        listener.onClicked();
                    }
                }

                @Override
                public void onPlayable() {
                }

                @Override
                public void onClose() {
                    // Records the close time. The last-show gap in checkShowAllowed measures from
                    // this value.
                    AdPreferences.getInstance(Interstitial.this.context).putLong("key_last_show_time", System.currentTimeMillis());
                    if (listener != null) {
                        listener.onDismissed();
                    }
                }
            });
        }
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void fill() {
        // The fill start is tracked before gating, so fills that are blocked are still counted.
        AdEventTracker.trackFillStart(context, pid);
        if (!checkFillAllowed()) {
            return;
        }

        if (promoInterstitial != null && isPromoEnabled()) {
            promoInterstitial.load();
            promoInterstitial.setListener(promoListener);
        }

        if (videoEnabled) {
            // Reads the slot without moving the counter. Only show() advances it, so fill preloads
            // the same source that the next show will use.
            String currentPlacement = getCurrentPlacement();
            // A "v" slot with a video object bumps "goaa_frequently_times" and loads the video.
            // Any other slot, including a "v" slot with no video object, fills the native ad.
            if (currentPlacement.endsWith("v") && video != null) {
                AdPreferences.getInstance(context).increment("goaa_frequently_times");
                AdReporter.recordFill(context, currentPlacement);
                AdEventTracker.trackFillEvent(context, pid, "905");
                video.load();
            } else {
                nativeAd.fill();
            }
        } else {
            nativeAd.fill();
        }
    }

    public void show() {
        AdEventTracker.trackShowStart(context, pid);
        // Failure codes passed to onShowFail: 2001 when showing is gated or the ad cannot be
        // presented, 1000 when there is no network, and 1001 when no ad is available.
        if (!checkShowAllowed()) {
            if (listener != null) {
                listener.onShowFail(2001);
            }
            return;
        }

        // Everything after gating runs in this runnable, and the listener callbacks below are made
        // from inside it.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (!SdkUtils.isNetworkAvailable(context)) {
                    AdEventTracker.trackEvent(context, pid, "909");
                    if (listener != null) {
                        listener.onShowFail(1000);
                    }
                    return;
                }

                // With rotation off, the counter is not advanced.
                if (!videoEnabled) {
                    showNativeAd(Interstitial.this);
                    return;
                }

                String currentPlacement = getCurrentPlacement();
                // channel is null for codes that channelMap lacks, such as every "v" code.
                String channel = channelMap.get(currentPlacement);
                if (currentPlacement.endsWith("v")) {

                    // Tries the slot's own channel first, then any playable video. If neither
                    // plays, it reports 1001 and falls back to promo code 1.
                    if (video != null && video.isCarpPlayable(currentPlacement)) {
                        AdReporter.recordShow(context, currentPlacement);
                        if (currentPlacement.equals("gv")) {
                            AdEventTracker.trackEvent(context, pid, "601");
                        } else if (currentPlacement.equals("fv")) {
                            AdEventTracker.trackEvent(context, pid, "634");
                        } else if (currentPlacement.equals("uv")) {
                            AdEventTracker.trackEvent(context, pid, "603");
                        } else if (currentPlacement.equals("iv")) {
                            AdEventTracker.trackEvent(context, pid, "635");
                        } else if (currentPlacement.equals("av")) {
                            AdEventTracker.trackEvent(context, pid, "640");
                        }
                        video.playCarp(context, currentPlacement);

                    } else if (video != null && video.isCarpPlayable()) {//指定渠道不可播放时，改播其他可播放的广告
                        AdEventTracker.trackEvent(context, pid, "647");
                        video.playCarp(context);

                    } else {
                        if (listener != null) {
                            listener.onShowFail(1001);
                        }
                        AdEventTracker.trackEvent(context, pid, "639");

                        showPromo(1);
                    }

                    // The counter advances after every "v" attempt, whether or not anything
                    // played. For placements {"gv","gi"}: counter 0 shows "gv" and becomes 1, the
                    // next show uses "gi" and sets 2, and after that getCurrentPlacement resets 2
                    // to 0.
                    AdCounter.setCounter(context, AdCounter.getCounter(context) + 1);
                } else if (currentPlacement.endsWith("i")) {
                    // A native cached for this slot's channel is shown directly and then dropped.
                    // Without one, the generic showNativeAd path is used.
                    cachedNative = nativeAd.getCacheForSpecifiedChannel(channel);
                    if (cachedNative != null) {
                        cachedNative.registerViewForInteraction(null);
                        cachedNative = null;
                    } else {
                        showNativeAd(Interstitial.this);
                    }

                    AdCounter.setCounter(context, AdCounter.getCounter(context) + 1);
                } else if (currentPlacement.equalsIgnoreCase("n")) {
                    if (listener != null) {
                        listener.onShowFail(2001);
                    }

                    AdEventTracker.trackEvent(context, pid, "622");

                    AdCounter.setCounter(context, AdCounter.getCounter(context) + 1);
                }
            }
        });
    }

    /**
     * The listener is cleared last, so callbacks arriving after destroy find it null and skip it.
     */
    public void destroy() {
        nativeAd.destroy();
        if (video != null) {
            video.clearListener();
        }
        if (videoThread != null) {
            videoThread.quit();
        }
        // This removes only this pid's ad from cacheMap. The lock matches the one used in
        // showNativeAd.
        NativeAdManager manager = NativeAdManager.getInstance();
        synchronized (NativeAdManager.class) {
            manager.cacheMap.remove(pid);
        }
        listener = null;
    }

    /**
     * Wraps any counter past the last index back to 0 and stores the reset, so other instances
     * that share AdCounter see it too.
     */
    private String getCurrentPlacement() {
        int counter = AdCounter.getCounter(context);
        if (counter > placements.length - 1) {
            AdCounter.setCounter(context, 0);
            counter = 0;
        }
        return placements[counter];
    }

    public static boolean isSupported(String channel) {
        return channelMap.containsKey(channel);
    }

    public void setCTAArea(CtaArea ctaArea) {
        this.ctaArea = ctaArea;
    }

    public PkxNative getPkxNative() {
        return nativeAd;
    }

    /**
     * Gating applies only to the "idle" pid, and every other pid is always allowed. Fill status 0
     * blocks. Status 1 also applies the first-launch and cold-start gaps, given in seconds. Any
     * other status allows the fill. For example, with a gap of 60 and first start 30 s ago, 30000
     * < 60000, so the fill is blocked.
     */
    private boolean checkFillAllowed() {
        AdPreferences preferences = AdPreferences.getInstance(context);
        if (this.pid == preferences.getInt("idle", 0)) {
            String type = preferences.getBoolean("org_user") ? "org" : "non";
            int fillStatus = PlacementConfig.getFillStatus(context, pid, type);
            if (fillStatus == 0) {
                if (type.equals("org")) {
                    AdEventTracker.trackFillEvent(context, pid, "911");
                } else {
                    AdEventTracker.trackFillEvent(context, pid, "913");
                }
                return false;
            } else if (fillStatus == 1) {
                int firstLaunchGap = PlacementConfig.getFirstStartLimit(context, pid, type);
                if (firstLaunchGap != 0) {
                    long diffFirstLaunch = System.currentTimeMillis() - preferences.getLong("key_first_start_time");
                    // diff >= 0 ignores the gap when the stored time is in the future, such as
                    // after a clock change.
                    if (diffFirstLaunch >= 0 && firstLaunchGap * 1000L > diffFirstLaunch) {
                        if (type.equals("org")) {
                            AdEventTracker.trackFillEvent(context, pid, "912");
                        } else {
                            AdEventTracker.trackFillEvent(context, pid, "914");
                        }
                        return false;
                    }
                }

                int coldStartGap = PlacementConfig.getStartLimit(context, pid, type);
                if (coldStartGap != 0) {
                    long diff = System.currentTimeMillis() - preferences.getLong("key_start_time");
                    // A stored start time of 0 or less is treated as never recorded, so the gap is
                    // skipped.
                    if (preferences.getLong("key_start_time") > 0 && diff >= 0 && coldStartGap * 1000L > diff) {
                        if (type.equals("org")) {
                            AdEventTracker.trackFillEvent(context, pid, "915");
                        } else {
                            AdEventTracker.trackFillEvent(context, pid, "916");
                        }

                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Unlike fill gating, fill status 0 blocks only the "idle" pid. The first-launch, cold-start
     * and last-show gaps are checked for every other pid and every fill status. The event codes
     * differ from the fill checks so the two can be told apart.
     */
    private boolean checkShowAllowed() {
        AdPreferences preferences = AdPreferences.getInstance(context);
        String type = preferences.getBoolean("org_user") ? "org" : "non";
        if (this.pid == preferences.getInt("idle", 0) && PlacementConfig.getFillStatus(context, pid, type) == 0) {
            if (type.equals("org")) {
                AdEventTracker.trackEvent(context, pid, "911");
            } else {
                AdEventTracker.trackEvent(context, pid, "913");
            }
            return false;
        } else {
            int firstLaunchGap = PlacementConfig.getFirstStartLimit(context, pid, type);
            if (firstLaunchGap != 0) {
                long diffFirstLaunch = System.currentTimeMillis() - preferences.getLong("key_first_start_time");
                if (diffFirstLaunch >= 0 && firstLaunchGap * 1000L > diffFirstLaunch) {
                    if (type.equals("org")) {
                        AdEventTracker.trackEvent(context, pid, "624");
                    } else {
                        AdEventTracker.trackEvent(context, pid, "626");
                    }
                    return false;
                }
            }

            int coldStartGap = PlacementConfig.getStartLimit(context, pid, type);
            if (coldStartGap != 0) {
                long diff = System.currentTimeMillis() - preferences.getLong("key_start_time");
                if (preferences.getLong("key_start_time") > 0 && diff >= 0 && coldStartGap * 1000L > diff) {
                    if (type.equals("org")) {
                        AdEventTracker.trackEvent(context, pid, "627");
                    } else {
                        AdEventTracker.trackEvent(context, pid, "628");
                    }

                    return false;
                }
            }

            int lastShowGap = PlacementConfig.getLastShowLimit(context, pid, type);
            if (lastShowGap != 0) {
                long diff = System.currentTimeMillis() - preferences.getLong("key_last_show_time");
                // Example: with a gap of 30 and the last ad closed 10 s ago, 10000 < 30000, so the
                // show is blocked.
                if (preferences.getLong("key_last_show_time") > 0 && diff >= 0 && lastShowGap * 1000L > diff) {
                    if (type.equals("org")) {
                        AdEventTracker.trackEvent(context, pid, "623");
                    } else {
                        AdEventTracker.trackEvent(context, pid, "625");
                    }
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * For the "idle" pid this only calls nativeAd.load(), if showing is allowed. The ad then
     * appears through pkxListener.onLoaded, and no failure is reported here. Other pids show the
     * native ad already cached.
     */
    static void showNativeAd(Interstitial interstitial) {
        if (interstitial.pid == AdPreferences.getInstance(interstitial.context).getInt("idle", 0)) {
            if (interstitial.checkShowAllowed()) {
                if (interstitial.nativeAd != null) {
                    interstitial.nativeAd.load();
                }
            }
            return;
        }
        Native cache = interstitial.nativeAd.getCache();
        if (cache == null) {
            if (interstitial.listener != null) {
                interstitial.listener.onShowFail(1001);
            }
            // The fail count picks a different event for 0, 1 and 2. Higher counts track nothing
            // but still report 1001 and try promo code 2.
            int failCount = AdPreferences.getInstance(interstitial.context).getFailCount(interstitial.pid);
            if (failCount == 0) {
                AdEventTracker.trackEvent(interstitial.context, interstitial.pid, "600");
            } else if (failCount == 1) {
                AdEventTracker.trackEvent(interstitial.context, interstitial.pid, "672");
            } else if (failCount == 2) {
                AdEventTracker.trackEvent(interstitial.context, interstitial.pid, "673");
            }
            interstitial.showPromo(2);
        } else {
            int adChannelType = cache.getAdChannelType();
            switch (adChannelType) {
                // 这些渠道类型通过InterstitialAlmondActivity展示
                case 4:
                case 8:
                case 23:
                case 22:
                    // The cache is stored under the pid, and the pid travels in the intent.
                    // destroy removes this entry under the same lock.
                    NativeAdManager manager = NativeAdManager.getInstance();
                    synchronized (NativeAdManager.class) {
                        manager.cacheMap.put(interstitial.pid, cache);
                    }
                    Intent intent = new Intent(interstitial.context, InterstitialAlmondActivity.class);
                    intent.putExtra("pid", interstitial.pid);
                    intent.putExtra("type", ShowType.SCREEN);
                    intent.putExtra("CTAArea", interstitial.ctaArea);
                    intent.putExtra("orientation", Orientation.AUTO);
                    // The new-task flag is needed because the activity is started from the
                    // application context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        interstitial.context.startActivity(intent);
                        AdEventTracker.trackEvent(interstitial.context, interstitial.pid, "651");
                        if (interstitial.listener != null) {
                            interstitial.listener.onPresent();
                        }
                        // The listener is handed to the activity through a static field after a
                        // successful start, so dismiss reaches this instance's listener.
                        InterstitialAlmondActivity.dismissListener = interstitial.listener;
                    } catch (Exception e) {
                        AdEventTracker.trackEvent(interstitial.context, interstitial.pid, "652");
                        if (interstitial.listener != null) {
                            interstitial.listener.onShowFail(2001);
                        }
                        interstitial.showPromo(3);
                    }
                    break;
                // 这些渠道类型自行展示
                case 17:
                case 14:
                case 26:
                case 27:
                case 28:
                case 30:
                    cache.registerViewForInteraction(null);
                    break;
                // Channel types not listed above cannot be presented: report 2001, track the
                // event, and try promo code 4.
                default:
                    if (interstitial.listener != null) {
                        interstitial.listener.onShowFail(2001);
                    }
                    AdEventTracker.trackEvent(interstitial.context, interstitial.pid, "650");
                    interstitial.showPromo(4);
            }
        }
    }

    /**
     * The tracked code is "70" followed by the reason, so code 3 (activity start failed) tracks
     * "703". The promo shows only if it has loaded and the switch is still on.
     */
    private void showPromo(int code) {
        if (promoInterstitial != null && promoInterstitial.isReadyToShow()) {
            if (isPromoEnabled()) {
                AdEventTracker.trackPromoEvent(context, pid, "70" + code);
                promoInterstitial.show();
            }
        }
    }

    /**
     * Switch value 1 enables promos for organic users only, 2 for non-organic users only, and 3
     * for everyone. Any other value disables them.
     */
    private boolean isPromoEnabled() {
        AdPreferences pref = AdPreferences.getInstance(context);
        boolean isUserOrg = pref.getBoolean("org_user");
        int config = SwitchConfig.getValue(context, "key_dl_is_switch_no");
        return (config == 1 && isUserOrg) || (config == 2 && !isUserOrg) || config == 3;
    }

    /**
     * Bridges native ad events to InterstitialListener. onLoaded registers the view straight away,
     * so a load leads directly to display.
     */
    private PkxListener pkxListener = new PkxListener() {
        @Override
        public void onDismissed(PkxNative ad) {
            // Same close timestamp as the video onClose, so both ad kinds feed the last-show gap.
            AdPreferences.getInstance(context).putLong("key_last_show_time", System.currentTimeMillis());
            if (listener != null) {
                listener.onDismissed();
            }
        }

        @Override
        public void onError(PkxNative ad, CarpError error) {
            if (listener != null) {
                listener.onShowFail(1001);
            }
        }

        @Override
        public void onDisplayed(PkxNative ad) {
            if (listener != null) {
                listener.onPresent();
            }
        }

        @Override
        public void onLoaded(PkxNative ad) {
            ad.registerViewForInteraction(null);
        }

        @Override
        public void onClick(PkxNative ad) {
            if (listener != null) {
                listener.onClicked();
            }
        }
    };

    /**
     * Set on the promo in fill(). Every callback is empty, so promo events don't reach
     * InterstitialListener.
     */
    private InterstitialPromoListener promoListener = new InterstitialPromoListener() {
        @Override
        public void onError(Sf ad, CarpError error) {
        }

        @Override
        public void onLoaded(Sf ad) {
        }

        @Override
        public void onClicked(Sf ad) {

        }

        @Override
        public void onDismissed(Sf ad) {

        }

        @Override
        public void onDisplayed(Sf ad) {

        }
    };

    /**
     * Sent to InterstitialAlmondActivity as the "CTAArea" extra, from the value set by setCTAArea
     * (null if never set).
     */
    public enum CtaArea {
        DEFAULT, SELECTED, STRICT
    }

    public enum Orientation {
        AUTO, PORTRAIT, LANDSCAPE
    }

    public enum ShowType {
        NORMAL, SCREEN
    }
}
