/*
 * Serves an in-memory byte array as a ProxySource: seek opens a fresh stream at the requested
 * offset, read pulls from it, and close has nothing to release.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.videocache.ProxyCacheException;

import java.io.ByteArrayInputStream;

/**
 * A source which hold bytes in memory.
 */
public class ByteArraySource implements ProxySource {
    private final byte[] data;
    private ByteArrayInputStream stream;

    public ByteArraySource(byte[] data) {
        this.data = data;
    }

    @Override
    public long length() throws ProxyCacheException {
        return data.length;
    }

    @Override
    public void seek(final long position) throws ProxyCacheException {
        // seek must run before read, which uses the stream made here; a new stream each time lets
        // a later seek move backwards.
        stream = new ByteArrayInputStream(data);
        //noinspection ResultOfMethodCallIgnored
        stream.skip(position);
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        return stream.read(buffer, 0, buffer.length);
    }

    @Override
    public void close() throws ProxyCacheException {
        // do nothing
    }
}
