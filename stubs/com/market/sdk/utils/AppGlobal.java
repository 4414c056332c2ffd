package com.market.sdk.utils;

import android.content.Context;

/**
 * Stand-in for the app market library's global context holder: it keeps the context that it is given.
 */
public final class AppGlobal {
    private static Context context;

    private AppGlobal() {
    }

    public static void setContext(Context context) {
        AppGlobal.context = context;
    }
}
