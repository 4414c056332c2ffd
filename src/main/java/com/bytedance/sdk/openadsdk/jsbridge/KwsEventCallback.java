package com.bytedance.sdk.openadsdk.jsbridge;

/**
 * Hears the voice-keyword plug-in's results: a recognition with its code, an end with its message.
 */
public interface KwsEventCallback {
    /**
     * The overloads differ only by the type of their second parameter.
     */
    void onResult(boolean success, int code);

    void onResult(boolean success, String message);
}
