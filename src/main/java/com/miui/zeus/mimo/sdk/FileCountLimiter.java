/*
 * A FileCleaner whose shouldEvict returns true while the third argument is at most maxCount; the
 * constructor rejects a limit of zero or less.
 */
package com.miui.zeus.mimo.sdk;

import mimo_1011.text.codec.StringDecoder;

import java.io.File;

public class FileCountLimiter extends FileCleaner {
    private final int maxCount;

    public FileCountLimiter(int maxCount) {
        if (maxCount <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{},
                    ""));
        }
        this.maxCount = maxCount;
    }

    @Override
    public boolean shouldEvict(File fileNamePattern, long sizeBytes, int sizeInclude) {
        return sizeInclude <= maxCount;
    }
}
