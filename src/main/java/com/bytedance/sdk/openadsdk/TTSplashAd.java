package com.bytedance.sdk.openadsdk;

/**
 * A splash ad.
 */
public interface TTSplashAd {
}
