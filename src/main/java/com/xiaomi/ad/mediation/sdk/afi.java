package com.xiaomi.ad.mediation.sdk;

import java.io.File;

/**
 * File helpers of the ad network.
 */
public final class afi {
    private afi() {
    }

    // Deletes the file, or the folder with all it holds.
    public static void c(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                c(child);
            }
        }
        file.delete();
    }
}
