/*
 * Updates the tracker's used time, then posts a new copy of itself on the tracker's handler one
 * hour later, so the update repeats hourly while that looper runs.
 */
package com.ads.proguard;

import android.text.format.DateUtils;

final class DelayedUsageRefreshTask implements Runnable {
    final AppUsageTracker tracker;

    DelayedUsageRefreshTask(AppUsageTracker appUsageTracker) {
        this.tracker = appUsageTracker;
    }

    public final void run() {
        this.tracker.updateUsedTime();
        this.tracker.handler.postDelayed(new DelayedUsageRefreshTask(this.tracker), DateUtils.HOUR_IN_MILLIS);
    }
}
