/*
 * Opens WebViewActivity for either a plain link or an ad's landing page, returning whether the
 * activity was started. The ad info and download listener are not put in the Intent. Instead they
 * are stored in AdInfoCache and DownloadListenerRegistry under caller-supplied string keys, and
 * only those keys go into the extras.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

public final class WebViewLauncher {
    private static final String TAG = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String EXTRA_URL = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String EXTRA_AD_INFO = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String EXTRA_DOWNLOAD_LISTENER = mimo_1011.s.s.s.d(new byte[]{}, "");

    public static boolean openUrl(Context context, String link) {
        try {
            // A null context or empty link returns false without logging. Any exception from
            // starting the activity is logged and also gives false.
            if (context != null && !TextUtils.isEmpty(link)) {
                Logger.debug(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
                startWebView(context, link, null, null, null, null);
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
        }
        return false;
    }

    public static boolean openLandingPage(Context context, String userDynamicFile, BaseAdInfo page, String downloadDynamicFile, BaseMimoDownloadListener listener) {
        if (context != null && page != null) {
            try {
                // Only checks that a landing page URL exists. That URL is not put in the intent,
                // which carries the ad info key instead.
                if (TextUtils.isEmpty(page.getLandingPageUrl())) {
                    return false;
                }
                Logger.debug(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
                // userDynamicFile becomes the ad info key and downloadDynamicFile the listener
                // key, matching startWebView's props and names parameters.
                startWebView(context, null, userDynamicFile, page, downloadDynamicFile, listener);
                return true;
            } catch (Exception e) {
                Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
                return false;
            }
        }
        return false;
    }

    private static void startWebView(Context context, String content, String props, BaseAdInfo page, String names, BaseMimoDownloadListener listener) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra(EXTRA_URL, content);
        }
        // The ad is cached only when both a key and an ad are given. Otherwise the activity gets
        // no ad info extra.
        if (!TextUtils.isEmpty(props) && page != null) {
            AdInfoCache.put(props, page);
            intent.putExtra(EXTRA_AD_INFO, props);
        }
        // Likewise, the listener is registered only when both a key and a listener are present.
        if (!TextUtils.isEmpty(names) && listener != null) {
            DownloadListenerRegistry.getInstance().register(names, listener);
            intent.putExtra(EXTRA_DOWNLOAD_LISTENER, names);
        }
        intent.putExtra(mimo_1011.s.s.s.d(new byte[]{}, ""), mimo_1011.s.s.s.d(new byte[]{}, ""));
        // A non-Activity context, such as the application, needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
