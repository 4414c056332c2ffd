/*
 * Immutable result of an HTTP call: status, message, length and body stream. The stream is held as
 * given and never read or closed here.
 */
package com.miui.zeus.mimo.sdk;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponse {
    private final int code;
    private final String message;
    private final long contentLength;
    private final InputStream stream;

    public HttpResponse(int code, String message, long contentLength, InputStream stream) {
        this.code = code;
        this.message = message;
        this.contentLength = contentLength;
        this.stream = stream;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getContentLength() {
        return contentLength;
    }

    public InputStream getStream() {
        return stream;
    }

    /**
     * Only 200 counts as success; a 206 partial reply or any other 2xx code returns false.
     */
    public boolean isSuccessful() {
        return code == HttpURLConnection.HTTP_OK;
    }
}
