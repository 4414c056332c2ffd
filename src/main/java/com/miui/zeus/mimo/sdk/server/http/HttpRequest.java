package com.miui.zeus.mimo.sdk.server.http;

import com.miui.zeus.mimo.sdk.StringPair;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for {@link com.miui.zeus.mimo.sdk.HttpClientImpl}.
 */
public class HttpRequest {
    public enum Method {
        GET, POST
    }

    private final String url;
    private final String diagnosisTag;
    private final boolean downloadRequest;
    private final List<StringPair> headers = new ArrayList<>();
    private final List<StringPair> params = new ArrayList<>();
    private Method method = Method.GET;

    private HttpRequest(String url, String diagnosisTag, boolean downloadRequest) {
        this.url = url;
        this.diagnosisTag = diagnosisTag;
        this.downloadRequest = downloadRequest;
    }

    // The request id is the tag under which failures are handed to diagnosis.
    public static HttpRequest create(String url, String requestId, boolean isDownload) {
        return new HttpRequest(url, requestId, isDownload);
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public List<StringPair> getHeaders() {
        return headers;
    }

    public List<StringPair> getParams() {
        return params;
    }

    public void addParam(String name, String value) {
        params.add(new StringPair(name, value));
    }

    public boolean isDownloadRequest() {
        return downloadRequest;
    }

    public String getDiagnosisTag() {
        return diagnosisTag;
    }
}
