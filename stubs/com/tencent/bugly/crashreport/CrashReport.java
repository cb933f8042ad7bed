// Stand-in for the Tencent Bugly crash-report SDK: keeps its set-up and the exceptions posted, sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashReport {

    public static String appId;
    public static boolean debug;
    public static UserStrategy strategy;
    public static final List<Throwable> caughtExceptions = new CopyOnWriteArrayList<>();

    public static void initCrashReport(Context context, String id, boolean isDebug, UserStrategy userStrategy) {
        appId = id;
        debug = isDebug;
        strategy = userStrategy;
    }

    public static void postCatchedException(Throwable throwable) {
        caughtExceptions.add(throwable);
    }

    public static class UserStrategy {

        public String appVersion;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String version) {
            appVersion = version;
        }
    }
}
