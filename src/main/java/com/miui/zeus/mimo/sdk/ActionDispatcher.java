/*
 * A single shared dispatcher opens a URL by building a new IntentLauncher on every call and
 * passing the context, URL and package name straight to it.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class ActionDispatcher {
    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    private ActionDispatcher() {
    }

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    // Opens the URL, in the package's app when it is installed.
    public boolean dispatch(Context context, String url, String packageName) {
        return createLauncher().openPackage(context, url, packageName);
    }

    public static ActivityLauncher createLauncher() {
        return new IntentLauncher();
    }
}
