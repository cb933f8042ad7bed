/*
 * Lazily creates one shared instance that wraps a single worker thread, so tasks run in submission
 * order and never two at once.
 */
package com.ads.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a background thread.
 */
public final class TaskExecutor {
    private static TaskExecutor sInstance = null;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    /**
     * synchronized so concurrent first calls still create one instance.
     */
    public static synchronized TaskExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new TaskExecutor();
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
