package com.galvotor;

/**
 * Events of a PkxNative: one ad delivered by load, a load or show error, and the shown ad's
 * display, dismissal and click.
 */
public interface PkxListener {
    void onLoaded(PkxNative ad);

    void onError(PkxNative ad, CarpError error);

    void onDisplayed(PkxNative ad);

    void onDismissed(PkxNative ad);

    void onClick(PkxNative ad);
}
