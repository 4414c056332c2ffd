package com.miui.zeus.mimo.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * Hears packages being installed: when a cached ad's app is installed, its activation popup is queued.
 */
public class ActivateChecker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // This action is also sent when an installed app is updated, and both cases are handled
        // alike.
        if (data == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }
        // The data is a package: URI, so its scheme-specific part is the package name.
        BaseAdInfo adInfo = PopupManager.getInstance().removeAdInfo(data.getSchemeSpecificPart());
        if (adInfo != null) {
            // The popup is stamped with the time the package arrived.
            PopupManager.getInstance().enqueuePopup(adInfo, System.currentTimeMillis());
        }
    }
}
