/*
 * Implements FileCacheListener with a clean that does nothing, so no file is removed.
 */
package com.miui.zeus.mimo.sdk;

import java.io.File;
import java.io.IOException;

public class DefaultCacheListener implements FileCacheListener {
    @Override
    public void clean(File file) throws IOException {

    }
}
