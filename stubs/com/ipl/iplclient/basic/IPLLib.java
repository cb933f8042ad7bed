// Stand-in for the IPL UA/event client: keeps its config, UA listener, start and reported events, sends nothing.
package com.ipl.iplclient.basic;

import android.content.Context;

import com.ads.proguard.UaListener;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IPLLib {

    public static Config config;
    public static UaListener uaListener;
    public static boolean started;
    public static final List<JSONObject> reported = new CopyOnWriteArrayList<>();

    public static void init(Config newConfig, UaListener listener) {
        config = newConfig;
        uaListener = listener;
    }

    public static void applicationStarted() {
        started = true;
    }

    public static void reportJson(JSONObject json) {
        reported.add(json);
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
