package com.miui.zeus.mimo.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.AdInfoCache;
import com.miui.zeus.mimo.sdk.AdWebView;
import com.miui.zeus.mimo.sdk.WebViewLauncher;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * Shows a URL, or an ad's landing page, in an {@link AdWebView}, from the extras that {@link WebViewLauncher} puts.
 */
public class WebViewActivity extends Activity {
    private AdWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new AdWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);

        Intent intent = getIntent();
        String url = intent.getStringExtra(WebViewLauncher.EXTRA_URL);
        String adKey = intent.getStringExtra(WebViewLauncher.EXTRA_AD_INFO);
        BaseAdInfo adInfo = adKey == null ? null : AdInfoCache.remove(adKey);
        if (adInfo != null) {
            webView.setAdInfo(adInfo);
            if (TextUtils.isEmpty(url)) {
                url = adInfo.getLandingPageUrl();
            }
        }
        String listenerId = intent.getStringExtra(WebViewLauncher.EXTRA_DOWNLOAD_LISTENER);
        if (listenerId != null) {
            webView.setDownloadID(listenerId);
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
