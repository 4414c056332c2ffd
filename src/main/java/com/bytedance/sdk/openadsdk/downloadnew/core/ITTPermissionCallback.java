package com.bytedance.sdk.openadsdk.downloadnew.core;

/**
 * Hears whether a runtime permission was granted.
 */
public interface ITTPermissionCallback {
    void onGranted();

    /**
     * Gets one denied permission, not the whole set.
     */
    void onDenied(String permission);
}
