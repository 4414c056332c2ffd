/*
 * Reference-counts the socket clients of one URL: each processRequest borrows the shared
 * SocketResponder, creating it for the first client, and the last client to finish stops and drops
 * it, so the next request builds a fresh one. The responder's events go to an internal dispatcher
 * that passes them to every registered listener; failures thrown while processing are also sent
 * through it before being rethrown.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.videocache.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The clients of one proxied URL: they share one {@link SocketResponder} over the URL's source and cache file.
 */
public class CacheEntry {
    /**
     * Clients now inside processRequest; changed only under the object's lock and read without it
     * by getClientCount.
     */
    private final AtomicInteger clientCount = new AtomicInteger(0);
    /**
     * Copy-on-write, so listeners can be added or removed while the dispatcher is iterating.
     */
    private final List<ProxyCacheListener> listeners = new CopyOnWriteArrayList<>();
    private final String url;
    private final CacheConfig config;
    private final String subDir;
    /**
     * Null while no client is active; assigned only under the lock.
     */
    private volatile SocketResponder responder;

    private final ProxyCacheListener dispatcher = new ProxyCacheListener() {
        @Override
        public void onSuccess(File cacheFile, String url, int percent) {
            for (ProxyCacheListener listener : listeners) {
                listener.onSuccess(cacheFile, url, percent);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            for (ProxyCacheListener listener : listeners) {
                listener.onFailure(t);
            }
        }
    };

    public CacheEntry(String url, CacheConfig config) {
        this(url, config, null);
    }

    public CacheEntry(String url, CacheConfig config, String subDir) {
        this.url = ProxyUtils.checkNotNull(url);
        this.config = ProxyUtils.checkNotNull(config);
        this.subDir = subDir;
    }

    public void processRequest(ResponseHeaders request, Socket socket) throws ProxyCacheException, IOException {
        SocketResponder current = startProcessRequest();
        try {
            current.processRequest(request, socket);
        } catch (ProxyCacheException | IOException e) {
            dispatcher.onFailure(e);
            throw e;
        } finally {
            finishProcessRequest();
        }
    }

    private synchronized SocketResponder startProcessRequest() throws ProxyCacheException {
        if (responder == null) {
            responder = newResponder();
        }
        clientCount.incrementAndGet();
        return responder;
    }

    private synchronized void finishProcessRequest() {
        // With two clients, the first finish drops the count to 1 and keeps the responder; the
        // second drops it to 0 and stops it. After shutdown resets the count, a request still
        // running takes it below zero, which the <= 0 test still treats as no clients.
        if (clientCount.decrementAndGet() <= 0 && responder != null) {
            responder.stop();
            responder = null;
        }
    }

    public void registerListener(ProxyCacheListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(ProxyCacheListener listener) {
        listeners.remove(listener);
    }

    // Further requests for the URL are served from its source, past the cache.
    public synchronized void evict(String url) {
        if (responder != null) {
            responder.cancel();
        }
    }

    /**
     * Listeners are cleared and the responder's listener unset before it stops, and the count goes
     * to zero even with requests still running; the next processRequest then starts a new
     * responder.
     */
    public synchronized void shutdown() {
        listeners.clear();
        if (responder != null) {
            responder.setListener(null);
            responder.stop();
            responder = null;
        }
        clientCount.set(0);
    }

    public int getClientCount() {
        return clientCount.get();
    }

    private SocketResponder newResponder() throws ProxyCacheException {
        // With subDir "video" the file is config.cacheDirectory/video/ plus the key generator's
        // transform of the URL; with no subDir it sits directly in config.cacheDirectory.
        File directory = subDir == null ? config.cacheDirectory : new File(config.cacheDirectory, subDir);
        File file = new File(directory, config.keyGenerator.transform(url));
        SocketResponder socketResponder = new SocketResponder(new ProxySocket(url, config.headerProvider, config.objectStore),
                new FileCacheSource(file, config.cacheLimiter));
        socketResponder.setListener(dispatcher);
        return socketResponder;
    }
}
