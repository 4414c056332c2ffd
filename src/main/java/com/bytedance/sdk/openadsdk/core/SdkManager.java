package com.bytedance.sdk.openadsdk.core;

/**
 * Holds the data that the app gave the ad network at its start (a JSON string, with the engine's versions).
 */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    /**
     * volatile, so a value set on one thread is seen by readers on any other; it is null until
     * set.
     */
    private volatile String data;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
