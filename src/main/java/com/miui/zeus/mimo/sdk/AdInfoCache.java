package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ads handed to a landing page, by the key that its intent carries.
 */
public final class AdInfoCache {
    private static final Map<String, BaseAdInfo> AD_INFOS = new ConcurrentHashMap<>();

    private AdInfoCache() {
    }

    public static void put(String key, BaseAdInfo adInfo) {
        // ConcurrentHashMap rejects a null key or value with NullPointerException.
        AD_INFOS.put(key, adInfo);
    }

    public static BaseAdInfo remove(String key) {
        // Each ad is handed out once, so a second remove for the key gives null.
        return AD_INFOS.remove(key);
    }
}
