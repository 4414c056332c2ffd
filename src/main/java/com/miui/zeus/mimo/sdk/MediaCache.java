/*
 * Holds one process-wide CacheDownloadManager built from a DiskCache store, opened in a directory
 * from CacheDirectories, and a FileDownloader for the given context. initialize builds it once
 * under the class lock, and the volatile field makes the finished object visible to other threads.
 * getInstance returns null until initialize has run.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MediaCache extends CacheDownloadManager {
    private static volatile MediaCache instance;

    private MediaCache(KeyValueStore store, DownloadHandler fileDownloader) {
        super(store, fileDownloader);
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (MediaCache.class) {
                if (instance == null) {
                    KeyValueStore store = DiskCache.open(
                            CacheDirectories.getDirectory(context, mimo_1011.s.s.s.d(new byte[]{}, "")),
                            524288000L
                    );
                    FileDownloader downloader = new FileDownloader(context);
                    instance = new MediaCache(store, downloader);
                }
            }
        }
    }

    public static MediaCache getInstance() {
        return instance;
    }
}
