/*
 * Main-thread helpers: tests whether the caller runs on the main looper and posts Runnables to it
 * through one shared Handler.
 */
package com.ads.proguard;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        // myLooper is null on a thread without a looper, so equals then returns false.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
