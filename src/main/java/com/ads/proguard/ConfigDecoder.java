package com.ads.proguard;

/**
 * The config is plain JSON and is passed on unchanged; nothing else is decoded.
 */
public final class ConfigDecoder {
    private ConfigDecoder() {
    }

    public static String decode(String config) {
        return config;
    }
}
