package com.galvotor;

/**
 * Implemented by the game. onShowFail codes: 1000 no network, 1001 nothing to show, 2001 not
 * allowed or not showable.
 */
public interface InterstitialListener {
    void onPresent();

    void onClicked();

    void onDismissed();

    void onShowFail(int code);
}
