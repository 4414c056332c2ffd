package com.miui.zeus.jni;

/**
 * Stand-in for the SDK's native library. It decodes nothing: each string is handed back as it was given.
 */
public final class NativeUtils {
    private NativeUtils() {
    }

    public static String a(String value, boolean flag) {
        return value;
    }
}
