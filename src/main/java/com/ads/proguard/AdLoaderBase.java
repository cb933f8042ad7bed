package com.ads.proguard;

import android.content.Context;

import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;

/**
 * State shared by the loaders. The fields are set before a subclass's field initializers run.
 * loading marks a running round, requested a round started at least once, loadFailed a failed
 * last round.
 */
public abstract class AdLoaderBase implements NativeLoader<Native> {
    protected Context context;
    protected int sid;
    /**
     * Passed back to the state listener; it is the sid.
     */
    protected int requestId;
    protected long timeout;
    protected volatile boolean loading;
    protected volatile boolean requested;
    protected volatile boolean loadFailed;
    protected volatile AdStateListener stateListener;
    protected volatile PkxDataCallBack dataCallback;

    public AdLoaderBase(Context context, int sid, long timeout) {
        this.context = context;
        this.sid = sid;
        this.requestId = sid;
        this.timeout = timeout;
    }

    @Override
    public void setStateListener(AdStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void setDataCallback(PkxDataCallBack callback) {
        this.dataCallback = callback;
    }
}
