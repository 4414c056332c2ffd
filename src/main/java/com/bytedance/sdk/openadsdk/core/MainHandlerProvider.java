/*
 * Lazily creates one Handler on the main looper, so that work posted to it runs on the UI thread.
 */
package com.bytedance.sdk.openadsdk.core;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerProvider {
    private static volatile Handler handler;

    private MainHandlerProvider() {
    }

    // The main looper's handler.
    public static Handler getHandler() {
        // Double-checked locking: the volatile field stops two racing threads from each building a
        // handler.
        if (handler == null) {
            synchronized (MainHandlerProvider.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }
}
