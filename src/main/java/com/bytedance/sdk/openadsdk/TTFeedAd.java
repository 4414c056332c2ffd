package com.bytedance.sdk.openadsdk;

/**
 * A feed ad.
 */
public interface TTFeedAd {
}
