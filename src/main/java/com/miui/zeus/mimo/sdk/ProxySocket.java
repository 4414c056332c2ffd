/*
 * Reads a URL over HttpURLConnection for the proxy cache: seek opens a connection at an offset,
 * read pulls bytes from it, and close releases it. Length and MIME type come from a seek reply or,
 * when asked for before either is known, from a separate request at offset 0 that is disconnected
 * at once. Whatever is learned is saved to the ObjectStore under the URL, and the three-argument
 * constructor starts from that record.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.videocache.ProxyCacheException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * The HTTP source of a proxied URL: opened at an offset with a range request.
 */
public class ProxySocket implements ProxySource {
    private static final int TIMEOUT_MS = 10000;
    /**
     * Marks a length not yet learned; -1 is distinct and means the server sent no length, so
     * length() doesn't fetch again for it.
     */
    private static final long UNKNOWN_LENGTH = Long.MIN_VALUE;

    private final String url;
    private final HeaderProvider headerProvider;
    private final ObjectStore objectStore;
    private volatile long length = UNKNOWN_LENGTH;
    private volatile String mime;
    /**
     * The connection and stream of the latest seek; close releases them.
     */
    private HttpURLConnection connection;
    private InputStream inputStream;

    public ProxySocket(String url) {
        this(url, new EmptyHeaderProvider());
    }

    public ProxySocket(String url, HeaderProvider headerProvider) {
        this(url, headerProvider, new NoOpPageStore());
    }

    // A source that starts from the stored record of its URL and stores what it learns of it.
    public ProxySocket(String url, HeaderProvider headerProvider, ObjectStore objectStore) {
        this.url = ProxyUtils.checkNotNull(url);
        this.headerProvider = ProxyUtils.checkNotNull(headerProvider);
        this.objectStore = objectStore;
        // The record's time field carries the stored length and data the MIME type, as seek and
        // fetchInfo write them; objectStore must not be null here.
        ObjectHolder record = objectStore.get(url);
        if (record != null) {
            length = record.time;
            mime = record.data;
        }
    }

    // A new source of the same URL that shares what the other one learned of it.
    public ProxySocket(ProxySocket source) {
        this.url = source.url;
        this.headerProvider = source.headerProvider;
        this.objectStore = source.objectStore;
        // Only facts about the URL are copied; the copy has no connection or stream until its own
        // seek.
        this.length = source.length;
        this.mime = source.mime;
    }

    @Override
    public void seek(long offset) throws ProxyCacheException {
        try {
            connection = openConnection(offset);
            mime = connection.getContentType();
            long contentLength = connection.getContentLengthLong();
            boolean partial = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            // Example: seek(1000) answered 206 with Content-Length 4000 gives length 5000, the
            // full size; a 200 reply is taken as the full body, so 4000 stays; no length gives -1.
            length = contentLength < 0 ? -1 : (partial ? offset + contentLength : contentLength);
            inputStream = new BufferedInputStream(connection.getInputStream());
            // Saved only after the stream opens, so a failed open stores nothing.
            objectStore.put(url, new ObjectHolder(url, length, mime));
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening " + url + " at " + offset, e);
        }
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        if (inputStream == null) {
            throw new ProxyCacheException("Error reading " + url + ": not opened");
        }
        try {
            // Returns the count read, or -1 at the end of the body, as InputStream.read does;
            // fewer bytes than the buffer holds is normal.
            return inputStream.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading " + url, e);
        }
    }

    @Override
    public synchronized long length() throws ProxyCacheException {
        if (length == UNKNOWN_LENGTH) {
            fetchInfo();
        }
        return length;
    }

    @Override
    public void close() throws ProxyCacheException {
        // Nulling both lets close run again, or before any seek, without touching released
        // objects; a read afterwards throws the not-opened error.
        StreamUtils.closeQuietly(inputStream);
        inputStream = null;
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    public synchronized String getMime() throws ProxyCacheException {
        // fetchInfo sets both fields, so this call also fills in the length.
        if (mime == null) {
            fetchInfo();
        }
        return mime;
    }

    public String getUrl() {
        return url;
    }

    /**
     * At offset 0 no Range header is sent, so the length is the whole body's as the server gives
     * it, or -1 when it gives none.
     */
    private void fetchInfo() throws ProxyCacheException {
        HttpURLConnection info = null;
        try {
            info = openConnection(0);
            length = info.getContentLengthLong();
            mime = info.getContentType();
            objectStore.put(url, new ObjectHolder(url, length, mime));
        } catch (IOException e) {
            throw new ProxyCacheException("Error fetching info of " + url, e);
        } finally {
            if (info != null) {
                info.disconnect();
            }
        }
    }

    /**
     * Caller headers are set first, so when offset is positive any Range among them is replaced by
     * the offset range; at offset 0 the whole body is requested.
     */
    private HttpURLConnection openConnection(long offset) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        Map<String, String> headers = headerProvider.getHeaders(url);
        for (Map.Entry<String, String> header : (headers != null ? headers : Collections.<String, String>emptyMap()).entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        if (offset > 0) {
            // Open-ended range: offset 1000 sends bytes=1000-, asking for everything from byte
            // 1000 on.
            conn.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        // Ten seconds for connecting and for each read wait; a timeout is an IOException, which
        // the callers wrap in ProxyCacheException.
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }
}
