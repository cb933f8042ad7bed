/*
 * Keeps AppUsageTracker's active flag in step with the app's activities. Once its callbacks are
 * registered, a resume sets the flag and a pause clears it, and every other lifecycle event is
 * ignored.
 */
package com.ads.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities: AppUsageTracker is active while one of them is resumed.
 */
public class ActivityTracker {
    private static ActivityTracker sInstance = null;
    public static boolean registered = false;
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Android pauses the old activity before it resumes the next one, so moving between
            // the app's activities ends with active true.
            AppUsageTracker.getInstance().active = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            AppUsageTracker.getInstance().active = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private ActivityTracker() {
    }

    /**
     * Synchronized, so that concurrent first calls still create only one tracker.
     */
    public static synchronized ActivityTracker getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityTracker();
        }
        return sInstance;
    }
}
