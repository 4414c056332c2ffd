/*
 * Registers one ActivateChecker broadcast receiver with the application, filtered by two actions
 * and one data scheme. Registration runs on a cached pool thread, and a static flag skips it on
 * later initialize calls.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;
import android.content.IntentFilter;

public class AppReceiverRegistrar implements AppInitializer {
    /**
     * Static, so the flag is shared by every instance in the process and a second registrar also
     * skips registration.
     */
    private static boolean registered = false;

    @Override
    public void initialize(final Application application) {
        ThreadUtils.CACHED_POOL.execute(new Runnable() {
            @Override
            public void run() {
                if (!registered) {
                    registered = true;
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(mimo_1011.s.s.s.d(new byte[]{}, ""));
                    filter.addAction(mimo_1011.s.s.s.d(new byte[]{}, ""));
                    filter.addDataScheme(mimo_1011.s.s.s.d(new byte[]{}, ""));
                    application.registerReceiver(new ActivateChecker(), filter);
                }
            }
        });
    }
}
