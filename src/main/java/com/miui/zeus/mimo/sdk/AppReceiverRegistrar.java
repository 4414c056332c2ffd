package com.miui.zeus.mimo.sdk;

import android.app.Application;
import android.content.IntentFilter;

public class AppReceiverRegistrar implements AppInitializer {
    private static boolean registered = false;

    public static boolean isRegistered() {
        return registered;
    }

    public static boolean setRegistered(boolean value) {
        registered = value;
        return value;
    }

    @Override // com.miui.zeus.mimo.sdk.AppInitializer
    public void initialize(final Application application) {
        ThreadUtils.CACHED_POOL.execute(new Runnable() { // from class: com.miui.zeus.mimo.sdk.AppReceiverRegistrar.1
            @Override // java.lang.Runnable
            public void run() {
                if (!AppReceiverRegistrar.isRegistered()) {
                    AppReceiverRegistrar.setRegistered(true);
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
