/*
 * Downloads a URL through the system DownloadManager, first reusing a file already at a cache path
 * whose name comes from a hash of the URL. After enqueueing, a ContentObserver running on a
 * main-thread handler re-queries the download row on each change. It turns the row's status into
 * started, progress, paused, completed or failed callbacks on the listener. The outer task and the
 * observer share downloadId, downloading, filePath and downloadStatus, and onClose cancels a
 * download still in flight. setListener should come before startDownload, since events are dropped
 * while the listener is null.
 */
package com.miui.zeus.mimo.sdk;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

public class DownloadTask implements AdStateListener {

    private static final String TAG = mimo_1011.s.s.s.d(new byte[]{}, "");
    private ApkDownloadListener listener;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; reset to 0 on success or failure, and still 0 when an existing file
     * was reused.
     */
    private long downloadId;
    private DownloadObserver downloadObserver;
    /**
     * Set by tryUseExistingFile to the candidate path even when no file exists there, and
     * overwritten with the full path when a download succeeds.
     */
    public String filePath;
    public int downloadStatus = DownloadManager.STATUS_PENDING;
    /**
     * False until the first RUNNING status, so that status triggers onDownloadStarted and later
     * ones report progress; cleared again on success or failure.
     */
    public boolean downloading;
    private Handler handler;
    private Context context;

    public DownloadTask(Context context) {
        this.context = context.getApplicationContext();
        downloadManager = (DownloadManager) this.context.getSystemService(mimo_1011.s.s.s.d(new byte[]{}, ""));
        downloading = false;
        // Observer callbacks are posted to this main-looper handler, so listener methods run on
        // the main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void setListener(ApkDownloadListener listener) {
        this.listener = listener;
    }

    public void startDownload(String url, String title) {
        // With no cache directory or an empty URL nothing is enqueued and the listener gets code
        // -100, the same code notifyFailed uses.
        if (CacheDirectories.getCacheDir(context) == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onDownloadFailed(this, -100);
            }
            return;
        }
        //尝试直接使用已下载的文件
        if (tryUseExistingFile(url)) {
            return;
        }
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(TextUtils.isEmpty(title) ? String.valueOf(System.currentTimeMillis()) : title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The name is the URL hash plus a fixed suffix, so repeated requests for the same URL map
        // to the same name.
        String apkName = HashUtils.hashString(url) + mimo_1011.s.s.s.d(new byte[]{}, "");
        request.setDestinationInExternalFilesDir(context, mimo_1011.s.s.s.d(new byte[]{}, ""), apkName);
        downloadId = downloadManager.enqueue(request);
        // 使用 ContentObserver 监听下载进度
        downloadObserver = new DownloadObserver(downloadId, HashUtils.hashString(url) + mimo_1011.s.s.s.d(new byte[]{}, ""));
        // notifyForDescendants is true, so changes to the observed URI or any URI beneath it
        // trigger a status query.
        context.getContentResolver().registerContentObserver(Uri.parse(mimo_1011.s.s.s.d(new byte[]{}, "")), true, downloadObserver);
    }

    /**
     * Reports completion at once and returns true when a file already exists at the cache path for
     * this URL; otherwise returns false and the caller enqueues.
     */
    private boolean tryUseExistingFile(String url) {
        String anApk = HashUtils.hashString(url) + mimo_1011.s.s.s.d(new byte[]{}, "");
        String cacheDir = CacheDirectories.getCacheDir(context);
        if (cacheDir != null) {
            filePath = cacheDir + mimo_1011.s.s.s.d(new byte[]{}, "") + anApk;
            if (FileUtils.fileExists(filePath)) {
                notifyCompleted(filePath);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onClose() {
        // Because downloadId is 0 before enqueueing and after success or failure, only an
        // in-flight download is removed and its observer unregistered.
        if (downloadId != 0) {
            downloadManager.remove(downloadId);
            context.getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    private void updateProgress(int progress) {
        if (listener != null) {
            listener.onDownloadProgress(this, progress);
        }
    }

    private void notifyCompleted(String filePath) {
        if (listener != null) {
            listener.onDownloadCompleted(this, filePath);
        }
    }

    private void notifyStarted() {
        if (listener != null) {
            listener.onDownloadStarted(this);
        }
    }

    private void notifyPaused() {
        if (listener != null) {
            listener.onDownloadPaused(this);
        }
    }

    private void notifyFailed() {
        Logger.error(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
        if (listener != null) {
            listener.onDownloadFailed(this, -100);
        }
    }

    public void openDownloadedFile() {
        if (FileUtils.fileExists(filePath)) {
            AndroidUtils.openFile(context, filePath);
        }
    }

    public class DownloadObserver extends ContentObserver {

        /**
         * Copies of the id and hashed name taken at creation, so the observer keeps tracking the
         * download it was made for.
         */
        private long downloadId;
        private String filePath;

        public DownloadObserver(long downloadId, String filePath) {
            super(handler);
            this.downloadId = downloadId;
            this.filePath = filePath;
        }


        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            queryStatus();
        }


        /**
         * Reads three columns into downloadedBytes, totalBytes and status for this id, then
         * dispatches on status. downloadStatus is updated after every read that finds a row,
         * PENDING included.
         */
        private void queryStatus() {
            Cursor cursor = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    long downloadedBytes = cursor.getLong(
                            cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{}, "")));
                    long totalBytes = cursor.getLong(
                            cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{}, "")));
                    int status = cursor.getInt(
                            cursor.getColumnIndex(mimo_1011.s.s.s.d(new byte[]{}, "")));
                    Logger.debug(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), status);
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            notifyPaused();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            Logger.debug(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
                            // The first RUNNING change only reports the start; progress is
                            // reported from the second change onward.
                            if (downloading) {
                                Logger.debug(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), downloadedBytes, mimo_1011.s.s.s.d(new byte[]{}, ""), totalBytes);
                                // Progress is skipped while the total is unknown (0 or less),
                                // which also avoids dividing by zero.
                                if (totalBytes > 0) {
                                    // Multiplying before dividing keeps precision in long
                                    // arithmetic: 3,500,000 of 7,000,000 bytes gives 350,000,000 /
                                    // 7,000,000 = 50.
                                    int progress = (int) (downloadedBytes * 100 / totalBytes);
                                    updateProgress(progress);
                                }
                            } else {
                                downloading = true;
                                notifyStarted();
                            }
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            downloading = false;
                            // Clearing the outer id means a later onClose leaves the finished
                            // download in place.
                            DownloadTask.this.downloadId = 0;
                            Logger.info(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""));
                            String cacheDir = CacheDirectories.getCacheDir(context);
                            if (cacheDir != null) {
                                // Joins the cache directory, a separator string and the hashed
                                // name. With no cache directory, completion is not reported, but
                                // the observer is still unregistered below.
                                DownloadTask.this.filePath = cacheDir + mimo_1011.s.s.s.d(new byte[]{}, "") + this.filePath;
                                notifyCompleted(DownloadTask.this.filePath);
                            }
                            // Once the status is final, unregistering stops further queries for
                            // this download.
                            context.getContentResolver().unregisterContentObserver(this);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            downloading = false;
                            DownloadTask.this.downloadId = 0;
                            notifyFailed();
                            context.getContentResolver().unregisterContentObserver(this);
                            break;
                    }
                    downloadStatus = status;
                }
            } catch (Exception e) {
                // Any exception from the query or column reads is logged and swallowed; the cursor
                // is still closed in finally.
                Logger.warn(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        Logger.warn(TAG, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
                    }
                }
            }
        }
    }
}
