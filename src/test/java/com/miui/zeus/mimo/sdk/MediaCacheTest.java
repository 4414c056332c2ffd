/*
 * Robolectric tests for the media download path. They cover how the HTTP client reports failures
 * to the diagnosis collector, and how the media cache notifies listeners and retries after a
 * failed preload. They also cover the disk cache's edit, commit and abort rules and its capacity,
 * the LRU disk cache's eviction and reopening, the video downloader's file URI, and the diagnosis
 * dump to the log. Each test starts from a fresh app context with debug mode on and the debugger's
 * pending-error map emptied. A loopback HTTP server on a free port records each requested path and
 * answers every path with the same fixed body.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;
import com.miui.zeus.mimo.sdk.utils.MimoSdkInitHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs under Robolectric so the Android application, its cache folder and the log shadow are
 * available without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCacheTest {
    private Application app;
    private HttpServer server;
    /**
     * Paths the local server was asked for; a copy-on-write list because the server's dispatcher
     * thread adds to it while the test thread reads it.
     */
    private final List<String> served = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Sets the static context back to null so init binds this test's application instead of
        // one left from an earlier test.
        ReflectionHelpers.setStaticField(AppContext.class, "appContext", null);
        AppContext.init(app);
        // Debug mode is on because reports are only stored while it is set, as the last test
        // checks by turning it off.
        MimoSdkInitHolder.setDebugOnSetting(true);
        // The map lives on a singleton, so records from earlier tests are removed before each one.
        errors().clear();
        // A local server that stops after each test.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Context "/" matches every path, so any request is recorded and answered 200 with the
        // 11-byte body "video-bytes".
        server.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().getPath());
            byte[] body = "video-bytes".getBytes();
            // Passing the exact body length makes the exchange send a fixed Content-Length rather
            // than a chunked body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once without waiting for open exchanges, and turns debug mode back off since it
        // is held in a static setting.
        server.stop(0);
        MimoSdkInitHolder.setDebugOnSetting(false);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Reads the singleton's private pendingErrors map by reflection: keys are the tags given to
     * each report, values the records kept for that tag.
     */
    private static Map<String, List<DiagnosisRecord>> errors() {
        return ReflectionHelpers.getField(DiagnosisDebugger.getInstance(), "pendingErrors");
    }

    @Test
    public void httpClientReportsFailuresToDiagnosis() {
        // The HTTP method's name is a hidden string: the connection refuses it before anything is sent.
        assertNull(new HttpClientImpl().execute(HttpRequest.create(url("/ad"), "ad-tag", false)));
        // The request flagged false is recorded under its tag with the ad-request exception step.
        assertEquals(DiagnosisStep.KEY_EXCEPTION_WHEN_PERFORM_AD_REQUEST, errors().get("ad-tag").get(0).getStep());
        // Nothing listens on loopback port 1, so this download request (flag true) fails to
        // connect and is recorded with the download-request step.
        assertNull(new HttpClientImpl().execute(HttpRequest.create("http://127.0.0.1:1/x", "dl-tag", true)));
        assertEquals(DiagnosisStep.KEY_EXCEPTION_WHEN_PERFORM_DOWNLOAD_REQUEST, errors().get("dl-tag").get(0).getStep());
        // Neither request reached the local server: the first failed before sending and the second
        // went to another port.
        assertTrue(served.isEmpty());
        // A null request gives null rather than an exception.
        assertNull(new HttpClientImpl().execute(null));
    }

    @Test
    public void mediaCacheTellsListenersOfAFailedPreload() throws Exception {
        MediaCache.initialize(app);
        MediaCache cache = MediaCache.getInstance();
        // A second initialize keeps the first instance, as the assertSame below checks.
        MediaCache.initialize(app);
        assertSame(cache, MediaCache.getInstance());
        List<String> heard = new CopyOnWriteArrayList<>();
        CacheDownloadManager.CacheListener listener = listener(heard);
        cache.addListener(listener);
        // The test expects this preload to end in onCacheError, not onCacheReady, and to leave no
        // cache path.
        cache.preload(url("/clip.mp4"), callback("req-1", false));
        // Events may arrive on another thread, so the test polls for up to five seconds.
        waitFor(heard, 1);
        assertEquals("error " + url("/clip.mp4"), heard.get(0));
        assertNull(cache.getCachePath(url("/clip.mp4"), false));
        // The failed URL is freed: a second preload of it is tried again.
        cache.preload(url("/clip.mp4"), callback("req-1", false));
        waitFor(heard, 2);
        assertEquals("error " + url("/clip.mp4"), heard.get(1));
        cache.removeListener(listener);
        // With the listener removed and an empty URL, this call only has to return without
        // throwing; no event is awaited.
        cache.preload("", callback("req-2", false));
    }

    @Test
    public void downloadCommitsIntoTheDiskCacheAndHandsOutItsPath() throws Exception {
        File dir = new File(app.getCacheDir(), "media");
        DiskCache store = DiskCache.open(dir.getPath(), 1000L);
        // Writes "content of <url>" to the given path and reports success at once, or ERROR_CODE_1
        // if the write fails; being synchronous, it lets the test read heard without waiting.
        DownloadHandler writer = new DownloadHandler() {
            @Override
            public void startDownload(String url, String filePath, DownloadCallback downloadCallback) {
                if (FileUtils.writeString("content of " + url, new File(filePath))) {
                    notifyDownloadSuccess(url, downloadCallback);
                } else {
                    notifyDownloadFailed(url, DownloadResultListener.ERROR_CODE_1);
                }
            }
        };
        CacheDownloadManager manager = new CacheDownloadManager(store, writer);
        List<String> heard = new CopyOnWriteArrayList<>();
        manager.addListener(listener(heard));
        manager.preload("http://h/a.mp4", callback("req", false));
        // The ready event has already arrived when preload returns, because the handler above
        // calls back before returning.
        assertEquals("ready http://h/a.mp4", heard.get(0));
        String path = manager.getCachePath("http://h/a.mp4", false);
        assertNotNull(path);
        // Reading back what writeString wrote gives the text with a trailing newline.
        assertEquals("content of http://h/a.mp4\n", FileUtils.readString(new File(path)));
        assertTrue(manager.checkCached("http://h/a.mp4", false));
    }

    @Test
    public void diskCacheEditsCommitsAbortsAndKeepsItsCapacity() {
        File dir = new File(app.getCacheDir(), "disk");
        // A 100-byte capacity, small enough for the writes below to test the limit.
        DiskCache cache = DiskCache.open(dir.getPath(), 100L);
        // getPath opens an edit on the key and returns the file to write into.
        String path = cache.getPath("key");
        // An entry that is being edited can't be edited twice.
        assertNull(cache.getPath("key"));
        // 40 bytes, within the 100-byte capacity.
        FileUtils.writeBytes(new byte[40], new File(path));
        // Committing with true makes the entry readable, and its token is the same file path that
        // was written.
        assertTrue(cache.getBoolean("key", true));
        assertEquals(path, cache.getToken("key"));

        FileUtils.writeBytes(new byte[10], new File(cache.getPath("key")));
        // Committing with false aborts: afterwards the key has no token and even the earlier
        // committed file is deleted.
        cache.getBoolean("key", false);
        assertNull(cache.getToken("key"));
        assertFalse(new File(path).exists());

        // 500 bytes exceed the 100-byte capacity, so the entry is dropped right after commit.
        FileUtils.writeBytes(new byte[500], new File(cache.getPath("key")));
        cache.getBoolean("key", true);
        assertNull(cache.getToken("key"));
        assertFalse(new File(path).exists());
        // A capacity of 0 is refused and open returns null.
        assertNull(DiskCache.open(dir.getPath(), 0L));
    }

    @Test
    public void diskLruCacheDropsTheLeastRecentlyUsed() throws Exception {
        File dir = new File(app.getCacheDir(), "lru");
        // Opened with a 100-byte size limit.
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 100L);
        for (String key : new String[] {"a", "b"}) {
            DiskLruCache.Editor editor = cache.edit(key);
            // getString(0) gives the path of the entry's first value file.
            FileUtils.writeBytes(new byte[40], new File(editor.getString(0)));
            editor.commit();
        }
        // Reading "a" makes it recently used, so "b" becomes the least recently used entry.
        assertNotNull(cache.get("a"));
        DiskLruCache.Editor editor = cache.edit("c");
        FileUtils.writeBytes(new byte[40], new File(editor.getString(0)));
        // Committing "c" brings the total to 3 × 40 = 120 bytes, over 100, so "b" is evicted while
        // "a" and "c" stay.
        editor.commit();
        assertNull(cache.get("b"));
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("c"));
        // A new cache over the same folder takes its entries up.
        assertNotNull(DiskLruCache.open(dir, 1, 1, 100L).get("c"));
        DiskLruCache.Editor empty = cache.edit("d");
        // An entry committed without writing its file can't be read back.
        empty.commit();
        assertNull(cache.get("d"));
    }

    @Test
    public void videoPreloadWithoutALiveProxy() throws Exception {
        MediaCache.initialize(app);
        // The downloader singleton is used after MediaCache.initialize.
        ProxyDownloader downloader = ProxyDownloader.getInstance();
        String url = url("/video.mp4");
        // The proxy's ping path is a hidden string: the proxy isn't seen as alive.
        assertFalse(downloader.isCacheReady());
        // The cache file's name is made of hidden strings, so it is the proxy's cache folder, which exists:
        // the URL is handed out as that local file.
        ProxyCacheServer proxy = ReflectionHelpers.getField(downloader, "proxyCache");
        // The expected value is Uri.fromFile of the proxy's own cache file, with the proxy read
        // from the downloader's private proxyCache field, so the test doesn't depend on how that
        // name is built.
        assertEquals(android.net.Uri.fromFile(proxy.getCacheFile(url)).toString(), downloader.getProxyUrl(url, false));
    }

    @Test
    public void diagnosisCollectsPerTagAndDumps() {
        // The first of three reports under one tag; the next two share a step.
        DiagnosisReporter.report("tag", DiagnosisRecord.create(DiagnosisStep.KEY_FAIL_WHEN_NO_NETWORK));
        DiagnosisReporter.report("tag", DiagnosisRecord.createWithCode(DiagnosisStep.KEY_FAIL_WHEN_AD_SERVER_HTTP_STATUS_CODE_IS_NOT_200, 500, "boom"));
        DiagnosisReporter.report("tag", DiagnosisRecord.createWithCode(DiagnosisStep.KEY_FAIL_WHEN_AD_SERVER_HTTP_STATUS_CODE_IS_NOT_200, 404, "gone"));
        // Two records remain: the no-network one and a single non-200 record, the later one with
        // code 404.
        List<DiagnosisRecord> records = errors().get("tag");
        assertEquals(2, records.size());
        assertEquals(404, records.get(1).getCode());
        // A warning carrying an exception, whose message "disk full" is expected in the dump.
        DiagnosisDebugger.getInstance().addWarning("warn", DiagnosisRecord.createFromThrowable(DiagnosisStep.KEY_EXCEPTION_WHEN_DOWNLOAD_TO_FILE, new IOException("disk full")));

        // Clears earlier log output so only the dump is searched.
        ShadowLog.clear();
        // The no-argument report writes what was collected to the log; the error-level entry
        // holding the no-network reason is taken as the dump.
        DiagnosisReporter.report();
        String dump = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.ERROR && item.msg.contains(DiagnosisStep.KEY_FAIL_WHEN_NO_NETWORK.getErrorReason())) {
                dump = item.msg;
            }
        }
        assertNotNull(dump);
        // Codes and messages appear in the dump as "(code: message)".
        assertTrue(dump.contains("(404: gone)"));
        assertTrue(dump.contains("disk full"));
        assertTrue(dump.contains(DiagnosisStep.KEY_EXCEPTION_WHEN_DOWNLOAD_TO_FILE.getSuggest()));

        MimoSdkInitHolder.setDebugOnSetting(false);
        // With debug mode off, the report isn't stored under its tag.
        DiagnosisReporter.report("other", DiagnosisRecord.create(DiagnosisStep.KEY_FAIL_WHEN_NO_NETWORK));
        assertNull(errors().get("other"));
    }

    /**
     * A callback that answers the given request id and remove-from-disk flag.
     */
    private static DownloadCallback callback(String requestId, boolean removeFromDisk) {
        return new DownloadCallback() {
            @Override
            public String getRequestId() {
                return requestId;
            }

            @Override
            public boolean shouldRemoveFromDisk() {
                return removeFromDisk;
            }
        };
    }

    /**
     * Turns cache events into "ready <url>" and "error <url>" strings.
     */
    private static CacheDownloadManager.CacheListener listener(List<String> heard) {
        return new CacheDownloadManager.CacheListener() {
            @Override
            public void onCacheReady(String url) {
                heard.add("ready " + url);
            }

            @Override
            public void onCacheError(String url) {
                heard.add("error " + url);
            }
        };
    }

    /**
     * Returns once count events are heard or five seconds pass; it doesn't fail itself, and the
     * caller's asserts do.
     */
    private static void waitFor(List<String> heard, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (heard.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }
}
