package com.miui.zeus.mimo.sdk;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's entry: an app calls {@link #init} from its {@code Application.onCreate}.
 */
public final class MimoSdk {
    private static boolean initialized;

    private MimoSdk() {
    }

    // Runs each of the SDK's initializers once, in order, on the application.
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // Set before the initializers run, so a later init doesn't retry after one of them throws.
        initialized = true;
        // Throws ClassCastException if the application context is not an Application.
        Application application = (Application) context.getApplicationContext();
        // They run in this order. One that throws stops the ones after it.
        AppInitializer[] initializers = {
                new DefaultAppInitializer(),
                new CrashReporterInitializer(),
                new AppGlobalInitializer(),
                new LandingPageInitializer(),
                new ReceiverRegistrar(),
                new AppReceiverRegistrar(),
                new DebugModeRegistrar()
        };
        for (AppInitializer initializer : initializers) {
            initializer.initialize(application);
        }
    }
}
