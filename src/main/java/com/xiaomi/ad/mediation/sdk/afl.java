package com.xiaomi.ad.mediation.sdk;

import android.util.Log;

/**
 * The ad network's log: {@code b} for debug, {@code f} for errors.
 */
public final class afl {
    private afl() {
    }

    public static void b(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void f(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
