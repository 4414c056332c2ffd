package com.miui.zeus.mimo.sdk.server.api;

import com.miui.zeus.mimo.sdk.AdLoadListener;

/**
 * A request for ads: where to ask, for which ad slot and source, and who hears the answer.
 */
public class AdRequest {
    public String url;
    public String tagId;
    public String adSourceId;
    public AdLoadListener listener;
}
