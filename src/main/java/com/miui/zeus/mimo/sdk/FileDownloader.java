/*
 * Downloads URLs to local files on a fixed pool of four threads, using a synchronized set of
 * in-flight URLs so that a URL is not queued again while its download is pending. startDownload
 * records the URL and submits a DownloadRunnable. The runnable fetches with a timeout of three
 * times TimeUtils.ONE_MINUTE_MS, writes the body to the target path and reports through the
 * DownloadHandler notify methods. The URL leaves the set after a success, a failed response or a
 * write error, so it can then be requested again.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mimo.strings.codec.StringDecoder;

public class FileDownloader extends DownloadHandler {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private Context context;
    private ExecutorService executor;
    private Set<String> downloadingUrls;
    public static final int DOWNLOAD_TIMEOUT_MS = TimeUtils.ONE_MINUTE_MS * 3;

    public FileDownloader(Context context) {
        this.executor = Executors.newFixedThreadPool(4);
        this.downloadingUrls = Collections.synchronizedSet(new HashSet<String>());
        // Keeping the application context avoids holding on to a shorter-lived context such as an
        // Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized void startDownload(String url, String filePath, DownloadCallback downloadCallback) {
        if (!downloadingUrls.contains(url) && !TextUtils.isEmpty(filePath)) {
            downloadingUrls.add(url);
            executor.execute(new DownloadRunnable(url, filePath, downloadCallback));
        }
    }

    public class DownloadRunnable implements Runnable {
        private String url;
        private String filePath;
        private DownloadCallback callback;

        public DownloadRunnable(String url, String filePath, DownloadCallback downloadCallback) {
            this.url = url;
            this.filePath = filePath;
            this.callback = downloadCallback;
        }

        @Override
        public void run() {
            FileOutputStream fileOutputStream = null;
            // The callback's request id tags both the HTTP request and any diagnosis record; a
            // null, unsuccessful or body-less response goes to the else branch.
            HttpResponse httpResponse = new HttpClientImpl().execute(HttpRequest.create(url, callback.getRequestId(), true), DOWNLOAD_TIMEOUT_MS);
            if (httpResponse != null && httpResponse.isSuccessful() && httpResponse.getStream() != null) {
                InputStream inputStream = httpResponse.getStream();
                if (inputStream != null) {
                    try {
                        // On API 26 and later Files.copy streams the body and overwrites any
                        // existing file; older versions copy by hand.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Files.copy(inputStream, Paths.get(filePath), StandardCopyOption.REPLACE_EXISTING);
                        } else {
                            int read;
                            byte[] buffer = new byte[8192];
                            fileOutputStream = new FileOutputStream(filePath);
                            while (true) {
                                // Keeps copying chunks until read returns -1 at the end of the
                                // stream.
                                read = inputStream.read(buffer, 0, 1024);
                                if (read == -1) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + e.getMessage() + StringDecoder.decode(new byte[]{}, "") + url);
                        // A write error reports ERROR_CODE_1 and a diagnosis record, then returns
                        // so success is never signalled; the finally block still closes both
                        // streams and drops the URL.
                        notifyDownloadFailed(url, DownloadResultListener.ERROR_CODE_1);
                        DiagnosisReporter.report(callback.getRequestId(), DiagnosisRecord.createFromThrowable(DiagnosisStep.KEY_EXCEPTION_WHEN_DOWNLOAD_TO_FILE, e));
                        return;
                    } finally {
                        // Runs after both the completed copy and the catch path, so streams are
                        // closed in either case.
                        StreamUtils.closeQuietly(fileOutputStream);
                        StreamUtils.closeQuietly(inputStream);
                        if (!(downloadingUrls == null || downloadingUrls.isEmpty())) {
                            downloadingUrls.remove(url);
                        }
                    }
                }
                // Reached only when the copy completed; the URL is freed before notifying, so the
                // callback may request the same URL again straight away.
                downloadingUrls.remove(url);
                notifyDownloadSuccess(url, callback);
            } else {
                // Chooses a log message by what is known: no response at all, a code only, or a
                // code with the server message; each case then frees the URL and reports
                // ERROR_CODE_1.
                if (httpResponse == null) {
                    Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""));
                } else if (TextUtils.isEmpty(httpResponse.getMessage())) {
                    Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + httpResponse.getCode() + StringDecoder.decode(new byte[]{}, "") + url);
                } else {
                    Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + httpResponse.getCode() + StringDecoder.decode(new byte[]{}, "") + httpResponse.getMessage() + StringDecoder.decode(new byte[]{}, "") + url);
                }
                downloadingUrls.remove(url);
                notifyDownloadFailed(url, DownloadResultListener.ERROR_CODE_1);
            }
        }
    }
}
