package com.miui.zeus.mimo.sdk.action;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.ActionDispatcher;

/**
 * Installs an ad's app through the market link of the ad's remote-install data.
 */
public class RemoteInstallProxy {
    private final Context context;

    public RemoteInstallProxy(Context context) {
        this.context = context;
    }

    // True when the market took the install; the landing page is the caller's fallback.
    public boolean tryInstall(String data, String packageName, String landingPageUrl) {
        // Without a context, data or package name nothing is tried.
        if (context == null || TextUtils.isEmpty(data) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // data is opened as a URL; the launcher's answer is the result.
        return ActionDispatcher.createLauncher().openUrl(context, data);
    }
}
