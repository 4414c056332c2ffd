/*
 * Chooses which of two fixed package names callers should use. The service package is chosen only
 * when a reflectively read static boolean flag is true and that package is installed. Otherwise
 * the default package is returned. Package lookups go through getPackageInfo, which turns any
 * PackageManager failure into null.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.lang.reflect.Field;

public class PackageUtils {
    public static final String defaultPackage = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String servicePackage = mimo_1011.s.s.s.d(new byte[]{}, "");

    private PackageUtils() {
    }

    public static String getInstalledPackage(Context context) {
        if (isFlagEnabled() && isPackageInstalled(context, servicePackage)) {
            return servicePackage;
        }
        return defaultPackage;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName, 0);
        return (info == null || info.applicationInfo == null) ? false : true;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads a public static field of a class found by name. A missing class or field, an access
     * error, or a non-Boolean value all yield false.
     */
    private static boolean isFlagEnabled() {
        try {
            Field field = Class.forName(mimo_1011.s.s.s.d(new byte[]{}, "")).getField(mimo_1011.s.s.s.d(new byte[]{}, ""));
            Object value = field.get(null);
            return value instanceof Boolean ? (Boolean) value : false;
        } catch (Exception e) {
            return false;
        }
    }
}
