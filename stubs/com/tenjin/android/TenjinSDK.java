// Stand-in for the Tenjin attribution SDK: keeps its key and connection, sends nothing; a deeplink
// query answers on the main looper, successful once connected, with no deeplink data.
package com.tenjin.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class TenjinSDK {

    private static TenjinSDK instance;

    public final String apiKey;
    public volatile boolean connected;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null || !instance.apiKey.equals(apiKey)) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    public void connect() {
        connected = true;
    }

    public void getDeeplink(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(connected, false, new HashMap<String, String>());
            }
        });
    }
}
