/*
 * A process-wide singleton map from id to listener, backed by ConcurrentHashMap so any thread can
 * register or unregister; registering an id again replaces its listener, and a null id or listener
 * throws NullPointerException.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The apps' download listeners of landing pages, by the id that the page's intent carries.
 */
public final class DownloadListenerRegistry {
    private static final DownloadListenerRegistry INSTANCE = new DownloadListenerRegistry();
    private final Map<String, BaseMimoDownloadListener> listeners = new ConcurrentHashMap<>();

    private DownloadListenerRegistry() {
    }

    public static DownloadListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String id, BaseMimoDownloadListener listener) {
        listeners.put(id, listener);
    }

    public void unregister(String id) {
        listeners.remove(id);
    }
}
