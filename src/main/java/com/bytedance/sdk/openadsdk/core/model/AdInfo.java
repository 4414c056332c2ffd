package com.bytedance.sdk.openadsdk.core.model;

/**
 * What an ad load asked for.
 */
public class AdInfo {
}
