/*
 * Receives reports from a network client: a failure by task id, an event per request URL, and each
 * request's method, parsed URL, ip, host name, path, ttfb and params.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.http.URLParser;

public interface ReportCallback {
    void onFailure(String taskId, String message);

    void onEvent(String requestsUrl, String message);

    void onRequest(
            String requestsUrl, String method, URLParser.ParsedUrl url, String ip, String hostName, String path,
            long ttfb, String params);
}
