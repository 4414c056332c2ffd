/*
 * Receives a proxied URL's cache file and percent on success, or the failure.
 */
package com.miui.zeus.mimo.sdk;

import java.io.File;

public interface ProxyCacheListener {
    void onSuccess(File cacheFile, String url, int percent);
    void onFailure(Throwable t);
}
