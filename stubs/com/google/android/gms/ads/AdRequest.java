// Stand-in for Google Mobile Ads' AdRequest: a request for one ad; holds the test hook that makes a load fail.
package com.google.android.gms.ads;

import java.util.ArrayDeque;
import java.util.Deque;

public final class AdRequest {

    private static final Deque<Integer> loadErrors = new ArrayDeque<>();

    /** Test hook: the next load (native, banner or interstitial) fails with this error code. */
    public static void failNextLoad(int errorCode) {
        synchronized (loadErrors) {
            loadErrors.add(errorCode);
        }
    }

    /** The error code failNextLoad set for the load being started, or -1 when it fills. */
    public static int takeLoadError() {
        synchronized (loadErrors) {
            Integer errorCode = loadErrors.poll();
            return errorCode == null ? -1 : errorCode;
        }
    }

    public static final class Builder {
        // The stand-in serves every device and page alike, so neither setting changes what loads.
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setContentUrl(String url) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
