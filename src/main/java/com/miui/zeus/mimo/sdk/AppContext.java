/*
 * Keeps process-wide static state: the application Context, a random per-process ID, a main-thread
 * Handler and a lazily started background Handler. init must run first, since getBackgroundHandler
 * reads appContext to name its thread and getAppContext returns null before then.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import mimo_1011.text.codec.StringDecoder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public final class AppContext {
    private static Context appContext;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String uniqueId;
    private static Handler backgroundHandler;


    private AppContext() {
    }

    public static void init(Context context) {
        // Only the first call stores a context, and storing the application context rather than
        // the argument avoids holding an Activity; later calls keep the first one.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (TextUtils.isEmpty(uniqueId)) {
            // The ID is only kept in a static field, so it is regenerated in every new process.
            uniqueId = UUID.randomUUID().toString();
        }


        // The cast requires the application context to be an Application, otherwise a
        // ClassCastException is thrown; registration runs again on every init call.
        ApplicationMonitor.register((Application) appContext);
    }

    public static Handler getBackgroundHandler() {
        // The synchronized block rechecks the field, so a thread that waited on the lock reuses
        // the handler the first thread created instead of starting a second HandlerThread.
        if (backgroundHandler == null) {
            synchronized (AppContext.class) {
                if (backgroundHandler == null) {
                    HandlerThread handlerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, "") + appContext.getPackageName());
                    if (!handlerThread.isAlive())
                        handlerThread.start();
                    // getLooper blocks until the started thread has prepared its Looper, so the
                    // Handler is never built on a null looper.
                    backgroundHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return backgroundHandler;
    }

    public static String getUniqueId() {
        return uniqueId;
    }


    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Context getAppContext() {
        return appContext;
    }

    // The device's first IPv4 address that is not a loopback one.
    public static String getClientIp() {
        try {
            // Any exception, including a null interface enumeration reaching Collections.list, is
            // logged and the method returns null, as it does when no address matches.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("AppContext", "getClientIp", e);
        }
        return null;
    }
}
