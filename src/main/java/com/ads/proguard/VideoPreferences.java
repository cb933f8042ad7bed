package com.ads.proguard;

import android.content.Context;

public final class VideoPreferences {
    /**
     * Stores value under "key_vsdk_sid_" plus sid; sid 12 gives "key_vsdk_sid_12". Any exception is
     * ignored.
     */
    public static void saveSid(Context context, int sid, String value) {
        try {
            context.getSharedPreferences("video_pref_def",
                    Context.MODE_PRIVATE)
                    .edit()
                    .putString(
                            "key_vsdk_sid_".concat(Integer.toString(sid)),
                            value).apply();
        } catch (Exception e) {
        }
    }
}
