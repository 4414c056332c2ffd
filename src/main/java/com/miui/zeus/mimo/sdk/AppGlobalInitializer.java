package com.miui.zeus.mimo.sdk;

import android.app.Application;

import com.market.sdk.utils.AppGlobal;

public class AppGlobalInitializer implements AppInitializer {
    public AppGlobalInitializer() {
    }

    @Override
    public void attach(Application application) {
        AppGlobal.setContext(application);
    }
}
