/*
 * Contract for launching an Intent, opening a package with a target, or opening a URL, each
 * returning a boolean.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.Intent;

public interface ActivityLauncher {
    boolean launchIntent(Context context, Intent intent);

    boolean openPackage(Context context, String packageName, String target);

    boolean openUrl(Context context, String url);
}
