package com.ads.proguard;

import android.content.Context;

/**
 * Switches from the config's "switches" object, 0 when unset.
 */
public final class SwitchConfig {
    private SwitchConfig() {
    }

    public static int getValue(Context context, String key) {
        return AdConfig.getInstance(context).switches.optInt(key, 0);
    }
}
