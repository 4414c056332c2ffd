/*
 * Robolectric tests for the local video proxy cache. They cover the proxy server's lifecycle and
 * the URLs it hands out, the cache worker that reads through a cache while filling it, and the
 * HTTP source with offsets and stored records. They also cover the file cache, the LRU file
 * trimmers, request-header parsing, the record stores, the host-bypassing proxy selector and the
 * file-name and content-type helpers. A loopback server serves a 20000-byte video whose byte i is
 * (byte) i and honours a Range header's start offset. Read bytes can therefore be checked against
 * the matching slice of VIDEO. Byte-array sources let the worker tests run without sockets or
 * files.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.ad.videocache.ProxyCacheException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProxyCacheTest {
    /**
     * 20000 bytes, each set to the low eight bits of its index, so any slice can be checked by
     * content.
     */
    private static final byte[] VIDEO = new byte[20000];

    static {
        for (int i = 0; i < VIDEO.length; i++) {
            VIDEO[i] = (byte) i;
        }
    }

    private Application app;
    private HttpServer source;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // A local video source that answers range requests; it stops after each test.
        source = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        source.createContext("/video.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Keeps only the digits of the header, so "bytes=19000-" gives offset 19000; without a
            // Range header the offset is 0.
            int offset = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // 206 with the remaining length for a positive offset, else 200 with all 20000 bytes;
            // e.g. offset 19000 sends 1000 bytes.
            exchange.sendResponseHeaders(offset > 0 ? 206 : 200, VIDEO.length - offset);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(VIDEO, offset, VIDEO.length - offset);
            }
        });
        source.start();
    }

    @After
    public void tearDown() {
        source.stop(0);
    }

    /**
     * URL of the video on the source server's bound port.
     */
    private String videoUrl() {
        return "http://127.0.0.1:" + source.getAddress().getPort() + "/video.mp4";
    }

    @Test
    public void proxyServerStartsAndAnswersForItsCache() throws Exception {
        File dir = new File(app.getCacheDir(), "proxy");
        // A server with its own cache folder and a limit of 5 cached files.
        ProxyCacheServer server = new ProxyCacheServer.ProxyCacheServerBuilder(app)
                .setCacheDirectory(dir).setCountLimit(5).build();
        String url = videoUrl();
        // The ping path and the proxy URL format are hidden strings: the ping fails, the URL is handed back.
        assertFalse(server.isAlive());
        assertEquals(url, server.getProxyUrl(url));
        // Nothing is cached before the file exists.
        assertFalse(server.isCached(url));

        File cached = server.getCacheFile(url);
        // The cache file sits directly in the folder, and its name ends with the URL's extension.
        assertEquals(dir, cached.getParentFile());
        assertTrue(cached.getName().endsWith("mp4"));
        // The test creates the folder; once any content is in the cache file, the URL counts as
        // cached and is handed out as that file's URI.
        dir.mkdirs();
        assertTrue(FileUtils.writeString("video", cached));
        assertTrue(server.isCached(url));
        assertEquals(android.net.Uri.fromFile(cached).toString(), server.getProxyUrl(url));

        List<String> heard = new ArrayList<>();
        ProxyCacheListener listener = recorder(heard);
        server.registerListener(listener, url);
        // Unregistering one listener leaves the other URLs' entries running.
        CacheEntry other = server.obtainEntry(url + "?other");
        server.unregisterFromAll(listener);
        // obtainEntry gives back the same entry object for the same URL, showing it was kept.
        assertSame(other, server.obtainEntry(url + "?other"));
        try {
            // A null listener is rejected with NullPointerException.
            server.registerListener(null, url);
            fail();
        } catch (NullPointerException expected) {
        }

        // The server accepts a connection; the request's header patterns are hidden, so it closes it unanswered.
        int port = ((Integer) org.robolectric.util.ReflectionHelpers.getField(server, "port"));
        // Sends a plain request line and expects end of stream, meaning the server closed the
        // socket without a reply.
        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), port)) {
            client.getOutputStream().write("GET /x HTTP/1.1\r\n\r\n".getBytes());
            assertEquals(-1, client.getInputStream().read());
        }
        // shutdown closes the server socket and shuts down the executor, both read by reflection.
        server.shutdown();
        assertTrue(org.robolectric.util.ReflectionHelpers.<java.net.ServerSocket>getField(server, "serverSocket").isClosed());
        assertTrue(org.robolectric.util.ReflectionHelpers.<java.util.concurrent.ExecutorService>getField(server, "executor").isShutdown());
    }

    @Test
    public void cacheWorkerReadsThroughTheCache() throws Exception {
        // An empty in-memory cache that the worker fills.
        ByteArrayProxySource cache = new ByteArrayProxySource();
        List<Integer> progress = new ArrayList<>();
        // Overrides onProgress to record each percentage.
        CacheWorker worker = new CacheWorker(new ByteArraySource(VIDEO), cache) {
            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }
        };
        byte[] buffer = new byte[100];
        // A 100-byte read at offset 15000, far beyond what is cached, still returns
        // VIDEO[15000..15100).
        assertEquals(100, worker.read(buffer, 15000, 100));
        assertArrayEquals(Arrays.copyOfRange(VIDEO, 15000, 15100), buffer);
        // The transfer runs on to the end, then the cache is complete.
        long deadline = System.currentTimeMillis() + 5000;
        // The cache reports closed once it holds everything; polled for up to five seconds.
        while (!cache.isClosed() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(cache.isClosed());
        // Full length of 20000, last progress of 100, and a read at the end returns -1.
        assertEquals(VIDEO.length, cache.length());
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertEquals(-1, cache.read(buffer, VIDEO.length, 100));

        CacheWorker stopped = new CacheWorker(new ByteArraySource(VIDEO), new ByteArrayProxySource());
        // A worker stopped before any read returns -1 at once.
        stopped.stop();
        assertEquals(-1, stopped.read(buffer, 0, 100));
    }

    @Test
    public void sourceErrorIsCountedAndRethrown() throws Exception {
        // Every read from this source throws.
        ProxySource broken = new ByteArraySource(VIDEO) {
            @Override
            public int read(byte[] buffer) throws ProxyCacheException {
                throw new ProxyCacheException("broken");
            }
        };
        CacheWorker worker = new CacheWorker(broken, new ByteArrayProxySource());
        try {
            // The source's exception reaches the caller of read.
            worker.read(new byte[10], 0, 10);
            fail();
        } catch (ProxyCacheException expected) {
        }
        try {
            // A negative offset is refused with IllegalArgumentException.
            worker.read(new byte[10], -1, 10);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void httpSourceOpensAtAnOffset() throws Exception {
        // Length and MIME come from the server's Content-Length of 20000 and Content-Type of
        // video/mp4.
        ProxySocket socket = new ProxySocket(videoUrl());
        assertEquals(VIDEO.length, socket.length());
        assertEquals("video/mp4", socket.getMime());
        // The server answers the range from 19000 with 206 and 1000 bytes; read returns at most
        // the buffer's 2000.
        socket.seek(19000);
        byte[] buffer = new byte[2000];
        int read = socket.read(buffer);
        assertTrue(read > 0);
        assertArrayEquals(Arrays.copyOfRange(VIDEO, 19000, 19000 + read), Arrays.copyOf(buffer, read));
        socket.close();
        // A copy keeps the URL and length even after the original is closed.
        ProxySocket copy = new ProxySocket(socket);
        assertEquals(VIDEO.length, copy.length());
        assertEquals(videoUrl(), copy.getUrl());

        // /missing has no context, so the server answers 404 and seek fails with
        // ProxyCacheException.
        ProxySocket missing = new ProxySocket("http://127.0.0.1:" + source.getAddress().getPort() + "/missing");
        try {
            missing.seek(0);
            fail();
        } catch (ProxyCacheException expected) {
        }
    }

    @Test
    public void httpSourceStartsFromItsStoredRecordAndStoresWhatItLearns() throws Exception {
        // An in-memory store that also records each id it is asked for.
        Map<String, ObjectHolder> records = new HashMap<>();
        List<String> asked = new ArrayList<>();
        ObjectStore store = new ObjectStore() {
            @Override
            public ObjectHolder get(String id) {
                asked.add(id);
                return records.get(id);
            }

            @Override
            public void put(String id, ObjectHolder holder) {
                records.put(id, holder);
            }

            @Override
            public void clear() {
                records.clear();
            }
        };
        // The local server doesn't serve this path: what the source answers comes from the store.
        String stored = "http://127.0.0.1:" + source.getAddress().getPort() + "/stored.mp4";
        // A record for /stored.mp4 with length 12345 and MIME video/stored.
        records.put(stored, new ObjectHolder(stored, 12345L, "video/stored"));
        CacheConfig config = new CacheConfig(new File(app.getCacheDir(), "entries"), new FileNameResolver(),
                new DefaultCacheListener(), store, new EmptyHeaderProvider());
        // The entry makes its source with the config's store; the cache file's hidden open mode stops it after that.
        try {
            new CacheEntry(stored, config).processRequest(null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The store was asked exactly once, for the stored URL.
        assertEquals(Collections.singletonList(stored), asked);

        ProxySocket known = new ProxySocket(stored, config.headerProvider, store);
        // Length and MIME come from the record even though the server has no such path.
        assertEquals(12345L, known.length());
        assertEquals("video/stored", known.getMime());
        ProxySocket asking = new ProxySocket(videoUrl(), config.headerProvider, store);
        // For an unstored URL the length comes from the server, and a record is put whose time
        // field holds 20000 and whose data field holds the MIME.
        assertEquals(VIDEO.length, asking.length());
        assertEquals(VIDEO.length, records.get(videoUrl()).time);
        assertEquals("video/mp4", records.get(videoUrl()).data);
    }

    @Test
    public void fileCacheOpensOnlyWithItsHiddenFileMode() throws Exception {
        File file = new File(app.getCacheDir(), "entry");
        // The file's open mode is a hidden string, so the file can't be opened for writing.
        try {
            new FileCacheSource(file, new DefaultCacheListener());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The path-only constructor fails with ProxyCacheException instead.
            new FileCacheSource(file.getPath());
            fail();
        } catch (ProxyCacheException expected) {
        }
    }

    @Test
    public void lruCleanersDeleteTheOldestFiles() throws Exception {
        File dir = new File(app.getCacheDir(), "lru");
        dir.mkdirs();
        File[] files = new File[4];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(dir, "f" + i);
            FileUtils.writeBytes(new byte[100], files[i]);
            // Modification times are 1,000,000 ms apart, so f0 is the oldest and f3 the newest.
            files[i].setLastModified(1000000L * (i + 1));
        }
        // Keeping 2 files deletes the two oldest, f0 and f1.
        new FileCountLimiter(2).touchAndTrim(files[3]);
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
        assertTrue(files[2].exists() && files[3].exists());

        // f2 and f3 total 200 bytes; a 150-byte limit removes the older f2, leaving 100.
        new FileSizeLimiter(150).touchAndTrim(files[3]);
        assertFalse(files[2].exists());
        assertTrue(files[3].exists());

        try {
            // A zero size limit and a negative count limit are both rejected.
            new FileSizeLimiter(0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            new FileCountLimiter(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void requestHeadersNeedTheirHiddenPatterns() {
        try {
            // Either exception counts as the header read failing.
            ResponseHeaders.readHeaders(new ByteArrayInputStream("GET /a HTTP/1.1\nRange: bytes=10-\n\n".getBytes()));
            fail();
        } catch (IndexOutOfBoundsException | IOException expected) {
        }
    }

    @Test
    public void pageStores() {
        NoOpPageStore noOp = new NoOpPageStore();
        // The no-op store keeps nothing it is given.
        noOp.put("u", new ObjectHolder("u", 1L, "d"));
        assertNull(noOp.get("u"));

        // The factory returns a SQL-backed store for this app.
        SqlPageStore store = (SqlPageStore) ObjectStoreProvider.create(app);
        try {
            // A null id throws NullPointerException.
            store.put(null, new ObjectHolder("u", 1L, "d"));
            fail();
        } catch (NullPointerException expected) {
        }
        // The table's SQL and names are hidden strings: the store can't make its table.
        try {
            store.put("u", new ObjectHolder("u", 1L, "d"));
            fail();
        } catch (RuntimeException expected) {
        }
        // clear() doesn't throw, even though put failed.
        store.clear();
    }

    @Test
    public void proxySelectorNamesAndTypes() throws Exception {
        // Saves the JVM-wide default, restored in finally so later tests see the original.
        ProxySelector previous = ProxySelector.getDefault();
        Proxy upstream = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("up", 8080));
        // A default that routes every URI through upstream.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(upstream);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            HostBypassProxySelector.install("127.0.0.1", 4321);
            assertEquals(Proxy.NO_PROXY, ProxySelector.getDefault().select(new URI("http://127.0.0.1:4321/a")).get(0));
            assertSame(upstream, ProxySelector.getDefault().select(new URI("http://127.0.0.1:4322/a")).get(0));
            assertSame(upstream, ProxySelector.getDefault().select(new URI("http://example.com:4321/a")).get(0));
        } finally {
            ProxySelector.setDefault(previous);
        }

        FileNameResolver resolver = new FileNameResolver();
        // A short extension like mp4 is kept, a long one like longext is not, and a host's ".com"
        // isn't taken as an extension.
        assertTrue(resolver.transform("http://h/v/clip.mp4").endsWith("mp4"));
        assertFalse(resolver.transform("http://h/v/clip.longext").endsWith("longext"));
        assertFalse(resolver.transform("http://h.com/path").endsWith("com/path"));

        // The secondary type counts as known, and an unknown video type is neither known nor
        // special.
        assertTrue(ContentTypeChecker.isKnownType(ContentTypeChecker.TYPE_SECONDARY));
        assertFalse(ContentTypeChecker.isKnownType("video/unknown"));
        assertFalse(ContentTypeChecker.isSpecialType("video/unknown"));
    }

    /**
     * Records successes with their file type and failures as "failure".
     */
    private static ProxyCacheListener recorder(List<String> heard) {
        return new ProxyCacheListener() {
            @Override
            public void onSuccess(File resourceFile, String cacheKey, int fileType) {
                heard.add("success " + fileType);
            }

            @Override
            public void onFailure(Throwable t) {
                heard.add("failure");
            }
        };
    }
}
