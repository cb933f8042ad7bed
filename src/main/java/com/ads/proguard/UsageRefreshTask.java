/*
 * Updates the tracker's used time once, then schedules DelayedUsageRefreshTask on the tracker's
 * handler an hour later, which keeps repeating the update hourly.
 */
package com.ads.proguard;

import android.text.format.DateUtils;

public final class UsageRefreshTask implements Runnable {
    final AppUsageTracker tracker;

    public UsageRefreshTask(AppUsageTracker appUsageTracker) {
        this.tracker = appUsageTracker;
    }

    public final void run() {
        this.tracker.updateUsedTime();
        this.tracker.handler.postDelayed(new DelayedUsageRefreshTask(this.tracker), DateUtils.HOUR_IN_MILLIS);
    }
}
