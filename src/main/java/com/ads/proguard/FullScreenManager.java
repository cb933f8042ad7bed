package com.ads.proguard;

import android.content.Context;

/**
 * Holds the full-screen ad settings PkxAudience hands on: the pid shown full screen (whose clicks
 * AdmobNativeRequest keeps from the interstitial listener) and the hybrid and protect configs.
 */
public class FullScreenManager {
    private static FullScreenManager sInstance = null;
    private static int fullScreenId;
    public Context context;
    private String hybridConfig;
    private String protectConfig;

    private FullScreenManager() {
    }

    public static synchronized FullScreenManager getInstance() {
        if (sInstance == null) {
            sInstance = new FullScreenManager();
        }
        return sInstance;
    }

    /**
     * Creates the instance; its context stays unset for PkxAudience to fill.
     */
    public static void init(Context context) {
        getInstance();
    }

    /**
     * Called once the attribution SDK has answered; no full-screen setting depends on it.
     */
    public static void onAttribution(Context context) {
    }

    public static void setFullScreenId(int id) {
        fullScreenId = id;
    }

    public void setHybridConfig(String config) {
        hybridConfig = config;
    }

    public void setProtectConfig(String config) {
        protectConfig = config;
    }

    public static void onEnvironmentChanged() {
    }
}
