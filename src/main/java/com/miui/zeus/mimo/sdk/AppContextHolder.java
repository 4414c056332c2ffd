/*
 * Process-wide holder for the application Context, a main-thread Handler and a lazily started
 * background Handler. init must store a context before getAppContext or getWorkHandler is called,
 * or those throw IllegalStateException.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.utils.MimoSdkInitHolder;

public final class AppContextHolder {
    private static Context appContext;
    /**
     * Created at class load on the main looper, so it can be used even before init.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler workHandler;

    private AppContextHolder() {
    }

    /**
     * A null context, or one without an application context, stores nothing, yet the SDK is still
     * flagged initialized.
     */
    public static void init(Context context) {
        if (!(context == null || context.getApplicationContext() == null)) {
            appContext = context.getApplicationContext();
        }
        MimoSdkInitHolder.setInitialized(true);
    }

    public static Context getAppContext() {
        ensureInitialized();
        return appContext;
    }

    public static Handler getWorkHandler() {
        ensureInitialized();
        // Built once under the class lock; the thread name joins a fixed prefix with the package
        // name, and its looper runs every task posted through this handler.
        if (workHandler == null) {
            synchronized (AppContextHolder.class) {
                if (workHandler == null) {
                    HandlerThread handlerThread = new HandlerThread(mimo_1011.s.s.s.d(new byte[]{}, "") + appContext.getPackageName());
                    if (!handlerThread.isAlive()) {
                        handlerThread.start();
                    }
                    workHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return workHandler;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    private static void ensureInitialized() {
        if (appContext == null) {
            throw new IllegalStateException(mimo_1011.s.s.s.d(new byte[]{}, ""));
        }
    }
}
