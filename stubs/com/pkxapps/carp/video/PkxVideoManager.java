// Stand-in for the video SDK's PkxVideoManager: one PkxVideo per video id.
package com.pkxapps.carp.video;

import android.content.Context;
import android.util.SparseArray;

public class PkxVideoManager {

    private static final SparseArray<PkxVideo> videos = new SparseArray<>();

    public static PkxVideo getVideo(Context context, int id) {
        synchronized (videos) {
            PkxVideo video = videos.get(id);
            if (video == null) {
                video = new PkxVideo(id);
                videos.put(id, video);
            }
            return video;
        }
    }
}
