package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.miui.zeus.landingpage.sdk.js.LPJsCallee;

/**
 * Stand-in for the landing-page library's web view: a plain {@link WebView} whose JS callee a subclass gives.
 */
public class LPWebView extends WebView {
    public LPWebView(Context context) {
        super(context);
    }

    public LPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LPWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LPJsCallee getLPJsCallee(Context context) {
        return null;
    }
}
