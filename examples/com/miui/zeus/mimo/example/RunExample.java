/*
 * Runs the example app under Robolectric: the runner creates ExampleApplication, whose onCreate
 * starts the SDK before the test body runs. The test then requests an ad and preloads a video,
 * printing each outcome. Each step waits on its own one-count latch, which either of its two
 * callbacks counts down, so success and failure both release it. The ad phase finishes or times
 * out before the video listener is added, so the two phases never overlap. Both URLs point at the
 * local machine.
 */
package com.miui.zeus.mimo.example;

import com.miui.zeus.mimo.sdk.AdLoadListener;
import com.miui.zeus.mimo.sdk.AdLoaderImpl;
import com.miui.zeus.mimo.sdk.AdResult;
import com.miui.zeus.mimo.sdk.AppContext;
import com.miui.zeus.mimo.sdk.CacheDownloadManager;
import com.miui.zeus.mimo.sdk.DownloadCallback;
import com.miui.zeus.mimo.sdk.MediaCache;
import com.miui.zeus.mimo.sdk.server.api.AdRequest;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs {@link ExampleApplication} under Robolectric: the app starts the SDK, requests an ad and preloads a video,
 * and this prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class RunExample {
    @Test
    public void run() throws Exception {
        System.out.println("SDK started on " + AppContext.getAppContext().getPackageName());

        final CountDownLatch adDone = new CountDownLatch(1);
        AdRequest request = new AdRequest();
        request.url = "http://127.0.0.1:9/ads";
        request.tagId = "example-slot";
        request.listener = new AdLoadListener() {
            @Override
            public void onAdLoaded(List<BaseAdInfo> list) {
                System.out.println("Ads loaded: " + list.size());
                adDone.countDown();
            }

            @Override
            public void onError(AdResult adResult) {
                System.out.println("Ad request failed with code " + adResult.getErrorCode());
                adDone.countDown();
            }
        };
        AdLoaderImpl.getInstance().onAdRequest(request);
        // The boolean from await is ignored, so a ten-second timeout doesn't fail the test; it
        // just moves on to the video step.
        adDone.await(10, TimeUnit.SECONDS);

        final CountDownLatch videoDone = new CountDownLatch(1);
        // The listener is added before preload is called, so it is already in place for any result
        // the preload reports.
        MediaCache.getInstance().addListener(new CacheDownloadManager.CacheListener() {
            @Override
            public void onCacheReady(String url) {
                System.out.println("Video cached: " + url);
                videoDone.countDown();
            }

            @Override
            public void onCacheError(String url) {
                System.out.println("Video preload failed: " + url);
                videoDone.countDown();
            }
        });
        MediaCache.getInstance().preload("http://127.0.0.1:9/video.mp4", new DownloadCallback() {
            @Override
            public String getRequestId() {
                return "example-request";
            }

            @Override
            public boolean shouldRemoveFromDisk() {
                return false;
            }
        });
        videoDone.await(10, TimeUnit.SECONDS);
    }
}
