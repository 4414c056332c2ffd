/*
 * Declares the voice-keyword operations a landing page can ask for: starting and cancelling
 * recognition for an ad, checking whether an ad's keywords are supported, and checking or
 * requesting a permission. Most of these answer with JSON.
 */
package com.bytedance.sdk.openadsdk.core.kws;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.core.WebJsBridge;
import com.bytedance.sdk.openadsdk.core.model.AdMeta;

import org.json.JSONObject;

/**
 * The voice-keyword calls of a landing page.
 */
public interface KwsHandler {
    boolean startKws(Context context, JSONObject jsonObject, AdMeta adMeta);

    void cancelKws();

    JSONObject checkKwsSupport(Context context, JSONObject jsonObject, AdMeta adMeta);

    JSONObject checkPermission(Context context, JSONObject jsonObject);

    JSONObject requestPermission(Activity activity, JSONObject jsonObject, WebJsBridge bridge);
}
