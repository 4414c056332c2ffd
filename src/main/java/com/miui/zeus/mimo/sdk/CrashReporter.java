/*
 * Installs itself as the process-wide uncaught exception handler while keeping the default handler
 * that existed when the singleton was built. On a crash it renders the stack trace and forwards it
 * through AdEventTracker.logInfo, but only if the trace mentions the MimoSdk or NativeUtils
 * package. It then hands the exception to the previous handler, so normal crash handling still
 * happens.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.jni.NativeUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static volatile CrashReporter INSTANCE = new CrashReporter();

    private final Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * The previous handler is captured when the instance is created, which happens at class load
     * because INSTANCE is initialised eagerly, not when register() runs.
     */
    private CrashReporter() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashReporter getInstance() {
        if (INSTANCE == null) {
            synchronized (CrashReporter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashReporter();
                }
            }
        }
        return INSTANCE;
    }

    public void register() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String stackTrace = stackTraceToString(e);
        if (ParseUtils.isNotEmpty(stackTrace)
                && (stackTrace.contains(MimoSdk.class.getPackage().getName())
                || stackTrace.contains(NativeUtils.class.getPackage().getName()))) {
            AdEventTracker.logInfo(stackTrace);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private String stackTraceToString(Throwable thr) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        thr.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }
}
