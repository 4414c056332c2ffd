/*
 * Shared executors and a main-thread helper. CACHED_POOL runs the popup loop and the work that
 * follows a dialog callback. runOnMainThread runs a command inline when already on the main thread
 * and otherwise posts it to AppContext's main handler.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ThreadUtils {
    public static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool();
    public static final ExecutorService SINGLE_POOL = Executors.newSingleThreadExecutor();
    public static final ScheduledExecutorService SCHEDULED_POOL = Executors.newSingleThreadScheduledExecutor();

    private ThreadUtils() {
    }

    /**
     * A null command is ignored. The command has finished when this returns only if the caller is
     * on the main thread; from any other thread it runs later.
     */
    public static void runOnMainThread(Runnable command) {
        if (command == null) {
            return;
        }
        if (AndroidUtils.isMainThread()) {
            command.run();
        } else {
            AppContext.getMainHandler().post(command);
        }
    }
}
