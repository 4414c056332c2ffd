/*
 * Forwards every JavaScript bridge callback, with its event name and JSON payload unchanged, to
 * the WebJsBridge given at construction, and drops the callback when that bridge is null.
 */
package com.bytedance.sdk.openadsdk.core.kws;

import com.bytedance.sdk.openadsdk.core.WebJsBridge;
import com.bytedance.sdk.openadsdk.jsbridge.JsCallback;

import org.json.JSONObject;

public class KwsCallbackForwarder implements JsCallback {
    WebJsBridge callback;

    public KwsCallbackForwarder(WebJsBridge bridge) {
        this.callback = bridge;
    }

    @Override
    public void callback(String event, JSONObject jsonObject) {
        WebJsBridge bridge = this.callback;
        if (bridge != null) {
            bridge.dispatchCallback(event, jsonObject);
        }
    }
}
