/*
 * Receives one ad slot's download broadcasts from the market and turns each status into the
 * matching ApkDownloadListener call. Broadcasts for other slots are ignored, and so is every
 * broadcast after release. The listener is kept in a volatile field, so a set or a release made on
 * another thread is seen by the next broadcast.
 */
package com.miui.zeus.mimo.sdk.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.ApkDownloadListener;

/**
 * Hands the market's download broadcasts for one ad slot to its {@link ApkDownloadListener}. A broadcast names
 * its slot and a {@link DownloadManager} status, with the progress, the file or the error code that goes with it.
 */
public class MarketDownloadBroadcastReceiver extends BroadcastReceiver {
    /**
     * Intent extra keys; the sender has to use these same names for the slot, the status and the
     * status's data.
     */
    public static final String EXTRA_SLOT_ID = "slotId";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_PROGRESS = "progress";
    public static final String EXTRA_FILE_PATH = "filePath";
    public static final String EXTRA_ERROR_CODE = "errorCode";

    private final String slotId;
    private volatile ApkDownloadListener callback;

    public MarketDownloadBroadcastReceiver(String slotId) {
        this.slotId = slotId;
    }

    public void setDownloadCallback(ApkDownloadListener callback) {
        this.callback = callback;
    }

    public void release() {
        callback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The field is read once into a local, so a release during this call cannot turn it null
        // between the check and the listener call.
        ApkDownloadListener current = callback;
        if (current == null || intent == null || !TextUtils.equals(slotId, intent.getStringExtra(EXTRA_SLOT_ID))) {
            return;
        }
        // A missing status reads as 0, which matches no case, so nothing is called. A missing
        // progress or error code likewise reads as 0.
        switch (intent.getIntExtra(EXTRA_STATUS, 0)) {
            case DownloadManager.STATUS_PENDING:
                current.onDownloadStarted(null);
                break;
            case DownloadManager.STATUS_RUNNING:
                current.onDownloadProgress(null, intent.getIntExtra(EXTRA_PROGRESS, 0));
                break;
            case DownloadManager.STATUS_PAUSED:
                current.onDownloadPaused(null);
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                current.onDownloadCompleted(null, intent.getStringExtra(EXTRA_FILE_PATH));
                break;
            case DownloadManager.STATUS_FAILED:
                current.onDownloadFailed(null, intent.getIntExtra(EXTRA_ERROR_CODE, 0));
                break;
            default:
                break;
        }
    }
}
