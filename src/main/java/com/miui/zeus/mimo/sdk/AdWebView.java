/*
 * Extends the landing-page web view so that it owns at most one JsDownloadBridge at a time. The
 * bridge is created on first use and handed both to callers and to the superclass through
 * getLPJsCallee. Ad info and download IDs are forwarded to it, and destroy releases it, so the
 * next call creates a fresh bridge.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.zeus.landingpage.sdk.LPWebView;
import com.miui.zeus.landingpage.sdk.js.LPJsCallee;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class AdWebView extends LPWebView {

    /**
     * Created lazily by getJsBridge; null before first use and again after destroy.
     */
    private JsDownloadBridge jsCallee;

    public AdWebView(Context context) {
        super(context);
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * The context only matters on the first call; later calls return the existing bridge whatever
     * context is passed.
     */
    public JsDownloadBridge getJsBridge(Context context) {
        if (jsCallee == null) {
            jsCallee = new JsDownloadBridge(context, this);
        }
        return jsCallee;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (jsCallee != null) {
            jsCallee.onDestroy();
            jsCallee = null;
        }
    }

    @Override
    public LPJsCallee getLPJsCallee(Context context) {
        return getJsBridge(context);
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        JsDownloadBridge jsBridge = getJsBridge(getContext());
        if (jsBridge != null) {
            jsBridge.setAdInfo(adInfo);
        }
    }

    public void setDownloadID(String downloadID) {
        JsDownloadBridge jsBridge = getJsBridge(getContext());
        if (jsBridge != null) {
            jsBridge.bindListener(downloadID);
        }
    }


}
