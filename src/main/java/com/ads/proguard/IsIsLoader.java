package com.ads.proguard;

import android.content.Context;

/**
 * The "is" network's interstitials ("isis"); like IsbLoader, it has no SDK and always fails.
 */
public class IsIsLoader extends IsbLoader {

    public IsIsLoader(Context context, int sid, long timeout) {
        super(context, sid, timeout);
        network = "isis";
    }
}
