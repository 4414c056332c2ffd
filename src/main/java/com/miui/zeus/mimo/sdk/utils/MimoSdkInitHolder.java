package com.miui.zeus.mimo.sdk.utils;

import com.miui.zeus.mimo.sdk.SdkConstants;

/**
 * The SDK's init state and debug settings.
 */
public final class MimoSdkInitHolder {
    private static final String VERSION_NAME = String.valueOf(SdkConstants.VERSION_CODE);
    private static volatile boolean initialized;
    private static volatile boolean debugOn;
    private static volatile boolean stagingOn;

    private MimoSdkInitHolder() {
    }

    public static void setInitialized(boolean initialized) {
        MimoSdkInitHolder.initialized = initialized;
    }

    public static void setDebugOnSetting(boolean debugOn) {
        MimoSdkInitHolder.debugOn = debugOn;
    }

    public static boolean isDebugOn() {
        return debugOn;
    }

    public static boolean isStagingOn() {
        return stagingOn;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }
}
