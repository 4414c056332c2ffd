package com.bytedance.sdk.openadsdk.thread;

import com.xiaomi.ad.mediation.sdk.ain;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad network's background executor; a named task runs on a thread of its name.
 */
public final class ThreadExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadExecutor() {
    }

    public static void execute(final Runnable task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (task instanceof ain) {
                    // The name stays after the task ends, so a later unnamed task on this pooled
                    // thread runs under it.
                    Thread.currentThread().setName(((ain) task).getName());
                }
                task.run();
            }
        });
    }
}
