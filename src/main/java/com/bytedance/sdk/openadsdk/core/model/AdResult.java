package com.bytedance.sdk.openadsdk.core.model;

/**
 * What an ad load brought.
 */
public class AdResult {
}
