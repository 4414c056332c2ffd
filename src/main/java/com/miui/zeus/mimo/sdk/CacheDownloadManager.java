/*
 * Coordinates cache downloads keyed by URL. preload marks a URL as pending and hands it to a
 * DownloadHandler, together with a path from the KeyValueStore. Results come back through the
 * single DownloadResultListener registered in the constructor, which clears the pending mark and
 * passes onCacheReady or onCacheError to every registered CacheListener. getCachePath returns a
 * stored token and can first ask MsaDiskLruCacheProxyService to load the entry from disk.
 * removeFromDisk asks the same service to delete an entry on a background pool.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.cache.MsaDiskLruCacheProxyService;
import mimo_1011.strings.codec.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class CacheDownloadManager {
    public static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private KeyValueStore cacheStore;
    /**
     * URLs handed to the downloader that have no result yet. The list is synchronized because the
     * result listener removes entries without holding the manager's lock.
     */
    private List<String> pendingUrls;

    private DownloadHandler downloader;

    /**
     * A copy-on-write set, so each notify loop iterates over a snapshot: adding or removing a
     * listener during a callback does not disturb the loop, and duplicate listeners are stored
     * once.
     */
    private CopyOnWriteArraySet<CacheListener> listeners;

    /**
     * Registered with the downloader in the constructor. It is the only place that clears pending
     * URLs.
     */
    private DownloadResultListener listener = new DownloadResultListener() {
        @Override
        public void onDownloadSuccess(String url, DownloadCallback call) {
            // The callback decides whether the disk copy is removed. That removal runs
            // asynchronously and may finish after the listeners have been notified.
            boolean v = call.shouldRemoveFromDisk();
            if (v) removeFromDisk(url);
            pendingUrls.remove(url);
            // Ready or error is chosen by the store's boolean for this URL, read with true as the
            // default.
            boolean isCoreReady = cacheStore.getBoolean(url, true);
            if (isCoreReady) {
                notifyCacheReady(url);
            } else {
                notifyCacheError(url);
            }
        }

        @Override
        public void onDownloadFailed(String url, int errorCode) {
            // The pending mark is cleared before notifying, so a listener can retry from
            // onCacheError and preload will accept the URL again.
            pendingUrls.remove(url);
            cacheStore.getBoolean(url, false);
            notifyCacheError(url);
        }
    };

    /**
     * The downloader must be non-null. Its results reach this manager only from this point on,
     * once the listener is set.
     */
    public CacheDownloadManager(KeyValueStore cacheStore, DownloadHandler downloader) {
        this.cacheStore = cacheStore;
        this.downloader = downloader;
        this.pendingUrls = Collections.synchronizedList(new ArrayList<String>());
        this.listeners = new CopyOnWriteArraySet<>();
        downloader.setListener(listener);
    }

    /**
     * Synchronized on the manager, so notifications are serialized with preload and with listener
     * changes. Null entries are skipped.
     */
    private synchronized void notifyCacheReady(String url) {
        Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + url);
        for (CacheListener listener : listeners) {
            if (listener != null) listener.onCacheReady(url);
        }
    }

    private synchronized void notifyCacheError(String url) {
        Logger.info(TAG,
                StringDecoder.decode(new byte[]{}, ""),
                url);
        for (CacheListener listener : listeners) {
            if (listener != null) listener.onCacheError(url);
        }
    }

    public synchronized void addListener(CacheListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public synchronized void removeListener(CacheListener listener) {
        if (listener != null) listeners.remove(listener);
    }

    /**
     * Ignores empty URLs and URLs that are already pending, so only one download per URL is in
     * flight. The check and the add happen under the same lock. The download target comes from
     * cacheStore.getPath.
     */
    public synchronized void preload(String url, DownloadCallback call) {
        if (TextUtils.isEmpty(url)) return;
        if (pendingUrls.contains(url)) return;
        pendingUrls.add(url);
        Logger.info(TAG, StringDecoder.decode(new byte[]{}, ""), url);
        downloader.startDownload(url, cacheStore.getPath(url), call);
    }

    /**
     * Returns a non-null token from the store immediately. Otherwise, if requestDisk is set, the
     * disk service is asked to load the entry keyed by cacheStore.getString(url); code 0 means
     * success, after which the store is queried again. Failures and exceptions are only logged,
     * and the method returns whatever getToken gives at the end, which may be null.
     */
    public String getCachePath(String url, boolean requestDisk) {
        if (TextUtils.isEmpty(url)) return null;
        String cachedPath = cacheStore.getToken(url);
        if (null != cachedPath) {
            Logger.debug(TAG,
                    StringDecoder.decode(new byte[]{}, ""));
            return cachedPath;
        }
        if (requestDisk) {
            try {
                MsaDiskLruCacheProxyService mimoStorage =
                        new MsaDiskLruCacheProxyService(AppContext.getAppContext());
                int code = mimoStorage.load(cacheStore.getString(url));
                if (code == 0) {
                    Logger.debug(TAG,
                            StringDecoder.decode(new byte[]{}, ""));
                    cacheStore.getPath(url);
                    cacheStore.getBoolean(url, true);
                } else {
                    Logger.debug(TAG,
                            StringDecoder.decode(new byte[]{}, "") + code);
                }
            } catch (Throwable t) {
                Logger.debug(TAG,
                        StringDecoder.decode(new byte[]{}, "")
                                + t.getMessage());
            }
        }
        return cacheStore.getToken(url);
    }

    /**
     * Returns false when there is no store; otherwise returns the store's boolean for the URL,
     * with requestDisk as the default.
     */
    public boolean checkCached(String url, boolean requestDisk) {
        return cacheStore != null ? cacheStore.getBoolean(url, requestDisk) : false;
    }

    /**
     * Returns at once; the work runs on ThreadUtils.CACHED_POOL. Any Throwable, including one from
     * the service constructor, is logged and not propagated.
     */
    public void removeFromDisk(final String url) {
        ThreadUtils.CACHED_POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MsaDiskLruCacheProxyService mimoStorage =
                            new MsaDiskLruCacheProxyService(AppContext.getAppContext());
                    int code = mimoStorage.remove(cacheStore.getString(url));
                    if (code == 0) {
                        Logger.debug(TAG,
                                StringDecoder.decode(new byte[]{}, ""));
                    } else {
                        Logger.debug(TAG,
                                StringDecoder.decode(new byte[]{}, "") + code);
                    }
                } catch (Throwable t) {
                    Logger.debug(TAG,
                            StringDecoder.decode(new byte[]{}, "")
                                    + t.getMessage());
                }
            }
        });
    }

    public String getCachedPath(String url) {
        return cacheStore != null ? cacheStore.getPath(url) : null;
    }

    /**
     * Callbacks are invoked from inside the manager's synchronized notify methods.
     */
    public interface CacheListener {
        void onCacheReady(String url);

        void onCacheError(String url);
    }
}
