/*
 * Sends an ad request as a POST to the base URL joined with the request's path, and turns the
 * outcome into a Result. An HTTP error, a missing or empty response, or a body that fails to parse
 * becomes a MimoAdError. A parsed AdResponse is a success even when its own code marks an error.
 */
package com.miui.zeus.mimo.sdk.server;

import android.content.Context;

import com.miui.zeus.mimo.sdk.HttpClientImpl;
import com.miui.zeus.mimo.sdk.HttpResponse;
import com.miui.zeus.mimo.sdk.Logger;
import com.miui.zeus.mimo.sdk.Result;
import com.miui.zeus.mimo.sdk.StreamUtils;
import com.miui.zeus.mimo.sdk.server.api.AdRequest;
import com.miui.zeus.mimo.sdk.server.api.AdResponse;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;
import com.miui.zeus.mimo.sdk.server.http.URLParser;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.nio.charset.StandardCharsets;

/**
 * Asks the ad server for ads: the request's URL is taken relative to the server's base URL.
 */
public class MimoAdServer {
    private static final String TAG = "MimoAdServer";
    /**
     * Negative codes keep these local failures apart from HTTP status codes, which are positive.
     */
    private static final int ERROR_NO_RESPONSE = -1;
    private static final int ERROR_BAD_RESPONSE = -2;
    private static final String PARAM_TAG_ID = "tagId";
    private static final String PARAM_AD_SOURCE_ID = "adSourceId";
    private static final String PARAM_PACKAGE_NAME = "packageName";

    private final String baseUrl;

    public MimoAdServer(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Result<AdResponse> requestAd(Context context, URLParser.ParsedUrl parsedUrl, AdRequest adRequest) {
        // The base URL and the path are joined as plain strings, so one of them has to carry the
        // slash between them.
        HttpRequest request = HttpRequest.create(baseUrl + adRequest.url, adRequest.tagId, false);
        request.setMethod(HttpRequest.Method.POST);
        addParam(request, PARAM_TAG_ID, adRequest.tagId);
        addParam(request, PARAM_AD_SOURCE_ID, adRequest.adSourceId);
        // The package name from the parsed config wins. When the config or its name is missing,
        // the app's own package name is sent.
        addParam(request, PARAM_PACKAGE_NAME, parsedUrl != null && parsedUrl.packageName != null
                ? parsedUrl.packageName : context.getPackageName());
        HttpResponse response = new HttpClientImpl().execute(request);
        if (response == null) {
            return Result.failure(new MimoAdError(ERROR_NO_RESPONSE, "no response from the ad server"));
        }
        if (!response.isSuccessful()) {
            return Result.failure(new MimoAdError(response.getCode(), response.getMessage()));
        }
        // A response without a stream counts as an empty one.
        byte[] body = response.getStream() != null ? StreamUtils.readBytes(response.getStream()) : null;
        if (body == null) {
            return Result.failure(new MimoAdError(ERROR_BAD_RESPONSE, "empty response from the ad server"));
        }
        try {
            return Result.success(AdResponse.parse(new String(body, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Logger.error(TAG, "Bad ad response", e);
            return Result.failure(new MimoAdError(ERROR_BAD_RESPONSE, "bad response from the ad server"));
        }
    }

    private static void addParam(HttpRequest request, String name, String value) {
        if (value != null) {
            request.addParam(name, value);
        }
    }
}
