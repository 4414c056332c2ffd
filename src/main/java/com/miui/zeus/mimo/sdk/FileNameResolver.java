/*
 * Turns a URL into a file name: a hash of the whole URL, plus a separator and the URL's short
 * trailing extension when one is found.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

public class FileNameResolver implements UrlTransformer {
    private static final int MAX_EXTENSION_LENGTH = 4;

    private String extractExtension(String url) {
        String extension = "";
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // The dot must follow the last slash and lie near the end, meaning dotIndex + 5 > length -
        // 1. For "a/b.jpeg" (length 8, dot at 3), 8 > 7 holds and gives "jpeg". For "a/b.webpx", 8
        // > 8 fails, so no extension is used.
        if (dotIndex != -1 && dotIndex > slashIndex && (dotIndex + MAX_EXTENSION_LENGTH + 1) > (url.length() - 1)) {
            extension = url.substring(dotIndex + 1, url.length());
        }
        return extension;
    }

    @Override
    public String transform(String url) {
        String extension = extractExtension(url);
        String baseName = HashUtils.hashString(url);
        if (!TextUtils.isEmpty(extension)) {
            return baseName + mimo_1011.s.s.s.d(new byte[]{}, "") + extension;
        }
        return baseName;
    }
}
