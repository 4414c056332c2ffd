/*
 * Runs an HttpRequest and returns the outcome as an HttpResponse.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

public interface HttpExecutor {
    HttpResponse execute(HttpRequest request);
}
