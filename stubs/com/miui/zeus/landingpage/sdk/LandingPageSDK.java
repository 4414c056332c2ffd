package com.miui.zeus.landingpage.sdk;

import android.content.Context;

/**
 * Stand-in for the landing-page library's entry: it keeps the application context that it is given.
 */
public final class LandingPageSDK {
    private static Context context;

    private LandingPageSDK() {
    }

    public static void init(Context context) {
        LandingPageSDK.context = context.getApplicationContext();
    }
}
