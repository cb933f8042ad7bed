/*
 * Holds the status code, raw body bytes and headers of a finished request; getBodyText decodes the
 * body as UTF-8.
 */
package com.ads.proguard;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public final class HttpResponse {
    public int statusCode;
    public Map<String,List<String>> headers;
    public byte[] body;

    public HttpResponse(int statusCode, byte[] body, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }

    public final String getBodyText() {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run.
            return new String(this.body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
