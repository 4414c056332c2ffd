/*
 * Swaps the macro tokens in ad monitor URLs for real values. The request id goes into every URL of
 * a list, and a click's touch points and the view's size go into one click URL.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the macros of monitor URLs.
 */
public final class UrlUtils {
    private static final String MACRO_REQUEST_ID = "__REQUEST_ID__";
    private static final String MACRO_DOWN_X = "__DOWN_X__";
    private static final String MACRO_DOWN_Y = "__DOWN_Y__";
    private static final String MACRO_UP_X = "__UP_X__";
    private static final String MACRO_UP_Y = "__UP_Y__";
    private static final String MACRO_WIDTH = "__WIDTH__";
    private static final String MACRO_HEIGHT = "__HEIGHT__";

    private UrlUtils() {
    }

    public static List<String> fillPlaceholders(List<String> urls, String requestId) {
        // Builds a new list of the same length and order. Null URLs stay null, and a null request
        // id leaves every URL as it was.
        List<String> filled = new ArrayList<>();
        for (String url : urls) {
            filled.add(url == null || requestId == null ? url : url.replace(MACRO_REQUEST_ID, requestId));
        }
        return filled;
    }

    // The click's points and the view's size go into a click monitor URL.
    public static String fillMacroParams(Context context, String url, AdEventParams params) {
        if (params == null) {
            return url;
        }
        // Each replace swaps every occurrence of its token, and tokens the URL lacks are left
        // alone. For example, with downX 12 the token __DOWN_X__ becomes "12".
        return url.replace(MACRO_DOWN_X, String.valueOf(params.downX))
                .replace(MACRO_DOWN_Y, String.valueOf(params.downY))
                .replace(MACRO_UP_X, String.valueOf(params.upX))
                .replace(MACRO_UP_Y, String.valueOf(params.upY))
                .replace(MACRO_WIDTH, String.valueOf(params.viewWidth))
                .replace(MACRO_HEIGHT, String.valueOf(params.viewHeight));
    }
}
