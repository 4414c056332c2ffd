package com.bytedance.sdk.openadsdk.jsbridge;

import org.json.JSONObject;

/**
 * Hands the answer of a page's call back to the page.
 */
public interface JsCallback {
    /**
     * In WebBridge, event is the name of the method the page called.
     */
    void callback(String event, JSONObject jsonObject);
}
