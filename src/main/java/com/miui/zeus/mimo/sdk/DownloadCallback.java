package com.miui.zeus.mimo.sdk;

/**
 * The caller's side of a media download.
 */
public interface DownloadCallback {
    /**
     * The callback is handed back to the listener on success, so the listener can read these.
     */
    String getRequestId();

    boolean shouldRemoveFromDisk();
}
