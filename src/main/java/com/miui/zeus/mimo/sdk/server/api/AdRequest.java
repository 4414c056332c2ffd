package com.miui.zeus.mimo.sdk.server.api;

import com.miui.zeus.mimo.sdk.AdLoadListener;
import com.miui.zeus.mimo.sdk.server.http.URLParser;

/**
 * A request for ads: where to ask, for which ad slot and source, the caller's config parsed from its URL, and who
 * hears the answer.
 */
public class AdRequest {
    public String url;
    public String tagId;
    public String adSourceId;
    public AdLoadListener listener;
    public URLParser.ParsedUrl adConfig;
}
