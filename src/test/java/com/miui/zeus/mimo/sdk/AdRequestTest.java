/*
 * Runs the ad request path under Robolectric and checks it from the outside: requests go through
 * the loader singleton or a fresh request manager. Outcomes are read from a listener that records
 * errors, from the diagnosis debugger's pending error map, and from the analytics log tag. Private
 * state is reached by reflection: the app context holder, the pending errors, the manager's
 * running and pending queues and its parseAds method. Setup resets the app context, the debug
 * setting and pending errors before each test. Work that finishes on other threads is awaited by
 * polling with a five second deadline.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.server.api.AdRequest;
import com.miui.zeus.mimo.sdk.server.api.AdResponse;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.URLParser;
import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.utils.MimoSdkInitHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
    /**
     * Two ads: the first carries one click monitor URL with four macros and maps the "video" click
     * area to type 1, the second has only a template, so parsing this yields exactly two ads.
     */
    private static final String ADS_JSON = "{\"code\":0,\"adInfos\":["
            + "{\"id\":7,\"templateType\":\"interstitial_full_screen_video\",\"clickMonitorUrls\":"
            + "[\"http://m.example.com/c?x=__DOWN_X__&y=__UP_Y__&w=__WIDTH__&r=__REQUEST_ID__\"],"
            + "\"clickEventTypes\":{\"video\":1}},"
            + "{\"id\":8,\"templateType\":\"reward_paged_blur\"}]}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static holder lets init bind to this test's fresh Application instead of
        // keeping the one from an earlier test.
        ReflectionHelpers.setStaticField(AppContext.class, "appContext", null);
        AppContext.init(app);
        // The diagnosis check in the first test runs with this setting on; tearDown switches it
        // off so it does not carry into the next test.
        MimoSdkInitHolder.setDebugOnSetting(true);
        // The map is keyed by tag id and is emptied so that an entry for "slot-1" can only come
        // from the current test.
        ReflectionHelpers.<Map<?, ?>>getField(DiagnosisDebugger.getInstance(), "pendingErrors").clear();
    }

    @After
    public void tearDown() {
        MimoSdkInitHolder.setDebugOnSetting(false);
    }

    /**
     * The query holds packageName and versionCode, which parsedAdsTakeTheRequestsConfig expects in
     * every parsed ad's config, with the path before the query as the config url.
     */
    private static AdRequest request(String tagId, AdLoadListener listener) {
        AdRequest request = new AdRequest();
        request.url = "http://127.0.0.1:1/ads?packageName=com.example.media&versionCode=12";
        request.tagId = tagId;
        request.adSourceId = "0";
        request.listener = listener;
        return request;
    }

    /**
     * done counts down once per callback, success or error, and onError then blocks its thread on
     * release for up to 5 s, which keeps a failed request in the manager's running queue. A
     * release latch of count 0 makes that wait return at once.
     */
    private static class Recorder implements AdLoadListener {
        final List<AdResult> errors = new CopyOnWriteArrayList<>();
        final CountDownLatch done;
        final CountDownLatch release;

        Recorder(int count, CountDownLatch release) {
            done = new CountDownLatch(count);
            this.release = release;
        }

        @Override
        public void onAdLoaded(List<BaseAdInfo> list) {
            done.countDown();
        }

        @Override
        public void onError(AdResult adResult) {
            errors.add(adResult);
            done.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Test
    public void adRequestWithoutNetworkReportsAnError() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the loader reports error code -1 and records the no-network
        // diagnosis step under the request's tag id.
        shadowOf(manager).setActiveNetworkInfo(null);
        Recorder recorder = new Recorder(1, new CountDownLatch(0));
        AdLoaderImpl.getInstance().onAdRequest(request("slot-1", recorder));
        assertTrue(recorder.done.await(5, TimeUnit.SECONDS));
        assertEquals(-1, recorder.errors.get(0).getErrorCode());
        // The listener hears the error before the diagnosis record is made.
        Map<String, List<DiagnosisRecord>> errors = ReflectionHelpers.getField(DiagnosisDebugger.getInstance(), "pendingErrors");
        // Polls every 10 ms for up to 5 s until the tag's entry shows up.
        long deadline = System.currentTimeMillis() + 5000;
        while (errors.get("slot-1") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(DiagnosisStep.KEY_FAIL_WHEN_NO_NETWORK, errors.get("slot-1").get(0).getStep());
    }

    @Test
    public void adRequestsRunTwentyAtOnceAndEndInTheServersError() throws Exception {
        // The request method's name is a hidden string, so the ad server is never reached: every request ends
        // in the client's "no response" error.
        AdRequestManager manager = new AdRequestManager();
        CountDownLatch release = new CountDownLatch(1);
        // Expects one callback from each of the 25 requests; release stays at 1, so every error
        // callback blocks until the test lets go.
        Recorder recorder = new Recorder(25, release);
        for (int i = 0; i < 25; i++) {
            manager.enqueue(request("slot-" + i, recorder));
        }
        long deadline = System.currentTimeMillis() + 5000;
        // Waits until 20 error callbacks are blocked, then sleeps 100 ms more so that a 21st
        // request would have time to fail if more could run.
        while (recorder.errors.size() < 20 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        // 20 recorded errors, 20 running and 5 pending show a limit of 20 requests at once, with
        // the rest queued behind them.
        assertEquals(20, recorder.errors.size());
        assertEquals(20, ReflectionHelpers.<java.util.Deque<?>>getField(manager, "runningRequests").size());
        assertEquals(5, ReflectionHelpers.<java.util.Deque<?>>getField(manager, "pendingRequests").size());
        // Releasing lets the 20 blocked callbacks return, their requests leave the running queue
        // and the 5 pending ones run, so done reaches zero after 25 callbacks and index 24 holds
        // the last error.
        release.countDown();
        assertTrue(recorder.done.await(5, TimeUnit.SECONDS));
        assertEquals(-1, recorder.errors.get(24).getErrorCode());
    }

    @Test
    public void parsedAdsTakeTheRequestsConfig() throws Exception {
        AdRequestManager manager = new AdRequestManager();
        AdRequest first = request("slot", null);
        // The listener is null; after enqueue the test reads first.adConfig and expects it to hold
        // this request's parsed URL.
        manager.enqueue(first);
        // A second request with another app's config, enqueued while the first runs, leaves the first's config alone.
        AdRequest second = request("other", null);
        second.url = "http://127.0.0.1:1/ads?packageName=com.example.other";
        manager.enqueue(second);
        // parseAds is private, hence the reflective call; both ads get the passed config:
        // packageName "com.example.media", versionCode 12 as a long, and the url with its query
        // removed.
        List<BaseAdInfo> ads = ReflectionHelpers.callInstanceMethod(manager, "parseAds",
                ReflectionHelpers.ClassParameter.from(AdResponse.class, AdResponse.parse(ADS_JSON)),
                ReflectionHelpers.ClassParameter.from(URLParser.ParsedUrl.class, first.adConfig));
        assertEquals(2, ads.size());
        assertEquals("com.example.media", ads.get(0).getAdConfig().packageName);
        assertEquals(12L, ads.get(1).getAdConfig().versionCode);
        assertEquals("http://127.0.0.1:1/ads", ads.get(0).getAdConfig().url);
        // A response with code 300255 and no adInfos gives an empty list, not null.
        List<BaseAdInfo> none = ReflectionHelpers.callInstanceMethod(manager, "parseAds",
                ReflectionHelpers.ClassParameter.from(AdResponse.class, AdResponse.parse("{\"code\":300255}")),
                ReflectionHelpers.ClassParameter.from(URLParser.ParsedUrl.class, first.adConfig));
        assertTrue(none.isEmpty());
    }

    @Test
    public void eventsReachTheAnalyticsStandIn() throws Exception {
        BaseAdInfo ad = AdResponse.parse(ADS_JSON).getAdInfos().get(0);
        // The JSON maps "video" to 1, which typeOf returns as CLICK_AUTO_DOWNLOAD for the video
        // area; the picture area is not listed, so it falls back to DEFAULT.
        assertEquals(ClickEventType.CLICK_AUTO_DOWNLOAD, ad.typeOf(ClickAreaType.TYPE_VIDEO));
        assertEquals(ClickEventType.DEFAULT, ad.typeOf(ClickAreaType.TYPE_PICTURE));
        // These values fill the click URL macros: __DOWN_X__ becomes 11, __UP_Y__ becomes 22 and
        // __WIDTH__ becomes 300. The request id is only checked for its placeholder being gone.
        AdEventParams touch = new AdEventParams();
        touch.downX = 11;
        touch.upY = 22;
        touch.viewWidth = 300;
        // Emptying the log first keeps waitForLog from matching an entry left by an earlier test.
        ShadowLog.clear();
        new EventReporter().report(AdEvent.CLICK, ad, touch, TrackingParams.ofClick(ClickAreaType.TYPE_VIDEO, new ClickDetail()));
        String logged = waitForLog("adTrack CLICK");
        assertTrue(logged, logged.contains("http://m.example.com/c?x=11&y=22&w=300&r="));
        assertFalse(logged.contains("__REQUEST_ID__"));

        new EventReporter().report(AdEvent.VIEW, ad);
        // A view report with no touch or tracking parameters logs a line ending in empty braces.
        assertTrue(waitForLog("adTrack VIEW").endsWith("{}"));

        AdEventTracker.reportSimpleEvent("sdk_summary", "ok", System.currentTimeMillis());
        waitForLog("track sdk_summary");
        AdEventTracker.logInfo("some info");
        AdEventTracker.logMessage("some failure");
        long deadline = System.currentTimeMillis() + 5000;
        // logInfo and logMessage each log one line starting with "track" and two spaces; the
        // summary line "track sdk_summary" has one space and does not match, so the count settles
        // at exactly 2.
        while (count("track  ") < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(2, count("track  "));
    }

    @Test
    public void templateChecks() throws Exception {
        // Six ads with only a template type: the full screen and half interstitial types answer
        // only their own check. The blur video check holds for "reward_blur_video" and
        // "reward_paged_blur" but not for the plain "reward_video" or "reward_paged".
        List<BaseAdInfo> ads = AdResponse.parse("{\"code\":0,\"adInfos\":[{\"templateType\":\"interstitial_full_screen_video\"},"
                + "{\"templateType\":\"interstitial_half_video\"},{\"templateType\":\"reward_blur_video\"},"
                + "{\"templateType\":\"reward_video\"},{\"templateType\":\"reward_paged_blur\"},{\"templateType\":\"reward_paged\"}]}").getAdInfos();
        assertTrue(TemplateTypeChecks.isFullScreenInterstitial(ads.get(0)));
        assertFalse(TemplateTypeChecks.isHalfInterstitial(ads.get(0)));
        assertTrue(TemplateTypeChecks.isHalfInterstitial(ads.get(1)));
        assertTrue(TemplateTypeChecks.isBlurVideoTemplate(ads.get(2)));
        assertFalse(TemplateTypeChecks.isBlurVideoTemplate(ads.get(3)));
        assertTrue(TemplateTypeChecks.isBlurVideoTemplate(ads.get(4)));
        assertFalse(TemplateTypeChecks.isBlurVideoTemplate(ads.get(5)));
        // A null ad gives false instead of throwing.
        assertFalse(TemplateTypeChecks.isFullScreenInterstitial(null));
        assertFalse(TemplateTypeChecks.isBlurVideoTemplate(ads.get(0)));
        // The browser template's name is a hidden string.
        assertFalse(TemplateTypeChecks.isBrowserTemplate(ads.get(0)));
    }

    /**
     * Counts matching lines under the analytics tag at this moment, without waiting.
     */
    private static int count(String prefix) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneTrack")) {
            if (item.msg.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Scans the analytics tag every 10 ms for up to 5 s and returns the oldest message with the
     * prefix; after the deadline the test fails with an AssertionError naming the prefix.
     */
    private static String waitForLog(String prefix) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneTrack")) {
                if (item.msg.startsWith(prefix)) {
                    return item.msg;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no log " + prefix);
    }
}
