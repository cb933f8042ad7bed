// Stand-in for AppLovin's AppLovinSdk: the SDK instance with its ad service, and the test hook that makes a load fail.
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.Deque;

public class AppLovinSdk {

    private static final AppLovinSdk instance = new AppLovinSdk();
    private static final Deque<Integer> loadErrors = new ArrayDeque<>();

    private final AppLovinAdService adService = new AppLovinAdService();

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    // The stand-in needs no start-up: it serves ads from the first call.
    public static void initializeSdk(Context context) {
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /** Test hook: the next loadNextAd fails with this error code. */
    public static void failNextLoad(int errorCode) {
        synchronized (loadErrors) {
            loadErrors.add(errorCode);
        }
    }

    static int takeLoadError() {
        synchronized (loadErrors) {
            Integer errorCode = loadErrors.poll();
            return errorCode == null ? -1 : errorCode;
        }
    }
}
