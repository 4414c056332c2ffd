package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.videocache.ProxyCacheException;

/**
 * Storage of cached data that is read and written in parts.
 */
public interface CacheSource {

    void open() throws ProxyCacheException;

    /**
     * Reads up to {@code length} bytes starting at {@code offset} and returns the number of read bytes.
     */
    int read(byte[] buffer,long offset,int length) throws ProxyCacheException;

    /**
     * Writes the first {@code length} bytes of {@code buffer}.
     */
    void write(byte[] buffer,int length) throws ProxyCacheException;

    long length() throws ProxyCacheException;

    boolean isClosed();

    void close() throws ProxyCacheException;
}
