/*
 * An AppInitializer that passes the Application to LandingPageSDK.init when initialize is called.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;

import com.miui.zeus.landingpage.sdk.LandingPageSDK;

/**
 * 初始化 landing page SDK
 */
public class LandingPageInitializer implements AppInitializer {
    @Override
    public void initialize(Application application) {
        LandingPageSDK.init(application);
    }
}
