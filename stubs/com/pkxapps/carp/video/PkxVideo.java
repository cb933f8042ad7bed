// Stand-in for the video SDK's PkxVideo: load() answers on the main looper with onPlayable (or onError after
// PkxVideoSDK.failNextLoad); a loaded video plays once, on any channel, in the stand-in ad screen
// (standin.AdScreenActivity): onStart when shown, onClick on a tap of its text, and onCompleted, onEnd, onClose
// when closed.
package com.pkxapps.carp.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvotor.CarpError;

import standin.AdScreenActivity;

public class PkxVideo {

    private final int id;
    private volatile PkxVideoListener listener;
    private volatile boolean loaded;

    PkxVideo(int id) {
        this.id = id;
    }

    public void setListener(PkxVideoListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void load() {
        final int errorCode = PkxVideoSDK.takeLoadError();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode < 0) {
                    loaded = true;
                }
                PkxVideoListener l = listener;
                if (l == null) {
                    return;
                }
                if (errorCode < 0) {
                    l.onPlayable();
                } else {
                    l.onError(new CarpError(errorCode, "Load failed with code " + errorCode));
                }
            }
        });
    }

    public boolean isCarpPlayable() {
        return loaded;
    }

    public boolean isCarpPlayable(String channel) {
        return loaded;
    }

    public void playCarp(Context context) {
        play(context, null);
    }

    public void playCarp(Context context, String channel) {
        play(context, channel);
    }

    private void play(Context context, final String channel) {
        if (!loaded) {
            if (listener != null) {
                listener.onError(CarpError.NO_FILL_ZC_ERROR);
            }
            return;
        }
        loaded = false;
        String text = "Video " + id + (channel == null ? "" : " on " + channel);
        AdScreenActivity.show(context, text, new AdScreenActivity.Events() {
            @Override
            public void onShown() {
                if (PkxVideoSDK.callback != null) {
                    PkxVideoSDK.callback.onStartShow();
                }
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onClicked() {
                if (PkxVideoSDK.callback != null) {
                    PkxVideoSDK.callback.onClick(id, channel);
                }
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onClosed() {
                PkxVideoListener l = listener;
                if (l != null) {
                    l.onCompleted();
                    l.onEnd(new CarpResult());
                    l.onClose();
                }
            }
        });
    }
}
