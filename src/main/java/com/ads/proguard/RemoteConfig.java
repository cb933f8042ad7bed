package com.ads.proguard;

/**
 * The configuration comes with init (AdConfig), not from a server, so the environment changes
 * nothing here.
 */
public final class RemoteConfig {
    private RemoteConfig() {
    }

    public static void onEnvironmentChanged() {
    }
}
