package com.xiaomi.onetrack;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OneTrack analytics library: it sends nothing and logs each event it is given.
 */
public class OneTrack {
    private static final String TAG = "OneTrack";

    public enum Mode {
        APP, SDK
    }

    private OneTrack() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setAccessNetworkEnable(Context context, boolean enable) {
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        return new OneTrack();
    }

    public void setCustomPrivacyPolicyAccepted(boolean accepted) {
    }

    public void track(String eventName, Map<String, Object> params) {
        Log.i(TAG, "track " + eventName + " " + params);
    }

    public void adTrack(String eventName, Map<String, Object> params) {
        Log.i(TAG, "adTrack " + eventName + " " + params);
    }

    public void adTrack(String eventName, Map<String, Object> params, List<String> monitorUrls) {
        Log.i(TAG, "adTrack " + eventName + " " + params + " " + monitorUrls);
    }
}
