package com.miui.zeus.mimo.sdk.server.http;

import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.ParseUtils;

/**
 * Takes the calling app's package and version out of an ad request URL's query.
 */
public final class URLParser {
    private static final String PARAM_PACKAGE_NAME = "packageName";
    private static final String PARAM_VERSION_CODE = "versionCode";
    private static final String PARAM_VERSION_NAME = "versionName";

    private URLParser() {
    }

    public static ParsedUrl parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return new ParsedUrl(url, null, 0, null);
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!PARAM_PACKAGE_NAME.equals(name) && !PARAM_VERSION_CODE.equals(name) && !PARAM_VERSION_NAME.equals(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return new ParsedUrl(builder.build().toString(), uri.getQueryParameter(PARAM_PACKAGE_NAME),
                ParseUtils.toLong(uri.getQueryParameter(PARAM_VERSION_CODE), 0L), uri.getQueryParameter(PARAM_VERSION_NAME));
    }

    public static class ParsedUrl {
        public final String url;
        public final String packageName;
        public final long versionCode;
        public final String versionName;

        public ParsedUrl(String url, String packageName, long versionCode, String versionName) {
            this.url = url;
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.versionName = versionName;
        }
    }
}
