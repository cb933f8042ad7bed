/*
 * Per-context store holding a set of string keys with the context it was built from; DataQueue
 * creates one.
 */
package com.ads.proguard;

import android.content.Context;

import java.util.HashSet;

public class LocalCache extends ContextualStore {
    static final String logTag = "dh";
    public HashSet<String> keys;
    private Context context;

    public LocalCache(Context context) {
        this.keys = new HashSet();
        this.context = context;
    }
}
