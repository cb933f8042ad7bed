package com.galvotor;

/**
 * Events of one ad, set on it with Native.setPkxCarpListener or handed to it by its loader.
 */
public interface PkxDataCallBack {
    void onClick();

    void onDisplayed();

    void onDismissed();

    void onError(CarpError error);
}
