package com.bytedance.sdk.openadsdk;

/**
 * A reward video ad.
 */
public interface TTRewardVideoAd {
}
