/*
 * Connects the web page's keyword-spotting requests to the plugin reached through
 * PluginBridges.getBridge(10001). The constructor asks that plugin for an instance only when the
 * ad carries a kws model. startKws and cancelKws pass that instance back on each call and do
 * nothing without it. initKws registers this controller on the WebJsBridge and starts an async
 * model download unless the files on disk already verify, and startKws later requires those
 * verified files. Support and permission queries go to a lazily created KwsManager and return an
 * empty JSON object when the plugin bridge is absent.
 */
package com.bytedance.sdk.openadsdk.core.kws;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.core.PluginBridges;
import com.bytedance.sdk.openadsdk.core.WebJsBridge;
import com.bytedance.sdk.openadsdk.core.model.AdMeta;
import com.bytedance.sdk.openadsdk.jsbridge.JsCallback;
import com.bytedance.sdk.openadsdk.jsbridge.KwsEventCallback;
import com.bytedance.sdk.openadsdk.jsbridge.WebBridge;
import com.xiaomi.ad.mediation.sdk.a;
import com.xiaomi.ad.mediation.sdk.afl;

import java.io.File;
import java.util.Set;

import org.json.JSONObject;

public class KwsController implements KwsHandler {
    private KwsManager kwsManager;
    private WebBridge adapter;
    private KwsEventCallback eventCallback;
    /**
     * Stays null when the ad has no kws model, when the plugin bridge is missing, or when creation
     * threw; in each of these cases startKws returns false and cancelKws returns early.
     */
    private Object kwsInstance;

    /**
     * Built on first use and not synchronized, so concurrent first calls could each create one.
     */
    private KwsManager getKwsManager() {
        if (kwsManager == null) {
            kwsManager = new KwsManager();
        }
        return kwsManager;
    }

    public KwsController(AdMeta adMeta) {
        if (adMeta == null || adMeta.getKwsModel() == null) {
            return;
        }
        // Any Throwable from the plugin call is caught so a failing plugin cannot break
        // construction; kwsInstance then stays null.
        try {
            Bridge bridge = PluginBridges.getBridge(10001);
            if (bridge != null) {
                // 1003: create the plugin's kws instance
                this.kwsInstance = bridge.call(1003, null, Object.class);
            }
        } catch (Throwable th) {
            afl.b("ext_kws", "kws instance:" + th.getMessage());
        }
    }

    public WebBridge getAdapter() {
        return adapter;
    }

    /**
     * The adapter is created once and starts disabled. Later calls reuse it and ignore their
     * context, view and delegate, but still replace eventCallback, which the next startKws wraps
     * in a new KwsEventListener.
     */
    public WebBridge initAdapter(Context context, WebView webView, JsCallback jsCallback, KwsEventCallback eventCallback, Set<String> set, WebBridge.Delegate delegate) {
        if (adapter == null) {
            adapter = WebBridge.create(context, webView, jsCallback, eventCallback, set, delegate, true);
            adapter.setEnabled(false);
        }
        this.eventCallback = eventCallback;
        return adapter;
    }

    @Override
    public boolean startKws(Context context, JSONObject jsonObject, AdMeta adMeta) {
        Bridge bridge = PluginBridges.getBridge(10001);
        if (bridge == null || this.kwsInstance == null || jsonObject == null) {
            afl.b("ext_kws", "start kws null");
            return false;
        }
        boolean modelValid = KwsFiles.isModelValid(context, adMeta);
        File reqDir = KwsFiles.getReqDir(context, adMeta);
        // The files must match their expected hashes and the per-request directory must exist,
        // because its absolute path is what the plugin receives.
        if (modelValid && reqDir != null && reqDir.exists()) {
            // A missing kws_keyword sends an empty string, and a missing kws_timeout sends 5000.
            String keyword = jsonObject.optString("kws_keyword", "");
            // 1001: start kws with instance, context, model dir, keyword, timeout and listener
            Boolean started = bridge.call(1001, a.a().a(5, this.kwsInstance).a(2, context).a(6, reqDir.getAbsolutePath()).a(3, keyword).a(4, jsonObject.optLong("kws_timeout", 5000L)).a(7, new KwsEventListener(this.eventCallback)).b(), Boolean.class);
            afl.b("ext_kws", "start kws :" + started);
            return started.booleanValue();
        }
        afl.b("ext_kws", "start kws false:" + modelValid);
        return false;
    }

    @Override
    public void cancelKws() {
        Bridge bridge = PluginBridges.getBridge(10001);
        if (bridge == null || this.kwsInstance == null) {
            afl.b("ext_kws", "cancel is null");
            return;
        }
        // 1002: cancel the running kws instance
        bridge.call(1002, a.a().a(5, this.kwsInstance).b(), Void.class);
    }

    public void initKws(final Context context, final WebJsBridge bridge, final AdMeta adMeta, final String source) {
        Bridge pluginBridge = PluginBridges.getBridge(10001);
        if (adMeta == null || adMeta.getKwsModel() == null || pluginBridge == null) {
            afl.b("ext_kws", "dont need init kws:" + (pluginBridge == null));
            return;
        }
        // Registered before the model check, so the bridge holds this controller even when the
        // files are already valid and no download starts.
        bridge.setKwsController(this);
        boolean modelValid = KwsFiles.isModelValid(context, adMeta);
        afl.b("ext_kws", source + "_kwsDiffModeValid:" + modelValid);
        if (modelValid) {
            return;
        }
        KwsFiles.startDownloadAsync(context, adMeta, bridge);
    }

    @Override
    public JSONObject checkKwsSupport(Context context, JSONObject jsonObject, AdMeta adMeta) {
        if (PluginBridges.getBridge(10001) == null) {
            return new JSONObject();
        }
        return getKwsManager().buildKwsResult(adMeta);
    }

    @Override
    public JSONObject checkPermission(Context context, JSONObject jsonObject) {
        if (PluginBridges.getBridge(10001) != null) {
            return getKwsManager().checkPermissionByJson(context, jsonObject);
        }
        return new JSONObject();
    }

    @Override
    public JSONObject requestPermission(Activity activity, JSONObject jsonObject, WebJsBridge bridge) {
        if (PluginBridges.getBridge(10001) != null) {
            getKwsManager().requestPermission(activity, jsonObject, bridge);
        }
        // Returns an empty object at once; the actual outcome reaches the page later as a
        // kwsRecordAudioResult event.
        return new JSONObject();
    }
}
