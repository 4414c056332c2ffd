package com.bytedance.sdk.openadsdk.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/**
 * The page's side of the JS bridge: the page calls a method by name with JSON parameters; while the bridge is
 * enabled, its delegate answers and the answer goes back through the {@link JsCallback}.
 */
public class WebBridge {
    public static final String JS_NAME = "WebBridge";

    private final JsCallback jsCallback;
    private final Set<String> methods;
    private final Delegate delegate;
    private final boolean restricted;
    /**
     * volatile, because setEnabled runs on the app's threads while call runs on the WebView's own
     * thread.
     */
    private volatile boolean enabled = true;

    private WebBridge(JsCallback jsCallback, Set<String> methods, Delegate delegate, boolean restricted) {
        this.jsCallback = jsCallback;
        this.methods = methods;
        this.delegate = delegate;
        this.restricted = restricted;
    }

    // With restricted set, the page may only call the methods of the set.
    public static WebBridge create(Context context, WebView webView, JsCallback jsCallback,
                                   KwsEventCallback eventCallback, Set<String> methods, Delegate delegate, boolean restricted) {
        WebBridge bridge = new WebBridge(jsCallback, methods, delegate, restricted);
        if (webView != null) {
            // Registered under JS_NAME, the name the page's script uses; without a WebView the
            // bridge is not exposed.
            webView.addJavascriptInterface(bridge, JS_NAME);
        }
        return bridge;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @JavascriptInterface
    public void call(String method, String params) throws JSONException {
        // An unrestricted bridge passes any method to the delegate; a restricted one needs a set
        // that lists it, so a null set allows none.
        if (!enabled || delegate == null || (restricted && (methods == null || !methods.contains(method)))) {
            return;
        }
        // Null params become an empty object, while malformed JSON throws JSONException out of
        // call.
        JSONObject result = delegate.handle(method, params == null ? new JSONObject() : new JSONObject(params));
        if (jsCallback != null) {
            jsCallback.callback(method, result);
        }
    }

    /**
     * Answers the page's calls.
     */
    public interface Delegate {
        JSONObject handle(String method, JSONObject params);
    }
}
