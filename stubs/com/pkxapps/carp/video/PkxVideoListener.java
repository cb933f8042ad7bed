// Stand-in for the video SDK's PkxVideoListener: a video's load and play events.
package com.pkxapps.carp.video;

import com.galvotor.CarpError;

public interface PkxVideoListener {
    void onCompleted();

    void onStart();

    void onError(CarpError error);

    void onEnd(CarpResult result);

    void onClick();

    void onPlayable();

    void onClose();
}
