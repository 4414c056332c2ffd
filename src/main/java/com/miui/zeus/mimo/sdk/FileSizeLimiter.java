/*
 * A FileCleaner whose shouldEvict returns true while sizeBytes is at most maxSize; the constructor
 * rejects a limit of zero or less.
 */
package com.miui.zeus.mimo.sdk;

import mimo_1011.text.codec.StringDecoder;

import java.io.File;

public class FileSizeLimiter extends FileCleaner {
    private final long maxSize;

    public FileSizeLimiter(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{},
                    ""));
        }
        this.maxSize = maxSize;
    }

    @Override
    public boolean shouldEvict(File fileNamePattern, long sizeBytes, int sizeInclude) {
        return sizeBytes <= maxSize;
    }
}
