/*
 * Answers one proxied request over a socket. It writes response headers built from the request
 * offset and the source's length and MIME type, then streams body bytes from that offset. When the
 * responder is cancelled or the request starts too far past the cached data, it copies from a
 * separate ProxySocket; otherwise it reads through the CacheWorker base class. Both paths close
 * the socket's output stream when they finish.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import mimo_1011.text.codec.StringDecoder;
import com.xiaomi.ad.videocache.ProxyCacheException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

public class SocketResponder extends CacheWorker {
    /**
     * 2 MiB, the distance past the cached length within which a ranged request is still served
     * through the cache.
     */
    private static final int MAX_READ_AHEAD = 2097152;

    private final FileCacheSource cache;
    private final ProxySocket source;
    /**
     * Only checked when processRequest starts, so cancelling later does not stop a body already
     * being written.
     */
    private boolean cancelled = false;
    private ProxyCacheListener listener;


    public SocketResponder(ProxySocket source, FileCacheSource cache) {
        super(source, cache);
        this.cache = cache;
        this.source = source;
    }

    private String formatString(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    private String buildResponseHeaders(ResponseHeaders request) throws IOException, ProxyCacheException {
        String mime = source.getMime();
        boolean mimeKnown = !TextUtils.isEmpty(mime);
        // A closed cache supplies the length, otherwise the source does; a negative result means
        // unknown and leaves out both the length and the range headers.
        long fileLength = cache.isClosed() ? cache.length() : source.length();
        boolean lengthKnown = fileLength >= 0;

        long contentLength = request.contentLength;
        boolean partial = lengthKnown && request.ranged;
        // A ranged request only gets the bytes from its offset onwards
        long length = request.ranged ? fileLength - contentLength : fileLength;

        boolean addRange = partial;
        StringBuilder headers = new StringBuilder();
        headers.append(request.ranged ? StringDecoder.decode(new byte[]{},
                "") : StringDecoder.decode(new byte[]{},
                "")).append(StringDecoder.decode(new byte[]{},
                ""));
        headers.append(lengthKnown ? formatString(StringDecoder.decode(new byte[]{},
                ""), length) : "");
        // For a 1000-byte file and offset 200 this gets 200, 999 and 1000, while length above is
        // 800.
        headers.append(addRange ? formatString(StringDecoder.decode(new byte[]{},
                ""), contentLength, fileLength - 1, fileLength) : "");
        headers.append(mimeKnown ? formatString(StringDecoder.decode(new byte[]{},
                ""), mime) : "").append("\n");
        return headers.toString();
    }

    public void cancel() {
        cancelled = true;
    }

    private boolean shouldCache(ResponseHeaders request) throws ProxyCacheException {
        // An unknown or zero source length always reads through the cache.
        boolean headerInfoAvailable = source.length() > 0;
        long cachedBytes = cache.length();
        // Example: with 1 MiB cached, a request at 3 MiB still passes, since 3 MiB <= 1 MiB + 2
        // MiB, while one a byte later bypasses the cache.
        long offset = request.contentLength;
        // Read through the cache unless a ranged request starts too far beyond the cached bytes
        return !headerInfoAvailable || !request.ranged || offset <= cachedBytes + MAX_READ_AHEAD;
    }

    @Override
    public void onProgress(int percent) {
        if (listener != null) {
            // Forwards the percentage with the cache file and URL; with no listener set, progress
            // is dropped.
            listener.onSuccess(cache.cacheFile, source.getUrl(), percent);
        }
    }


    public void processRequest(ResponseHeaders request, Socket socket) throws IOException, ProxyCacheException {
        // Header bytes stay in this buffer until it fills or a write method flushes or closes the
        // stream.
        OutputStream out = new BufferedOutputStream((socket.getOutputStream()));
        String responseHeaders = buildResponseHeaders(request);
        out.write(responseHeaders.getBytes(StringDecoder.decode(new byte[]{},
                "")));
        long offset = request.contentLength;
        // The stopped flag is set to match the chosen path, and writeFromSource's loop exits as
        // soon as it is true.
        if (cancelled ||
                !shouldCache(request)
        ) {
            setStopped(true);
            /*拷贝*/
            writeFromCopy(out, offset);
        } else {
            setStopped(false);
            writeFromSource(out, offset);
        }
    }

    private void writeFromCopy(OutputStream out, long offset) throws ProxyCacheException {
        ProxySocket copyCache = new ProxySocket(source);
        try {
            // seek takes an int, so offsets must fit in an int to keep their value.
            copyCache.seek((int) offset);
            byte[] buffer = new byte[8192];
            int readBytes;
            while ((readBytes = copyCache.read(buffer)) != -1) {
                out.write(buffer, 0, readBytes);
            }
            out.flush();
        } catch (IOException e) {
            // IO errors while copying, such as the client closing the socket, are printed and
            // swallowed; finally still closes both the output stream and the copy.
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            copyCache.close();
        }
    }

    public void setListener(ProxyCacheListener listener) {
        this.listener = listener;
    }

    private void writeFromSource(OutputStream out, long offset) throws ProxyCacheException {
        byte[] buffer = new byte[8192];
        int readBytes;
        try {
            // Each read starts at the running offset, which advances by the bytes written; the
            // loop ends at -1 or once stopped is true.
            while ((readBytes = read(buffer, offset, buffer.length)) != -1 && !stopped) {
                out.write(buffer, 0, readBytes);
                offset += readBytes;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
