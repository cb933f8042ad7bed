/*
 * Performs one blocking HTTP or HTTPS request through java.net and keeps the whole response body
 * in memory. execute opens a new connection, applies method, timeouts, redirect setting and
 * headers, and writes a POST body. It then records status, length and headers in fields and copies
 * the body in 4 KB reads into a byte array. Gzip-encoded bodies are decompressed, and an error
 * status is read from the error stream rather than thrown, so the caller checks HttpResponse's
 * status code.
 */
package com.ads.proguard;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

@SuppressWarnings("unused")
public final class HttpRequest {
    private URL url;
    private String method = HttpMethod.GET.name();
    private int connectTimeout;
    private int readTimeout;
    private Map<String, List<String>> requestHeaders;
    private Map<String, List<String>> responseHeaders;
    private int responseCode = -1;
    private long contentLength = -1;
    private ProgressListener progressListener;
    private boolean cancelled = false;
    private StreamSource streamSource;
    private boolean followRedirects = true;
    public byte[] body;

    public HttpRequest(String url, String method, Map<String,List<String>> headers) throws MalformedURLException {
        // The URL is parsed here, so a malformed string fails at construction with
        // MalformedURLException; both timeouts default to 30 seconds.
        this.url = new URL(url);
        this.method = method;
        this.requestHeaders = headers;
        this.connectTimeout = 30000;
        this.readTimeout = 30000;
    }

    //enums
    public enum HttpMethod {
        POST, GET, HEAD
    }

    /**
     * Returns the number of body bytes written; throws RuntimeException when neither the normal
     * nor the error stream can be opened.
     */
    private long copyResponse(OutputStream outputStream) throws IOException, IllegalStateException {

        //rebuild connection each time
        HttpURLConnection urlConnection = null;
        // For an https URL openConnection yields an HttpsURLConnection, but only the shared
        // HttpURLConnection API is used afterwards.
        if(this.url.toString().startsWith("https://")) {
            urlConnection = (HttpsURLConnection) url.openConnection();
        }else {
            urlConnection = (HttpURLConnection) url.openConnection();
        }

        //build the request
        urlConnection.setInstanceFollowRedirects(followRedirects);
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(readTimeout);
        urlConnection.setRequestMethod(method);
        final Map<String,List<String>> requestHeaders = this.requestHeaders;
        // addRequestProperty keeps earlier values, so a key with several values sends them all.
        if(requestHeaders != null && requestHeaders.size() > 0) {
            for (String key : requestHeaders.keySet()) {
                for (String value : requestHeaders.get(key)) {
                    urlConnection.addRequestProperty(key, value);
                }
            }
        }
        urlConnection.setDoInput(true);
        // Matches only the exact text "POST". With no body set, the URL's query is sent as UTF-8
        // text, e.g. "a=1&b=2" for ...?a=1&b=2; otherwise body is written as raw bytes.
        if(method.equals(HttpMethod.POST.name())) {
            urlConnection.setDoOutput(true);
            PrintWriter writer = null;
            try {
                OutputStream raw = urlConnection.getOutputStream();
                if(this.body == null) {
                    writer = new PrintWriter(new OutputStreamWriter(raw, "UTF-8"), true);
                    writer.print(url != null ? url.getQuery() : null);
                    writer.flush();
                }else {
                    raw.write(this.body);
                    raw.flush();
                }
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }

        //build response
        responseCode = urlConnection.getResponseCode();
        // -1 when the server gives no length.
        contentLength = urlConnection.getContentLength();
        if(urlConnection.getHeaderFields() != null) {
            this.responseHeaders = urlConnection.getHeaderFields();
        }
        InputStream inputStream = null;
        try {
            String encoding = urlConnection.getContentEncoding();
            // contains also accepts values such as "x-gzip".
            if(encoding != null && encoding.contains("gzip")) {
                inputStream = urlConnection.getInputStream();
                // When a StreamSource is set, the compressed data is read from its stream instead
                // of the connection's.
                if(streamSource != null) {
                    urlConnection.getInputStream();
                    inputStream = streamSource.open();
                }
                inputStream = new GZIPInputStream(inputStream);
            } else {
                inputStream = urlConnection.getInputStream();
            }
        } catch (IOException e) {
            // getInputStream throws for error statuses such as 404; the server's error body is
            // then available from the error stream.
            inputStream = urlConnection.getErrorStream();
            if (inputStream == null) {
                throw new RuntimeException("Can't open error stream: " + e.getMessage());
            }
        }

        //pull
        inputStream = new BufferedInputStream(inputStream);
        byte[] buffer = new byte[4096];
        long transferred = 0;
        int count = 0;
        // Reads 4096 bytes at a time until end of stream or cancelled. transferred counts the
        // bytes written. The connection is released also when reading fails.
        try {
            while (!cancelled && count != -1) {
                count = inputStream.read(buffer);
                if (count > 0) {
                    outputStream.write(buffer, 0, count);
                    transferred += count;
                }
            }
        } finally {
            // The connection is released in finally even when a read fails.
            urlConnection.disconnect();
        }
        outputStream.flush();
        return transferred;
    }

    public HttpResponse execute() throws IOException, IllegalStateException {
        // The full body is held in memory, so memory use grows with response size.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        copyResponse(baos);
        return new HttpResponse(responseCode, baos.toByteArray(), responseHeaders);
    }
}
