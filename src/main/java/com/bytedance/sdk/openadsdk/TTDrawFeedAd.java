package com.bytedance.sdk.openadsdk;

/**
 * A draw feed ad.
 */
public interface TTDrawFeedAd {
}
