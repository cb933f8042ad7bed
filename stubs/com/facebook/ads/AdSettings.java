// Stand-in for Audience Network's AdSettings: SDK settings, and the test hook that makes a load fail.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.Deque;

public class AdSettings {

    private static final Deque<Integer> loadErrors = new ArrayDeque<>();

    // The stand-in writes no debug output.
    public static void turnOnSDKDebugger(Context context) {
    }

    /** Test hook: the next load (banner, interstitial or native) fails with this error code. */
    public static void failNextLoad(int errorCode) {
        synchronized (loadErrors) {
            loadErrors.add(errorCode);
        }
    }

    /** The error failNextLoad set for the load being started, or null when it fills. */
    static AdError takeLoadError() {
        synchronized (loadErrors) {
            Integer errorCode = loadErrors.poll();
            return errorCode == null ? null : new AdError(errorCode, "Load failed with code " + errorCode);
        }
    }
}
