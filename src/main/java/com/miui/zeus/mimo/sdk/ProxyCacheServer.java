/*
 * Runs a local socket server that serves URLs through per-URL CacheEntry objects backed by files
 * in a cache directory. The constructor binds a server socket on an OS-chosen port, installs
 * HostBypassProxySelector for that port, and starts a thread that accepts connections and hands
 * each one to an 8-thread pool. Each request's URL is decoded from its headers and either answered
 * as a ping by ProxyChecker or passed to that URL's CacheEntry, and the socket is closed
 * afterwards in every case. resolveUrl returns a file URI for a cached URL, otherwise a proxied
 * URL while the server answers pings, otherwise the URL unchanged. Every change to the entry map
 * happens under one lock.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mimo_1011.strings.decoder.StringDecoder;

public class ProxyCacheServer {

    /**
     * Holds one CacheEntry per source URL, created on demand; it is a ConcurrentHashMap, so evict
     * can read it without taking the lock.
     */
    private final Map<String, CacheEntry> caches;
    /**
     * Handles each accepted socket, so at most 8 requests run at once and any further requests
     * wait in its queue.
     */
    private final ExecutorService executor;
    /**
     * Guards entry creation, listener changes, and iteration over and clearing of caches.
     */
    private final Object lock = new Object();

    /**
     * Runs acceptLoop; shutdown interrupts it.
     */
    private final Thread serverThread;
    private final ServerSocket serverSocket;
    /**
     * Port the OS chose for serverSocket; it is used in proxy URLs, the proxy selector and the
     * pinger.
     */
    private final int port;
    /**
     * Pings this server's own port and recognises ping requests in handleRequest.
     */
    private final ProxyChecker pinger;
    private final CacheConfig config;

    /**
     * Host placed in every URL that buildProxyUrl produces.
     */
    private static final String host = StringDecoder.decode(new byte[] {},
        "");

    /**
     * Counts the latch down on the server thread before entering acceptLoop, which lets the
     * constructor's await return once the thread is running; the socket is already bound by then,
     * so earlier connections wait in its backlog.
     */
    public final class ServerStarter implements Runnable {
        private final CountDownLatch latch;
        public ServerStarter(CountDownLatch latch) { this.latch = latch; }
        @Override public void run() {
            latch.countDown();
            acceptLoop();
        }
    }

    /**
     * Handles one accepted socket on a pool thread.
     */
    public final class SocketHandler implements Runnable {
        private final Socket socket;
        public SocketHandler(Socket socket) { this.socket = socket; }
        @Override public void run() {
            handleRequest(socket);
        }
    }

    /**
     * Starts from defaults taken from the context plus a size limiter, FileNameResolver and
     * EmptyHeaderProvider; each setter replaces one piece, and build turns them into a CacheConfig
     * for a new server.
     */
    public static final class ProxyCacheServerBuilder {

        private static final long DEFAULT_SIZE_LIMIT = 536870912L;

        private ObjectStore objectStore;
        private File cacheDirectory;
        private FileCacheListener cacheLimiter;
        private UrlTransformer keyGenerator;
        private HeaderProvider sourceFilter;

        public ProxyCacheServerBuilder(Context context) {
            objectStore = ObjectStoreProvider.create(context);
            cacheDirectory = FilesDirUtils.getDefaultDir(context);
            cacheLimiter = new FileSizeLimiter(DEFAULT_SIZE_LIMIT);
            keyGenerator = new FileNameResolver();
            sourceFilter = new EmptyHeaderProvider();
        }

        private CacheConfig createConfig() {
            return new CacheConfig(cacheDirectory, keyGenerator, cacheLimiter, objectStore, sourceFilter);
        }

        public ProxyCacheServerBuilder setCacheDirectory(File file) {
            cacheDirectory = ProxyUtils.checkNotNull(file);
            return this;
        }

        public ProxyCacheServerBuilder setCacheLimiter(FileCacheListener limiter) {
            cacheLimiter = ProxyUtils.checkNotNull(limiter);
            return this;
        }

        public ProxyCacheServerBuilder setKeyGenerator(UrlTransformer generator) {
            keyGenerator = ProxyUtils.checkNotNull(generator);
            return this;
        }

        public ProxyCacheServerBuilder setSourceFilter(HeaderProvider filter) {
            sourceFilter = ProxyUtils.checkNotNull(filter);
            return this;
        }

        /**
         * setCountLimit, setSizeLimit and setCacheLimiter all replace the same limiter, so the
         * last of these calls wins.
         */
        public ProxyCacheServerBuilder setCountLimit(int maxFiles) {
            cacheLimiter = new FileCountLimiter(maxFiles);
            return this;
        }

        public ProxyCacheServerBuilder setSizeLimit(long maxSize) {
            cacheLimiter = new FileSizeLimiter(maxSize);
            return this;
        }

        public ProxyCacheServer build() {
            CacheConfig config = createConfig();
            return new ProxyCacheServer(config);
        }
    }

    /**
     * Equivalent to building with every builder default.
     */
    public ProxyCacheServer(Context context) {
        this(new ProxyCacheServerBuilder(context).createConfig());
    }

    public String getProxyUrl(String url) {
        return resolveUrl(url, true);
    }

    /**
     * When preferLocal is set, a cached file wins: it is first passed to the limiter's clean and
     * then returned as a file URI. Otherwise the URL is routed through the proxy only if a ping
     * succeeds, and it is returned unchanged when the ping fails.
     */
    public String resolveUrl(String url, boolean preferLocal) {
        if (preferLocal && isCached(url)) {
            File cachedFile = getCacheFile(url);
            deleteFile(cachedFile);
            return Uri.fromFile(cachedFile).toString();
        }
        return isAlive() ? buildProxyUrl(url) : url;
    }

    // Pings the local proxy server to check that it answers
    public boolean isAlive() {
        // Each call sends a ping, so resolveUrl pays a round trip for every uncached URL.
        return this.pinger != null && this.pinger.checkAvailable(3, 70);
    }

    public boolean isCached(String url) {
        ProxyUtils.checkNotNullWithMessage(url, StringDecoder.decode(new byte[] {},
            ""));
        // A URL counts as cached when the file that getCacheFile maps it to exists; no entry or
        // server state is consulted.
        return getCacheFile(url).exists();
    }

    public void registerListener(ProxyCacheListener listener, String url) {
        ProxyUtils.checkAllNotNull(listener, url);
        synchronized (this.lock) {
            // Creates the entry if it does not exist yet, so registering for a new URL sets one
            // up.
            obtainEntry(url).registerListener(listener);
        }
    }

    /**
     * subDir applies only when this call creates the entry; an existing entry for the URL keeps
     * the directory it was made with.
     */
    public void registerListenerAt(ProxyCacheListener listener, String url, String subDir) {
        ProxyUtils.checkAllNotNull(listener, url);
        synchronized (this.lock) {
            obtainEntryWithDir(url, subDir).registerListener(listener);
        }
    }

    public void unregisterFromAll(ProxyCacheListener listener) {
        ProxyUtils.checkNotNull(listener);
        synchronized (this.lock) {
            for (CacheEntry entry : this.caches.values()) {
                entry.unregisterListener(listener);
            }
        }
    }

    /**
     * Goes through obtainEntry, which creates an entry even when the URL had none.
     */
    public void unregisterListener(ProxyCacheListener listener, String url) {
        ProxyUtils.checkAllNotNull(listener, url);
        synchronized (this.lock) {
            obtainEntry(url).unregisterListener(listener);
        }
    }

    /**
     * Entries are shut down and removed first, then the object store is cleared. Interrupting the
     * thread does not unblock accept, so closing the socket is what ends acceptLoop;
     * executor.shutdown lets handlers that are already running finish.
     */
    public void shutdown() {
        releaseAll();
        this.config.objectStore.clear();
        this.serverThread.interrupt();
        this.executor.shutdown();
        try {
            if (!this.serverSocket.isClosed()) {
                this.serverSocket.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Acts only on an existing entry; an unknown URL is ignored, and no entry is created for it.
     */
    public void evict(String url) {
        CacheEntry entry = this.caches.get(url);
        if (entry != null) {
            entry.evict(url);
        }
    }

    /**
     * Maps a URL to a file in the cache directory through the key generator; the file need not
     * exist.
     */
    public File getCacheFile(String url) {
        CacheConfig cfg = this.config;
        File cacheDir = cfg.cacheDirectory;
        String fileName = cfg.keyGenerator.transform(url);
        return new File(cacheDir, fileName);
    }

    /**
     * Gets or creates the entry under the lock, so two threads asking for the same URL share one
     * entry.
     */
    public CacheEntry obtainEntry(String url) {
        synchronized (this.lock) {
            CacheEntry entry = this.caches.get(url);
            if (entry == null) {
                entry = new CacheEntry(url, this.config);
                this.caches.put(url, entry);
            }
            return entry;
        }
    }

    /**
     * The socket is bound and its port known before the proxy selector and pinger use it, and the
     * constructor waits on the latch until the accept thread has started. An IO failure or an
     * interruption shuts the pool down and is rethrown as an IllegalStateException.
     */
    private ProxyCacheServer(CacheConfig cfg) {
        this.caches = new ConcurrentHashMap();
        this.executor = Executors.newFixedThreadPool(8);
        this.config = ProxyUtils.checkNotNull(cfg);
        try {
            InetAddress addr = InetAddress.getByName(
                StringDecoder.decode(new byte[] {},
                    ""));
            // Port 0 lets the OS pick a free port, and 8 is the requested backlog of pending
            // connections.
            this.serverSocket = new ServerSocket(0, 8, addr);
            this.port = this.serverSocket.getLocalPort();

            String proxyHost = StringDecoder.decode(new byte[] {},
                "");
            HostBypassProxySelector.install(proxyHost, this.port);
            CountDownLatch latch = new CountDownLatch(1);

            this.serverThread =
                new Thread(
                    new ServerStarter(latch));
            this.serverThread.start();
            latch.await();

            String pingHost = StringDecoder.decode(new byte[] {},
                "");
            this.pinger = new ProxyChecker(pingHost, this.port);

        } catch (IOException | InterruptedException e) {
            this.executor.shutdown();
            String errorMessage = StringDecoder.decode(new byte[] {},
                "");
            throw new IllegalStateException(errorMessage, e);
        }
    }

    /**
     * The format string takes the host, the port and the encoded URL in that order; Locale.US
     * keeps number formatting independent of the device locale.
     */
    private String buildProxyUrl(String url) {
        return String.format(Locale.US,
            StringDecoder.decode(new byte[] {},
                ""),
            host, this.port, CodecUtils.encodeUrl(url));
    }

    /**
     * Hands the file to the cache limiter's clean and ignores any failure, so resolveUrl still
     * returns the URI.
     */
    private void deleteFile(File file) {
        try {
            this.config.cacheLimiter.clean(file);
        } catch (Exception ignored) {
        }
    }

    /** 内部服务方法 */
    private void acceptLoop() {
        try {
            // Loops until the thread is interrupted or accept throws, as it does once shutdown
            // closes the socket; any exception simply ends the loop.
            while (!Thread.currentThread().isInterrupted()) {
                Socket socket = this.serverSocket.accept();
                // The accept thread only queues the work; the handler runs on the pool.
                this.executor.submit(new SocketHandler(socket));
            }
        } catch (Exception ignored) {
        }
    }

    private int totalSize() {
        synchronized (this.lock) {
            int total = 0;
            for (CacheEntry entry : this.caches.values()) {
                total += entry.getClientCount();
            }
            return total;
        }
    }

    private void handleRequest(Socket socket) {
            try {
                ResponseHeaders headers = ResponseHeaders.readHeaders(socket.getInputStream());
                // The request URL is decoded from the headers' mimeType field.
                String url = CodecUtils.decodeUrl(headers.mimeType);

                // Ping requests are answered by the pinger and never create a cache entry; every
                // other request goes to the entry for its URL, which is created if absent.
                if (ProxyCacheServer.this.pinger.isPingPath(url)) {
                    ProxyCacheServer.this.pinger.writePingRequest(socket);
                } else {
                    obtainEntry(url).processRequest(headers, socket);
                }
            } catch (Exception ignored) {
            } finally {
                // Runs in every case, including after an exception, which is ignored.
                releaseSocket(socket);
            }
    }

    /**
     * Shuts every entry down and empties the map under the lock, so later requests start with
     * fresh entries.
     */
    private void releaseAll() {
        synchronized (this.lock) {
            for (CacheEntry entry : this.caches.values()) {
                entry.shutdown();
            }
            this.caches.clear();
        }
    }

    private CacheEntry obtainEntryWithDir(String url, String subDir) {
        synchronized (this.lock) {
            CacheEntry entry = this.caches.get(url);
            if (entry == null) {
                entry = new CacheEntry(url, this.config, subDir);
                this.caches.put(url, entry);
            }
            return entry;
        }
    }

    private void closeQuietly(Socket socket) {
        try {
            // An already closed socket is skipped, and close errors are ignored.
            if (!socket.isClosed()) {
                socket.close();
            }
        } catch (Exception ignored) {
        }
    }

    private void releaseSocket(Socket socket) {
        closeQuietly(socket);
    }
}
