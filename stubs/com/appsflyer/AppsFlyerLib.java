// Stand-in for the AppsFlyer attribution SDK (4.x API): keeps what it is handed, sends nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String devKey;
    public AppsFlyerConversionListener conversionListener;
    public boolean tracking;
    public String customerUserId;
    /** Tracked event names, in order; trackedValues holds each one's values (null for none). */
    public final List<String> trackedEvents = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> trackedValues = new CopyOnWriteArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void startTracking(Application application) {
        tracking = true;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        trackedEvents.add(eventName);
        trackedValues.add(eventValues);
    }
}
