/*
 * Static helpers that percent-encode and decode strings as UTF-8 form data, and check buffer
 * arguments. UTF-8 is a standard Java charset, so the UnsupportedEncodingException branches only
 * turn a checked exception into an unchecked one.
 */
package com.miui.zeus.mimo.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class CodecUtils {
    private static final String CHARSET = "UTF-8";

    private CodecUtils() {
    }

    public static String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decodeUrl(String url) {
        try {
            return URLDecoder.decode(url, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The offset is only checked to be non-negative, not against the buffer; the length must lie
     * between zero and the buffer's size.
     */
    public static void assertBuffer(byte[] buffer, long offset, int length) {
        ProxyUtils.checkNotNull(buffer);
        ProxyUtils.checkArgument(offset >= 0);
        ProxyUtils.checkArgument(length >= 0 && length <= buffer.length);
    }
}
