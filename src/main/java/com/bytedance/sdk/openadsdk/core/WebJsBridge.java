/*
 * Builds a javascript: URL that calls a page-global function only if the page defines it, then
 * runs that URL in the WebView on the main thread. sendEvent and dispatchCallback differ only in
 * which global function they target.
 */
package com.bytedance.sdk.openadsdk.core;

import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.core.kws.KwsController;

import org.json.JSONObject;

/**
 * The native side of a landing page's JS bridge: it sends events and call answers to the page's script.
 */
public class WebJsBridge {
    private static final String EVENT_FUNCTION = "onNativeEvent";
    private static final String CALLBACK_FUNCTION = "onNativeCallback";

    private final WebView webView;
    private volatile KwsController kwsController;

    public WebJsBridge(WebView webView) {
        this.webView = webView;
    }

    public void setKwsController(KwsController kwsController) {
        this.kwsController = kwsController;
    }

    public void sendEvent(String event, JSONObject params) {
        evaluate(EVENT_FUNCTION, event, params);
    }

    public void dispatchCallback(String event, JSONObject params) {
        evaluate(CALLBACK_FUNCTION, event, params);
    }

    private void evaluate(String function, String event, JSONObject params) {
        // For event "ready" with null params the script is
        // javascript:window.onNativeEvent&&window.onNativeEvent("ready",{}); the && guard keeps a
        // page without the function from throwing, and quote makes the event a JS string literal.
        final String script = "javascript:window." + function + "&&window." + function + "("
                + JSONObject.quote(event) + "," + (params == null ? "{}" : params.toString()) + ")";
        // Posted to the main looper because WebView must be called on its UI thread, which lets
        // callers send from any thread.
        MainHandlerProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
