package com.bytedance.sdk.openadsdk.core;

import com.bykv.vk.openvk.api.proto.Bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bridges of the plug-ins that were loaded, by plug-in id; the loader registers each one.
 */
public final class PluginBridges {
    private static final Map<Integer, Bridge> BRIDGES = new ConcurrentHashMap<>();

    private PluginBridges() {
    }

    public static Bridge getBridge(int id) {
        // Gives null for an id never registered or since cleared.
        return BRIDGES.get(id);
    }

    public static void register(int id, Bridge bridge) {
        // ConcurrentHashMap takes no null values, so a null bridge unregisters the id instead.
        if (bridge == null) {
            BRIDGES.remove(id);
        } else {
            BRIDGES.put(id, bridge);
        }
    }
}
