/*
 * Passes the Application to AppGlobal as its context when initialize is called through
 * AppInitializer.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;

import com.market.sdk.utils.AppGlobal;

public class AppGlobalInitializer implements AppInitializer {
    public AppGlobalInitializer() {
    }

    @Override
    public void initialize(Application application) {
        AppGlobal.setContext(application);
    }
}
