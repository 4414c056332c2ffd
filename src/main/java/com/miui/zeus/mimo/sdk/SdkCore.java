package com.miui.zeus.mimo.sdk;

import android.app.Application;

/**
 * The core set-up that the rest of the SDK needs before use: the app context and the media cache.
 */
public final class SdkCore {
    private static final SdkCore INSTANCE = new SdkCore();

    private SdkCore() {
    }

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    /**
     * AppContext is set up first, since stores such as PreferenceStore read it.
     */
    public void init(Application application) {
        AppContext.init(application);
        MediaCache.initialize(application);
    }
}
