package com.bytedance.sdk.openadsdk.core.track;

import com.xiaomi.ad.mediation.sdk.afl;

/**
 * Logs each runtime permission request: its start and its result with the time it took.
 */
public final class PermissionTracker {
    private static final String TAG = "PermissionTracker";
    private static final PermissionTracker INSTANCE = new PermissionTracker();
    private volatile long startTime;

    private PermissionTracker() {
    }

    public static PermissionTracker getInstance() {
        return INSTANCE;
    }

    public void onRequestStart() {
        // One shared start time: if requests overlap, each result measures from the latest start.
        startTime = System.currentTimeMillis();
        afl.b(TAG, "request start");
    }

    public void onRequestResult(int result) {
        afl.b(TAG, "request result:" + result + " in " + (System.currentTimeMillis() - startTime) + "ms");
    }
}
