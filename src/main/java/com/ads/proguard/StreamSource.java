/*
 * Supplies an InputStream; when set on HttpRequest, a gzip response is decompressed from this
 * stream instead of the connection's.
 */
package com.ads.proguard;

import java.io.InputStream;

public interface StreamSource {
    InputStream open();
}
