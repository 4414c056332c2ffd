package com.bytedance.sdk.openadsdk.core;

/**
 * The int constant is compiled into its callers, so they must be rebuilt when it changes.
 */
public final class SdkConfig {
    // The build of this ad network code.
    public static final int versionCode = 5438;

    private SdkConfig() {
    }
}
