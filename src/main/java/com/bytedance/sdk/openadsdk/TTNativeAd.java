package com.bytedance.sdk.openadsdk;

/**
 * A native ad.
 */
public interface TTNativeAd {
}
