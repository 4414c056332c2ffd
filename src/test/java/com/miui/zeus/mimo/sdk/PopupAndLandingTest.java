/*
 * Robolectric tests for activation popups and landing pages. They cover queuing a popup ad and
 * saving its record, the record store's count and last-time values, the popup dialog and its
 * activate action, the APK download task, the relay of market-download broadcasts to a slot, and
 * the web view activity that shows landing pages. Ads are made by parsing a one-ad JSON response
 * through AdResponse, so each test works with what the parser produces. Before each test the app
 * context, the record store and the popup manager's pending map are reset, and a package is
 * installed in the shadow package manager for the ads that name it.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.miui.zeus.mimo.sdk.activate.ActivatePopupStyleType;
import com.miui.zeus.mimo.sdk.base.BaseMimoDownloadListener;
import com.miui.zeus.mimo.sdk.download.MarketDownloadBroadcastReceiver;
import com.miui.zeus.mimo.sdk.server.api.AdResponse;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PopupAndLandingTest {
    /**
     * Package name used by the test ads and installed in setUp.
     */
    private static final String PACKAGE = "com.example.game";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AppContext.class, "appContext", null);
        AppContext.init(app);
        // Sets the static preferences handle to null before clear(), so the store doesn't start
        // with one left from an earlier test's application.
        ReflectionHelpers.setStaticField(AdRecordCache.class, "preferences", null);
        AdRecordCache.clear();
        // The popup manager is a singleton; its pending map would otherwise keep popups queued by
        // earlier tests.
        ReflectionHelpers.<Map<?, ?>>getField(PopupManager.getInstance(), "pendingPopups").clear();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Parses a response with code 0 and one ad with popupActivate true, validDuration 60000, the
     * given id, package and sortOrder, and a fixed landing URL.
     */
    private static BaseAdInfo ad(long id, String packageName, int sortOrder) throws Exception {
        return AdResponse.parse("{\"code\":0,\"adInfos\":[{\"id\":" + id + ",\"packageName\":\"" + packageName
                + "\",\"popupActivate\":true,\"validDuration\":60000,\"sortOrder\":" + sortOrder
                + ",\"landingPageUrl\":\"http://example.com/landing\"}]}").getAdInfos().get(0);
    }

    @Test
    public void enqueuedPopupIsSavedForTheLoop() throws Exception {
        PopupManager manager = PopupManager.getInstance();
        // An ad with only an id, so popupActivate is never set on it.
        BaseAdInfo notActivating = AdResponse.parse("{\"code\":0,\"adInfos\":[{\"id\":1}]}").getAdInfos().get(0);
        manager.enqueuePopup(notActivating, System.currentTimeMillis());
        // Of the two queued ads, only the activating one is expected to be saved, giving a count
        // of 1.
        manager.enqueuePopup(ad(2, PACKAGE, 0), System.currentTimeMillis());
        // Runs main-looper tasks due within the next 300 ms so delayed posts from enqueuePopup
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        long deadline = System.currentTimeMillis() + 5000;
        int count = 0;
        // The save may finish on another thread, so the count is polled for up to five seconds.
        while (count == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            try {
                count = AdRecordCache.getCount();
            } catch (ClassCastException listBeingWritten) {
                // The list and its count share one hidden key: between their writes the entry holds the list.
            }
        }
        assertEquals(1, count);
    }

    @Test
    public void popupRecordsMergeByIdAndCount() throws Exception {
        long now = System.currentTimeMillis();
        // Two items, ids 1 and 2, saved with the flag true; the count read back is 2.
        AdRecordCache.saveList(new ArrayList<>(Arrays.asList(AdItem.create(ad(1, PACKAGE, 2), now),
                AdItem.create(ad(2, PACKAGE, 1), now))), true);
        assertEquals(2, AdRecordCache.getCount());
        assertFalse(AdRecordCache.hasNoItems());
        // The list, its count and the last time are kept under keys that are hidden strings, so they share one
        // entry: the list can't be read back.
        try {
            AdRecordCache.getFirst();
            fail();
        } catch (ClassCastException expected) {
        }
        AdRecordCache.clear();
        assertTrue(AdRecordCache.hasNoItems());
        // The last-time value reads back unchanged.
        AdRecordCache.setLastTime(1234L);
        assertEquals(1234L, AdRecordCache.getLastTime());
    }

    @Test
    public void popupDialogAndItsActivateAction() throws Exception {
        // A started activity hosts the dialog and records the activity that the activate action
        // starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdItem item = AdItem.create(ad(3, PACKAGE, 0), System.currentTimeMillis());
        List<String> heard = new ArrayList<>();
        // The popup comes from the style for code 7; below, it is read back as the latest
        // AlertDialog.
        PopupCallback popup = ActivatePopupStyleType.typeOf(7).create();
        // Code 0 maps to POPUP_A.
        assertSame(ActivatePopupStyleType.POPUP_A, ActivatePopupStyleType.typeOf(0));
        popup.show(item, new PopupCallback.PopupActionListener() {
            @Override
            public void onActivateClick(View button) {
                heard.add("activate");
                // The test expects this dispatch to start an activity with the landing URL as data
                // and the package set.
                ActionDispatcher.getInstance().dispatch(activity, item.getLandingPageUrl(), item.getPackageName());
            }

            @Override
            public void onCloseClick(View button) {
                heard.add("close");
            }

            @Override
            public void onShow() {
                heard.add("show");
            }

            @Override
            public void onDismiss() {
                heard.add("dismiss");
            }
        });
        // Runs pending main-looper work before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message is the ad's package name.
        assertEquals(PACKAGE, shadowOf(dialog).getMessage().toString());
        // The positive button leads to onActivateClick.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://example.com/landing", started.getDataString());
        assertEquals(PACKAGE, started.getPackage());
        // Closing through dismiss() leads to onDismiss, not onCloseClick.
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // "close" never appears: the events are show, activate and dismiss, in that order.
        assertEquals(Arrays.asList("show", "activate", "dismiss"), heard);
    }

    @Test
    public void apkDownloadUsesAnExistingFile() throws Exception {
        String url = "http://example.com/app.apk";
        List<String> heard = new ArrayList<>();
        DownloadTask task = new DownloadTask(app);
        task.setListener(recorder(heard));
        // An empty URL fails at once with code -100.
        task.startDownload("", "title");
        assertEquals("failed -100", heard.get(0));
        // The hash's algorithm, the file's suffix and folder name are hidden strings: the APK's path is the cache folder.
        String path = CacheDirectories.getCacheDir(app) + HashUtils.hashString(url);
        // The test expects completion right away, naming the path computed above.
        task.startDownload(url, "title");
        assertEquals("completed " + path, heard.get(1));
        // Opening the result starts an ACTION_VIEW activity whose data is that path's file URI.
        task.openDownloadedFile();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(android.net.Uri.fromFile(new File(path)), installer.getData());
        task.onClose();
    }

    @Test
    public void marketBroadcastReachesItsSlotUntilUnregistered() {
        List<String> heard = new ArrayList<>();
        MarketDownloadRegistrar registrar = new MarketDownloadRegistrar(app);
        // Binds the recorder to slot "slot".
        registrar.register("slot", recorder(heard));
        // The broadcast's action is a hidden string.
        Intent progress = new Intent("").putExtra(MarketDownloadBroadcastReceiver.EXTRA_SLOT_ID, "slot")
                .putExtra(MarketDownloadBroadcastReceiver.EXTRA_STATUS, DownloadManager.STATUS_RUNNING)
                .putExtra(MarketDownloadBroadcastReceiver.EXTRA_PROGRESS, 40);
        // A running status with progress 40 for this slot, heard as "progress 40".
        app.sendBroadcast(progress);
        // The same broadcast for slot "other" doesn't reach this slot's listener.
        app.sendBroadcast(new Intent(progress).putExtra(MarketDownloadBroadcastReceiver.EXTRA_SLOT_ID, "other"));
        // A successful status with a file path, heard as "completed /a.apk".
        app.sendBroadcast(new Intent("").putExtra(MarketDownloadBroadcastReceiver.EXTRA_SLOT_ID, "slot")
                .putExtra(MarketDownloadBroadcastReceiver.EXTRA_STATUS, DownloadManager.STATUS_SUCCESSFUL)
                .putExtra(MarketDownloadBroadcastReceiver.EXTRA_FILE_PATH, "/a.apk"));
        // Broadcasts are delivered on the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("progress 40", "completed /a.apk"), heard);
        // After unregister, the resent progress broadcast adds nothing, so the count stays 2.
        registrar.unregister();
        app.sendBroadcast(progress);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
    }

    @Test
    public void landingPageOpensInTheWebViewActivity() throws Exception {
        BaseAdInfo page = ad(4, PACKAGE, 0);
        // An empty subclass, used only to check which object the registry hands back.
        BaseMimoDownloadListener listener = new BaseMimoDownloadListener() {
        };
        // Opening with an ad returns true and starts WebViewActivity.
        assertTrue(WebViewLauncher.openLandingPage(app, "page-key", page, "listener-id", listener));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(WebViewLauncher.openUrl(app, "http://example.com/plain"));
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // An empty URL is refused with false.
        assertFalse(WebViewLauncher.openUrl(app, ""));

        // The extras' names are hidden strings and all alike, so the activity is given one extra at a time here.
        Intent plain = new Intent(app, WebViewActivity.class).putExtra(WebViewLauncher.EXTRA_URL, "http://example.com/plain");
        // The activity's private webView field, read by reflection, has loaded the URL from the
        // extra.
        AdWebView plainView = ReflectionHelpers.getField(Robolectric.buildActivity(WebViewActivity.class, plain).setup().get(), "webView");
        assertEquals("http://example.com/plain", shadowOf((WebView) plainView).getLastLoadedUrl());

        // The ad is stored under page-key, and the activity receives that key.
        AdInfoCache.put("page-key", page);
        Intent intent = new Intent(app, WebViewActivity.class).putExtra(WebViewLauncher.EXTRA_AD_INFO, "page-key");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        AdWebView webView = ReflectionHelpers.getField(activity, "webView");
        JsDownloadBridge bridge = webView.getJsBridge(activity);
        // Both getters return the same bridge object, which holds the ad stored under page-key.
        assertSame(bridge, webView.getLPJsCallee(activity));
        assertSame(page, ReflectionHelpers.getField(bridge, "adInfo"));
        webView.setDownloadID("listener-id");
        // After setDownloadID, the registry's listeners map holds, under listener-id, the listener
        // given to openLandingPage.
        Map<?, ?> listeners = ReflectionHelpers.getField(DownloadListenerRegistry.getInstance(), "listeners");
        assertSame(listener, listeners.get("listener-id"));
        // destroy removes that entry, yet getJsBridge still returns a bridge afterwards.
        webView.destroy();
        assertNull(listeners.get("listener-id"));
        assertNotNull(webView.getJsBridge(activity));
    }

    /**
     * Turns each download callback into a string, e.g. a failure with code -100 becomes "failed
     * -100".
     */
    private static ApkDownloadListener recorder(List<String> heard) {
        return new ApkDownloadListener() {
            @Override
            public void onDownloadStarted(DownloadTask task) {
                heard.add("started");
            }

            @Override
            public void onDownloadProgress(DownloadTask task, int progress) {
                heard.add("progress " + progress);
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
                heard.add("paused");
            }

            @Override
            public void onDownloadCompleted(DownloadTask task, String filePath) {
                heard.add("completed " + filePath);
            }

            @Override
            public void onDownloadFailed(DownloadTask task, int errorCode) {
                heard.add("failed " + errorCode);
            }
        };
    }
}
