/*
 * Builds an Intent from a URI string, a package name or both, starts it as an activity, and
 * reports whether a start attempt succeeded. openUrl delegates to openPackage, which resolves the
 * intent and picks its flags, then hands it to launchIntent. When the intent names no package,
 * launchIntent first tries a copy pinned to a target package and falls back to the unmodified
 * intent.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

import java.net.URISyntaxException;

public class IntentLauncher implements ActivityLauncher {
    private static final String TAG = mimo_1011.s.s.s.d(new byte[]{}, "");

    @Override
    public boolean openUrl(Context context, String url) {
        return openPackage(context, url, null);
    }

    @Override
    public boolean openPackage(Context context, String url, String packageName) {
        Intent targetIntent = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                // A malformed URI is logged and leaves targetIntent null, so the package fallback
                // below can still produce an intent.
                targetIntent = Intent.parseUri(url, 0);
            } catch (URISyntaxException e) {
                Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
            }
        }
        // The package is used only when installed. With no parsed URI it supplies that package's
        // launch intent, which can itself be null. Otherwise it restricts the parsed intent to
        // that package.
        if (!TextUtils.isEmpty(packageName) && AndroidUtils.isPackageInstalled(context, packageName)) {
            if (targetIntent == null) {
                targetIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                targetIntent.setPackage(packageName);
            }
        }
        if (targetIntent != null) {
            // URLs with one fixed prefix replace any existing flags and start in a cleared new
            // task. All others only add NEW_TASK, because the context may not be an Activity.
            if (!TextUtils.isEmpty(url) && url.startsWith(mimo_1011.s.s.s.d(new byte[]{}, ""))) {
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return launchIntent(context, targetIntent);
        }
        return false;
    }

    @Override
    public boolean launchIntent(Context context, Intent intent) {
        boolean result = false;
        if (context != null && intent != null) {
            if (TextUtils.isEmpty(intent.getPackage())) {
                // Works on a copy, so a failed pinned attempt leaves the caller's intent untouched
                // for the fallback.
                Intent copy = new Intent(intent);
                IntentCompat.setTargetPackage(copy, context);
                result = tryStartActivity(copy, context);
            }
            if (!result) {
                return tryStartActivity(intent, context);
            }
            return result;
        }
        Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
        return false;
    }

    private boolean tryStartActivity(Intent intent, Context context) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
