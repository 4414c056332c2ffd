/*
 * Answers the web page's questions about keyword-spotting support and microphone permission.
 * buildKwsResult reports result 1 only when the ad has a kws model and the plugin bridge exists.
 * checkPermissionByJson and requestPermission dispatch on a JSON "type" field, and they recognise
 * only 1, the RECORD_AUDIO permission. Requests finish asynchronously: the page receives a
 * kwsRecordAudioResult event with result 1 when granted, 2 when denied within 300 ms, and 0 when
 * denied later.
 */
package com.bytedance.sdk.openadsdk.core.kws;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.PluginBridges;
import com.bytedance.sdk.openadsdk.core.PreferenceProvider;
import com.bytedance.sdk.openadsdk.core.WebJsBridge;
import com.bytedance.sdk.openadsdk.core.model.AdMeta;
import com.bytedance.sdk.openadsdk.core.permission.PermissionChecker;
import com.bytedance.sdk.openadsdk.core.request.PermissionRequester;
import com.bytedance.sdk.openadsdk.core.track.PermissionTracker;
import com.bytedance.sdk.openadsdk.downloadnew.core.ITTPermissionCallback;
import com.xiaomi.ad.mediation.sdk.afl;
import com.xiaomi.ad.mediation.sdk.agu;

import org.json.JSONException;
import org.json.JSONObject;

public class KwsManager {

    /** 检测具备麦克风权限 */
    public static boolean hasAudioPermission() {
        return PermissionChecker.getInstance().hasPermission("android.permission.RECORD_AUDIO");
    }

    /**
     * A null context counts as no permission.
     */
    public static boolean hasAudioPermission(Context context) {
        if (context == null) {
            return false;
        }
        return PermissionChecker.getInstance().hasPermission(context, "android.permission.RECORD_AUDIO");
    }

    /**
     * Any exception while building or sending the event, including one from a null bridge, is
     * caught and logged.
     */
    private void sendResult(WebJsBridge bridge, int result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            bridge.sendEvent("kwsRecordAudioResult", jsonObject);
        } catch (Exception e) {
            afl.f("ext_kws", "sendResult:" + e.getMessage());
        }
    }

    public static JSONObject getAudioPermissionInfo(Context context) {
        if (PluginBridges.getBridge(10001) == null) {
            afl.b("ext_kws", "----kws null-----");
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Encodes the permission as 2 when granted and 1 when not, unlike the 1/0 results used
            // elsewhere in this class.
            jsonObject.putOpt("record_audio", hasAudioPermission(context) ? 2 : 1);
            return jsonObject;
        } catch (JSONException e) {
            afl.f("ext_kws", e.getMessage());
            return null;
        }
    }

    /** 构造kws结果 */
    public JSONObject buildKwsResult(AdMeta adMeta) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null adMeta throws here and is caught, which leaves an empty object with no result
            // key.
            if (adMeta.getKwsModel() == null || PluginBridges.getBridge(10001) == null) {
                jsonObject.put("result", 0);
                afl.b("ext_kws", "not include kws");
                return jsonObject;
            }
            jsonObject.put("result", 1);
        } catch (Exception e) {
            afl.f("ext_kws", "use:" + e.getMessage());
        }
        return jsonObject;
    }

    public JSONObject checkPermissionByJson(Context context, JSONObject jsonObject) {
        if (context == null || jsonObject == null) {
            return new JSONObject();
        }
        // A missing type becomes -1, which checkPermissionByType treats as unknown and answers
        // with result 0.
        return checkPermissionByType(context, jsonObject.optInt("type", -1));
    }

    private JSONObject checkPermissionByType(Context context, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (type == 1) {
                // The check without a context and the check with a context must both pass; if
                // either fails the result is 0.
                if (!hasAudioPermission() || !hasAudioPermission(context)) {
                    afl.b("ext_kws", "no permission");
                } else {
                    jsonObject.put("result", 1);
                    return jsonObject;
                }
            } else {
                afl.b("ext_kws", "unknown type:" + type);
            }
            jsonObject.put("result", 0);
        } catch (Exception e) {
            afl.f("ext_kws", e.getMessage());
        }
        return jsonObject;
    }

    /** 获取运行时权限 */
    public void requestPermission(Activity activity, JSONObject jsonObject, WebJsBridge bridge) {
        if (activity == null || jsonObject == null) {
            afl.b("ext_kws", "permission not request");
        } else {
            requestPermissionByType(activity, jsonObject.optInt("type", -1), bridge);
        }
    }

    private void requestPermissionByType(Activity activity, int type, WebJsBridge bridge) {
        afl.b("ext_kws", "requestPermission begin");
        // Only type 1 fills the single slot; any other type leaves it null and returns before
        // tracking or prompting.
        String[] permissions = new String[1];
        if (type == 1) {
            permissions[0] = "android.permission.RECORD_AUDIO";
        }
        if (TextUtils.isEmpty(permissions[0])) {
            afl.b("ext_kws", "requestPermission return");
            return;
        }
        agu preferences = PreferenceProvider.getDefault();
        PermissionTracker.getInstance().onRequestStart();
        // Captured so onDenied can measure how long the denial took.
        Long startTime = System.currentTimeMillis();
        PermissionRequester.request(activity, permissions, new ITTPermissionCallback() {
            @Override
            public void onGranted() {
                afl.b("ext_kws", "requestPermission onGranted");
                KwsManager.this.sendResult(bridge, 1);
            }

            @Override
            public void onDenied(String permission) {
                long elapsed = System.currentTimeMillis() - startTime.longValue();
                afl.b("ext_kws", "requestPermission onDenied:" + elapsed);
                int result = 0;
                // A denial arriving less than 300 ms after the request, for example at 120 ms,
                // gives result 2 and stores 100 under record_audio_count; at 300 ms or later the
                // result is 0.
                if (elapsed < 300) {
                    result = 2;
                    preferences.a("record_audio_count", 100);
                }
                KwsManager.this.sendResult(bridge, result);
                PermissionTracker.getInstance().onRequestResult(result);
            }
        });
    }
}
