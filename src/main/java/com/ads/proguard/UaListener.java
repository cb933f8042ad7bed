package com.ads.proguard;

/**
 * Receives the user-acquisition JSON that IPLLib reports.
 */
public interface UaListener {
    void onUaJson(String json);
}
