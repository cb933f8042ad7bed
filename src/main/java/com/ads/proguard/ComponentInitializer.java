package com.ads.proguard;

import android.content.Context;

/**
 * Start-up hook of the SDK's components. PkxAudience.init starts each component it uses itself,
 * so there is nothing left to start here.
 */
public final class ComponentInitializer {
    private ComponentInitializer() {
    }

    public static void init(Context context) {
    }
}
