package com.bytedance.sdk.openadsdk;

/**
 * A native express ad.
 */
public interface TTNativeExpressAd {
}
