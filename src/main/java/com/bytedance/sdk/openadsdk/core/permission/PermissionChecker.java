/*
 * Answers whether a permission is granted by asking the given context, or the application context
 * from AppContext when none is passed.
 */
package com.bytedance.sdk.openadsdk.core.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.miui.zeus.mimo.sdk.AppContext;

/**
 * Whether the app holds a runtime permission; without a context, the application's.
 */
public final class PermissionChecker {
    private static final PermissionChecker INSTANCE = new PermissionChecker();

    private PermissionChecker() {
    }

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(String permission) {
        return hasPermission(AppContext.getAppContext(), permission);
    }

    public boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted rather than throwing; only PERMISSION_GRANTED
        // counts as true.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
