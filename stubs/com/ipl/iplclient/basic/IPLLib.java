// Stand-in for the IPL UA/event client: keeps its config, UA listener and start, sends nothing.
package com.ipl.iplclient.basic;

import android.content.Context;

import com.ads.proguard.UaListener;

public class IPLLib {

    public static Config config;
    public static UaListener uaListener;
    public static boolean started;

    public static void init(Config newConfig, UaListener listener) {
        config = newConfig;
        uaListener = listener;
    }

    public static void applicationStarted() {
        started = true;
    }

    public static class Config {

        public final Context context;
        public String environment;
        public boolean showLog;
        public boolean debug;
        public String channel;
        public String appKey;
        public long firstInitTime;
        public boolean reportEnabled;

        public Config(Context context) {
            this.context = context;
        }
    }
}
