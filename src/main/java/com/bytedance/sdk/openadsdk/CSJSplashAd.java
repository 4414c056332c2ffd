package com.bytedance.sdk.openadsdk;

/**
 * A splash ad of the newer splash API.
 */
public interface CSJSplashAd {
}
