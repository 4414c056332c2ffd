/*
 * Opens the app's private shared preferences file named NAME and wraps it in an agu; each call
 * makes a new wrapper.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.miui.zeus.mimo.sdk.AppContext;
import com.xiaomi.ad.mediation.sdk.agu;

public final class PreferenceProvider {
    private static final String NAME = "ad_network";

    private PreferenceProvider() {
    }

    // The ad network's default preferences of the application.
    public static agu getDefault() {
        return new agu(AppContext.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE));
    }
}
