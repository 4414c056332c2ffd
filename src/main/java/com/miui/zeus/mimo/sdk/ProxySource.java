package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.videocache.ProxyCacheException;

/**
 * A source of the proxied data, read from an offset onwards.
 */
public interface ProxySource {
    long length() throws ProxyCacheException;

    /**
     * After this, read returns bytes from position onwards.
     */
    void seek(long position) throws ProxyCacheException;

    /**
     * Returns the number of bytes read, or -1 at the end.
     */
    int read(byte[] buffer) throws ProxyCacheException;

    void close() throws ProxyCacheException;
}
