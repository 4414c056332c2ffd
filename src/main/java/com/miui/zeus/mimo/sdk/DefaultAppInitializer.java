/*
 * Implements AppInitializer by passing the given Application to the SdkCore singleton's init.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;

public class DefaultAppInitializer implements AppInitializer {
    @Override
    public void initialize(Application application) {
        SdkCore.getInstance().init(application);
    }
}
