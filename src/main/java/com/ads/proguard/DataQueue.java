/*
 * Process-wide holder that builds one LocalCache and one EventBridge on the application context,
 * next to an in-memory queue of Data items and a lock object.
 */
package com.ads.proguard;

import android.content.Context;

import com.galvotor.entity.Data;

import java.util.LinkedList;

public class DataQueue {
    private static final String logTag = "dk";
    private static DataQueue instance;
    private Context context;
    private EventBridge eventBridge;
    private LinkedList<Data> dataQueue = new LinkedList();
    public LocalCache localCache;
    private Object lock = new Object();

    private DataQueue(Context context) {
        this.context = context;
        this.localCache = new LocalCache(context);
        this.eventBridge = new EventBridge(context);
    }

    public static DataQueue getInstance(Context context) {
        synchronized (DataQueue.class) {
            if (instance == null) {
                // The application context avoids keeping an Activity alive; the first caller's
                // context is used and later arguments are ignored.
                instance = new DataQueue(context.getApplicationContext());
            }
            return instance;
        }
    }
}
