package com.miui.zeus.mimo.sdk;

import android.content.Context;

import java.io.File;

/**
 * The SDK's cache folders: under the app's external cache folder, or its internal one when there is none.
 */
public final class CacheDirectories {
    private CacheDirectories() {
    }

    /**
     * Null when the context has neither an external nor an internal cache folder.
     */
    public static String getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir != null ? dir.getAbsolutePath() : null;
    }

    /**
     * The folder name under the cache folder, made with its parents when missing. Null when there
     * is no cache folder.
     */
    public static String getDirectory(Context context, String name) {
        String cacheDir = getCacheDir(context);
        if (cacheDir == null) {
            return null;
        }
        File dir = new File(cacheDir, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
