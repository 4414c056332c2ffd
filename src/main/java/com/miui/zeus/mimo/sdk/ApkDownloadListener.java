package com.miui.zeus.mimo.sdk;

/**
 * Hears how an APK download goes. A market download has no task of its own, so its task is null.
 */
public interface ApkDownloadListener {
    void onDownloadStarted(DownloadTask task);

    /**
     * The range of progress is not fixed by this interface.
     */
    void onDownloadProgress(DownloadTask task, int progress);

    void onDownloadPaused(DownloadTask task);

    void onDownloadCompleted(DownloadTask task, String filePath);

    void onDownloadFailed(DownloadTask task, int errorCode);
}
