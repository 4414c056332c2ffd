/*
 * Lazily creates one Handler on a background HandlerThread and starts the thread on first use. The
 * class lock makes concurrent first calls share the same handler, and work posted to it runs off
 * the UI thread.
 */
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.HandlerThread;

import mimo_1011.util.text.StringDecoder;

public final class MainHandler {
    private static Handler handler;
    private static HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));

    public static Handler getHandler() {
        synchronized (MainHandler.class) {
            if (handler == null) {
                if (!handlerThread.isAlive()) {
                    handlerThread.start();
                }
                handler = new Handler(handlerThread.getLooper());
            }
        }
        return handler;
    }
}
