package com.bykv.vk.openvk.api.proto;

/**
 * Values by integer key, handed across a plug-in bridge.
 */
public interface ValueSet {
    /**
     * Values come back untyped, so the caller casts to the type the key holds.
     */
    Object get(int key);
}
