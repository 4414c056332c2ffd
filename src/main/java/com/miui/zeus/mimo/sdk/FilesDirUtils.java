/*
 * Resolves named directories under the app's internal files directory, creating them when absent.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import java.io.File;

public final class FilesDirUtils {

    private static final String FILES_SUBDIR_NAME = mimo_1011.s.s.s.d(new byte[]{}, "");

    public static File getOrCreateDir(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // The mkdirs result is ignored, so callers get the File whether or not creation succeeded.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getDefaultDir(Context context) {
        return getOrCreateDir(context, FILES_SUBDIR_NAME);
    }
}
