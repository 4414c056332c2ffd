package com.miui.zeus.mimo.sdk;

import java.io.File;
import java.io.IOException;

/**
 * Told of each cache file that was written or used.
 */
public interface FileCacheListener {
    /**
     * Gets the cache file. An IOException goes back to the caller.
     */
    void clean(File file) throws IOException;
}
