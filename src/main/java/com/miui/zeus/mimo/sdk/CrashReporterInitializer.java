/*
 * Startup hook that registers the shared crash reporter instance when the application initializes.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;

public class CrashReporterInitializer implements AppInitializer {

    @Override
    public void initialize(Application app) {
        CrashReporter.getInstance().register();
    }
}
