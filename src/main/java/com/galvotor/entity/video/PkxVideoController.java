package com.galvotor.entity.video;

/**
 * Video controls of an ad. No ad in this SDK has video controls, so every getVideoController
 * returns null.
 */
public interface PkxVideoController {
}
