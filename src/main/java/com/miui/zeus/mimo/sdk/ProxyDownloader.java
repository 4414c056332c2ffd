/*
 * Singleton that prefetches media through a local proxy cache server and hands out proxy URLs for
 * playback. download() reads a URL through the proxy in the background to fill the cache.
 * getProxyUrl() marks that URL as unwanted for prefetch and registers a listener for when the
 * cache completes. The two paths share loadingMap, keyed by the URL hash. Both paths end in
 * finishDownload(), which moves the cached file into another cache directory. If removeOld is set,
 * finishDownload() also drops an older copy.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import mimo_1011.strings.codec.StringDecoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProxyDownloader {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final String TMP_SUFFIX = StringDecoder.decode(new byte[]{}, "");
    private static final String PART_SUFFIX = StringDecoder.decode(new byte[]{}, "");

    /**
     * True while a prefetch should continue. getProxyUrl() stores false, and that stops a running
     * prefetch at its next chunk.
     */
    private Map<String, Boolean> loadingMap = new ConcurrentHashMap<>();
    /**
     * The size limit is 209,715,200 bytes, which is 200 × 1024 × 1024. Cache file names come from
     * the URL hash.
     */
    private ProxyCacheServer proxyCache = new ProxyCacheServer.ProxyCacheServerBuilder(AppContext.getAppContext()).setSizeLimit(209715200L).setKeyGenerator(new DefaultFileNameGenerator()).build();
    private CacheDownloadManager cacheManager = MediaCache.getInstance();

    private ProxyDownloader() {
    }

    public static ProxyDownloader getInstance() {
        return SingletonHolder.getInstance();
    }

    public boolean isCacheReady() {
        return proxyCache.isAlive();
    }

    /**
     * Runs on the cached pool and returns at once. The data read is discarded, because only
     * filling the proxy cache matters.
     */
    public void download(final String url, final boolean removeOld) {
        ThreadUtils.CACHED_POOL.execute(new Runnable() {
            @Override
            public void run() {
                String id = HashUtils.hashString(url);
                loadingMap.put(id, true);
                String proxyUrl = proxyCache.getProxyUrl(url);
                HttpURLConnection connection = null;

                try {
                    connection = (HttpURLConnection) new URL(proxyUrl).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream input = new BufferedInputStream(connection.getInputStream());
                    byte[] buffer = new byte[8192];
                    // Stays -1 when nothing was read; otherwise grows by each chunk read.
                    int cnt = -1;
                    int read;

                    // Read through the proxy until the end or until the download is no longer wanted.
                    while ((read = input.read(buffer)) != -1) {
                        cnt += read;
                        Boolean loading = loadingMap.get(id);
                        // A missing entry or true lets the loop continue. Only an explicit false
                        // stops it.
                        if (loading != null && !loading) {
                            break;
                        }
                    }

                    File file = proxyCache.getCacheFile(url);
                    // If no byte arrived, the cache file for this URL is deleted.
                    if (cnt == -1) {
                        if (file.exists()) {
                            file.delete();
                        }
                    } else if (proxyCache.isCached(url) && file.exists()) {
                        Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + file.getAbsolutePath());
                        finishDownload(file, url, removeOld);
                    }
                } catch (Exception e) {
                } finally {
                    // Exceptions are swallowed, but the connection is still closed.
                    if (connection != null) {
                        connection.disconnect();
                    }

                }

            }
        });
    }

    /**
     * Storing false first halts any prefetch of the same URL. The listener is registered before
     * the URL is returned, so completion is reported to it.
     */
    public String getProxyUrl(String url, boolean removeOld) {
        loadingMap.put(HashUtils.hashString(url), false);
        proxyCache.registerListener(new CacheReadyListener(removeOld), url);
        return proxyCache.getProxyUrl(url);
    }

    private boolean isPartFile(File file) {
        return file.getName().endsWith(TMP_SUFFIX) || file.getName().endsWith(PART_SUFFIX);
    }

    /**
     * Runs on a separate pool task. The cache manager is queried only if the move succeeded. The
     * removeOld step runs either way, and only when the manager still reports a non-empty path.
     * All Throwables are swallowed.
     */
    private void finishDownload(final File file, final String url, final boolean removeOld) {
        ThreadUtils.CACHED_POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String targetDir = CacheDirectories.getDirectory(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""));
                    boolean move = FileUtils.moveFile(file.getAbsolutePath(), new File(targetDir, file.getName() + StringDecoder.decode(new byte[]{}, "")).getPath());
                    if (move) {
                        cacheManager.getCachedPath(url);
                        if (cacheManager.checkCached(url, true)) {
                            Logger.info(TAG, StringDecoder.decode(new byte[]{}, ""));
                        } else {
                            Logger.info(TAG, StringDecoder.decode(new byte[]{}, ""));
                        }
                    }

                    if (removeOld && !TextUtils.isEmpty(cacheManager.getCachePath(url, false))) {
                        cacheManager.removeFromDisk(url);
                    }
                } catch (Throwable e) {
                }

            }
        });
    }

    /**
     * File name is the URL hash plus a suffix. The private constructor limits creation to
     * ProxyDownloader.
     */
    public static class DefaultFileNameGenerator implements UrlTransformer {
        private DefaultFileNameGenerator() {
        }

        @Override
        public String transform(String url) {
            return HashUtils.hashString(url) + StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * The instance is built when this class is first initialized, which the JVM does once and in a
     * thread-safe way.
     */
    public static class SingletonHolder {
        private static final ProxyDownloader instance = new ProxyDownloader();

        private SingletonHolder() {
        }

        public static ProxyDownloader getInstance() {
            return instance;
        }
    }

    /**
     * An inner class, so it uses the outer proxyCache and finishDownload().
     */
    public class CacheReadyListener implements ProxyCacheListener {
        private boolean removeOld;

        public CacheReadyListener(boolean removeOld) {
            this.removeOld = removeOld;
        }

        @Override
        public void onSuccess(File file, String url, int percent) {
            // A file that still has a part suffix only logs its progress percentage.
            if (isPartFile(file)) {
                Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + percent + StringDecoder.decode(new byte[]{}, ""));
            } else {
                Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + file.getAbsolutePath());
                finishDownload(file, url, removeOld);
                // After the file is handed to finishDownload(), this listener unregisters from
                // every URL, so it finishes at most once.
                proxyCache.unregisterFromAll(this);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // A failure unregisters without finishing.
            proxyCache.unregisterFromAll(this);
        }
    }
}
