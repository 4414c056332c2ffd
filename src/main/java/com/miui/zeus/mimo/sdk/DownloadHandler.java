package com.miui.zeus.mimo.sdk;

/**
 * The base of the downloaders: starts a download into a file and tells its listener how it ended.
 */
public abstract class DownloadHandler {
    /**
     * Volatile, and read once into a local before the null check, so a listener cleared by another
     * thread meanwhile is not called.
     */
    private volatile DownloadResultListener listener;

    public void setListener(DownloadResultListener listener) {
        this.listener = listener;
    }

    public abstract void startDownload(String url, String filePath, DownloadCallback downloadCallback);

    protected void notifyDownloadSuccess(String url, DownloadCallback callback) {
        DownloadResultListener current = listener;
        if (current != null) {
            current.onDownloadSuccess(url, callback);
        }
    }

    /**
     * With no listener set, the result is dropped.
     */
    protected void notifyDownloadFailed(String url, int errorCode) {
        DownloadResultListener current = listener;
        if (current != null) {
            current.onDownloadFailed(url, errorCode);
        }
    }
}
