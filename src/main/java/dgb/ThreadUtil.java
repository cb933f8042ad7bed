package dgb;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread for all SDK work (tasks run one after another, in the order posted) and the
 * main looper for UI tasks. Delays are in milliseconds.
 */
public final class ThreadUtil {
    private static final ScheduledExecutorService worker =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "dgb-worker");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private ThreadUtil() {
    }

    public static void postWorker(Runnable runnable) {
        worker.execute(runnable);
    }

    public static void postWorkerDelay(Runnable runnable, int delay) {
        worker.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public static void postUI(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postUIDelay(Runnable runnable, int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }
}
