package com.bytedance.sdk.openadsdk.core.listener;

/**
 * The base of the listener wrappers that hand the ad loads' callbacks to the app's listeners.
 */
public abstract class ListenerWrapperBase {
}
