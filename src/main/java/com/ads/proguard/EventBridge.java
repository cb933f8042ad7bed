/*
 * Holds per-context event state: an attribute map, a set of active keys, an empty callback
 * implementation and a main-looper Handler for posting work to the UI thread.
 */
package com.ads.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;

public class EventBridge extends ContextualStore {
    private static final String logTag = "dl";
    private HashMap<String, Object> attributes;
    private Context context;
    private EventCallback callback;
    private Handler handler;
    private HashSet<String> activeKeys;

    public EventBridge(Context context) {
        this.activeKeys = new HashSet();
        this.attributes = new HashMap();
        this.callback = new EventCallback() {
        };
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }
}
