// Stand-in for the maker's video SDK entry (PkxVideoSDK): start-up, the app-wide show/click callback, and the
// test hook that makes a video load fail. The stand-in serves every channel and device alike, so the config and
// the test settings change nothing.
package com.pkxapps.carp.video;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.Deque;

public class PkxVideoSDK {

    public interface Callback {
        void onStartShow();

        void onClick(int boomType, String boomId);
    }

    private static final Deque<Integer> loadErrors = new ArrayDeque<>();
    static volatile Callback callback;

    public static void init(Context context, String pidsJson) {
    }

    public static void setCallback(Callback newCallback) {
        callback = newCallback;
    }

    public static void setBoomTestDeviceId(String deviceId) {
    }

    public static void setBoomTestUnitId(boolean testUnitId) {
    }

    /** Test hook: the next PkxVideo.load fails with this error code. */
    public static void failNextLoad(int errorCode) {
        synchronized (loadErrors) {
            loadErrors.add(errorCode);
        }
    }

    static int takeLoadError() {
        synchronized (loadErrors) {
            Integer errorCode = loadErrors.poll();
            return errorCode == null ? -1 : errorCode;
        }
    }
}
