package com.bytedance.sdk.openadsdk;

/**
 * A full-screen video ad.
 */
public interface TTFullScreenVideoAd {
}
