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
    private static final String tag = StringDecoder.decode(new byte[]{}, "");
    private static final String tmpSuffix = StringDecoder.decode(new byte[]{}, "");
    private static final String partSuffix = StringDecoder.decode(new byte[]{}, "");

    private Map<String, Boolean> loadingMap = new ConcurrentHashMap<>();
    private ProxyCacheServer proxyCache = new ProxyCacheServer.ProxyCacheServerBuilder(AppContext.getAppContext()).setSizeLimit(209715200L).setKeyGenerator(new DefaultFileNameGenerator()).build();
    private CacheDownloadManager cacheManager = MediaCache.getInstance();

    private ProxyDownloader() {
    }

    public static String getTag() {
        return tag;
    }

    public static ProxyDownloader getInstance() {
        return ProxyDownloader.SingletonHolder.getInstance();
    }

    public boolean isCacheReady() {
        return this.proxyCache.isAlive();
    }

    public void download(final String url, final boolean removeOld) {
        ThreadUtils.CACHED_POOL.execute(new Runnable() {
            @Override
            public void run() {
                String id = HashUtils.hashString(url);
                ProxyDownloader.this.loadingMap.put(id, true);
                String proxyUrl = ProxyDownloader.this.proxyCache.getProxyUrl(url);
                HttpURLConnection connection = null;

                try {
                    URL urls = new URL(proxyUrl);
                    connection = (HttpURLConnection) urls.openConnection();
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
                        Boolean loading = (Boolean) ProxyDownloader.this.loadingMap.get(id);
                        if (loading != null && !loading) {
                            break;
                        }
                    }

                    File file = ProxyDownloader.this.proxyCache.getCacheFile(url);
                    if (cnt == -1) {
                        if (file.exists()) {
                            file.delete();
                        }
                    } else if (ProxyDownloader.this.proxyCache.isCached(url) && file.exists()) {
                        Logger.info(ProxyDownloader.tag, StringDecoder.decode(new byte[]{}, "") + file.getAbsolutePath());
                        ProxyDownloader.this.finishDownload(file, url, removeOld);
                    }
                } catch (Exception e) {
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }

                }

            }
        });
    }

    public String getProxyUrl(String url, boolean removeOld) {
        this.loadingMap.put(HashUtils.hashString(url), false);
        this.proxyCache.registerListener(new ProxyDownloader.DownloadCallback(removeOld), url);
        return this.proxyCache.getProxyUrl(url);
    }

    private boolean isPartFile(File file) {
        return file.getName().endsWith(tmpSuffix) || file.getName().endsWith(partSuffix);
    }

    private void finishDownload(final File file, final String url, final boolean removeOld) {
        ThreadUtils.CACHED_POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String targetDir = CacheDirectories.getDirectory(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""));
                    boolean move = FileUtils2.moveFile(file.getAbsolutePath(), new File(targetDir, file.getName() + StringDecoder.decode(new byte[]{}, "")).getPath());
                    if (move) {
                        ProxyDownloader.this.cacheManager.getCachedPath(url);
                        if (ProxyDownloader.this.cacheManager.checkCached(url, true)) {
                            Logger.info(ProxyDownloader.tag, StringDecoder.decode(new byte[]{}, ""));
                        } else {
                            Logger.info(ProxyDownloader.tag, StringDecoder.decode(new byte[]{}, ""));
                        }
                    }

                    if (removeOld && !TextUtils.isEmpty(ProxyDownloader.this.cacheManager.getCachePath(url, false))) {
                        ProxyDownloader.this.cacheManager.removeFromDisk(url);
                    }
                } catch (Throwable e) {
                }

            }
        });
    }

    public static class DefaultFileNameGenerator implements UrlTransformer {
        private DefaultFileNameGenerator() {
        }

        @Override
        public String transform(String url) {
            return HashUtils.hashString(url) + StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static class SingletonHolder {
        private static final ProxyDownloader instance = new ProxyDownloader();

        private SingletonHolder() {
        }

        public static ProxyDownloader getInstance() {
            return instance;
        }
    }

    public class DownloadCallback implements DownloadCallback3 {
        private boolean removeOld;

        public DownloadCallback(boolean removeOld) {
            this.removeOld = removeOld;
        }

        @Override
        public void onSuccess(File file, String url, int percent) {
            if (ProxyDownloader.this.isPartFile(file)) {
                Logger.info(ProxyDownloader.tag, StringDecoder.decode(new byte[]{}, "") + percent + StringDecoder.decode(new byte[]{}, ""));
            } else {
                Logger.info(ProxyDownloader.tag, StringDecoder.decode(new byte[]{}, "") + file.getAbsolutePath());
                ProxyDownloader.this.finishDownload(file, url, this.removeOld);
                ProxyDownloader.this.proxyCache.unregisterFromAll(this);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            ProxyDownloader.this.proxyCache.unregisterFromAll(this);
        }
    }
}
