package com.galvotor;

/**
 * Told by PkxMediaView when a touch on it ends.
 */
public interface PkxMediaCallBack {
    void onClick();
}
