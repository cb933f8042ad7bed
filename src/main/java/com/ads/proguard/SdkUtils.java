/*
 * Static helpers whose only shared state is the application Context stored by setAppContext;
 * getAppContext returns null until that call. The checks return fixed answers when the system data
 * they need is missing: the process check says main process and the network check says offline.
 */
package com.ads.proguard;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.text.TextUtils;

import java.io.Closeable;
import java.util.List;

public final class SdkUtils {
    /**
     * Static and process-wide; the last setAppContext call wins.
     */
    private static Context appContext;

    private SdkUtils() {
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * True unless the running process is known and is not named after the package.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager or no process list, the loop is skipped and the method falls
        // through to true.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    // Exact name match: a process "com.x:remote" under package "com.x" gives
                    // false.
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // Also reached when no entry has this pid.
        return true;
    }

    public static boolean isClassAvailable(String className) {
        try {
            // Also loads and initializes the class; catching Throwable turns linkage and
            // initializer errors into false as well.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Failures on close are swallowed; a null argument does nothing.
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            // A null ConnectivityManager or a denied permission throws inside the try and yields
            // false.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * An item without an image url cannot be shown.
     */
    public static boolean isFiltered(Context context, String imageUrl) {
        // context is unused; both null and "" count as filtered.
        return TextUtils.isEmpty(imageUrl);
    }

    public static void validateSid(int sid) {
        // Zero and negative sids throw.
        if (sid <= 0) {
            throw new IllegalArgumentException("invalid sid " + sid);
        }
    }
}
