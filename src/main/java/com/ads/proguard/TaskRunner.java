package com.ads.proguard;

/**
 * Runs a task later on the main looper, also when called there.
 */
public final class TaskRunner {
    private TaskRunner() {
    }

    public static void execute(Runnable runnable) {
        ThreadUtils.post(runnable);
    }
}
