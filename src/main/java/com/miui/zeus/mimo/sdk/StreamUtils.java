/*
 * Stream helpers that read an InputStream fully into a byte array and close Closeables, logging
 * failures instead of throwing them.
 */
package com.miui.zeus.mimo.sdk;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

public final class StreamUtils {
    private static final String TAG = mimo_1011.s.s.s.d(new byte[]{}, "");

    private StreamUtils() {
    }

    /**
     * Reads in 8 KB chunks and stops when read returns 0 or -1. On any exception it logs and
     * returns null. The input stream is closed in every case, so callers must not reuse it.
     */
    public static byte[] readBytes(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        try {
            while ((len = in.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Null is ignored and close failures are only logged, so this can be called from finally
     * blocks without masking the result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
            }
        }
    }
}
