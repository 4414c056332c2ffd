/*
 * Checks whether a URL string is allowed: it must parse to a non-empty host, use one fixed scheme
 * and have a host ending in one of three suffixes.
 */
package com.miui.zeus.mimo.sdk;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;

public class UrlHostUtils {
    private static final String LOG_TAG = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String HOST_SUFFIX_A = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String HOST_SUFFIX_B = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String HOST_SUFFIX_C = mimo_1011.s.s.s.d(new byte[]{}, "");

    public static boolean isAllowedUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        // Hosts are matched with endsWith and the scheme with exact, case-sensitive equals.
        if (TextUtils.isEmpty(host) || !mimo_1011.s.s.s.d(new byte[]{}, "").equals(scheme) || (!host.endsWith(HOST_SUFFIX_A) && !host.endsWith(HOST_SUFFIX_B) && !host.endsWith(HOST_SUFFIX_C))) {
            return false;
        }
        return true;
    }

    /**
     * Parses with java.net.URL; a malformed URL is logged and yields an empty string, and the host
     * is logged either way.
     */
    private static String getHostFromUrl(String url) {
        String host = "";
        try {
            host = new URL(url).getHost();
        } catch (Exception e) {
            Logger.error(LOG_TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
        }
        Logger.debug(LOG_TAG, mimo_1011.s.s.s.d(new byte[]{}, "") + host);
        return host;
    }
}
