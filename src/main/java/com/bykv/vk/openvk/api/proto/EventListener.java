package com.bykv.vk.openvk.api.proto;

/**
 * Hears a plug-in's events.
 */
public interface EventListener {
    /**
     * The returned values are the answer to the plug-in for this event.
     */
    ValueSet onEvent(int eventType, Result result);
}
