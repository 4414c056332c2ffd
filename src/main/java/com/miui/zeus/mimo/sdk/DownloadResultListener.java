/*
 * Reports a download's result: a URL and callback on success, or a string and error code on
 * failure.
 */
package com.miui.zeus.mimo.sdk;

public interface DownloadResultListener {

    public static final int ERROR_CODE_1 = -1;
    public static final int ERROR_CODE_2 = -2;
    public static final int ERROR_CODE_3 = -3;

    void onDownloadSuccess(String url, DownloadCallback callback);
    void onDownloadFailed(String s, int errorCode);
}
