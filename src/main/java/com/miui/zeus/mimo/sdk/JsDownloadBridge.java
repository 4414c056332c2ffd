package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.landingpage.sdk.js.LPJsCallee;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * The landing page's JS callee: it holds the page's ad and the id of the app's download listener.
 */
public class JsDownloadBridge implements LPJsCallee {
    private BaseAdInfo adInfo;
    private String listenerId;

    /**
     * Neither the context nor the web view is kept.
     */
    public JsDownloadBridge(Context context, AdWebView webView) {
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void bindListener(String listenerId) {
        this.listenerId = listenerId;
    }

    // The page is gone: its listener is let go.
    public void onDestroy() {
        // The registry drops the app's listener. The id is cleared, so a second onDestroy does
        // nothing.
        if (listenerId != null) {
            DownloadListenerRegistry.getInstance().unregister(listenerId);
            listenerId = null;
        }
        adInfo = null;
    }
}
