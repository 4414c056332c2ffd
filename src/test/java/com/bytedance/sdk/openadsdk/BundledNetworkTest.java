package com.bytedance.sdk.openadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.bykv.vk.openvk.api.proto.Result;
import com.bytedance.sdk.openadsdk.core.AdLoadCallbacks;
import com.bytedance.sdk.openadsdk.core.PluginBridges;
import com.bytedance.sdk.openadsdk.core.SdkManager;
import com.bytedance.sdk.openadsdk.core.WebJsBridge;
import com.bytedance.sdk.openadsdk.core.dt.n;
import com.bytedance.sdk.openadsdk.core.kws.KwsController;
import com.bytedance.sdk.openadsdk.core.kws.KwsEventListener;
import com.bytedance.sdk.openadsdk.core.kws.KwsFeatureFlags;
import com.bytedance.sdk.openadsdk.core.kws.KwsFiles;
import com.bytedance.sdk.openadsdk.core.kws.KwsManager;
import com.bytedance.sdk.openadsdk.core.kws.KwsModel;
import com.bytedance.sdk.openadsdk.core.listener.AdLoadCallbackWrapper;
import com.bytedance.sdk.openadsdk.core.listener.CSJSplashAdListenerWrapper;
import com.bytedance.sdk.openadsdk.core.listener.DrawFeedAdListenerWrapper;
import com.bytedance.sdk.openadsdk.core.listener.FeedAdListenerWrapper;
import com.bytedance.sdk.openadsdk.core.listener.FullScreenVideoAdListenerWrapper;
import com.bytedance.sdk.openadsdk.core.listener.NativeAdListenerWrapper;
import com.bytedance.sdk.openadsdk.core.listener.NativeExpressAdListenerWrapper;
import com.bytedance.sdk.openadsdk.core.listener.RewardVideoAdListenerWrapper;
import com.bytedance.sdk.openadsdk.core.listener.SplashAdListenerWrapper;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.AdMeta;
import com.bytedance.sdk.openadsdk.core.model.AdResult;
import com.bytedance.sdk.openadsdk.core.request.PermissionRequester;
import com.bytedance.sdk.openadsdk.jsbridge.KwsEventCallback;
import com.bytedance.sdk.openadsdk.plugin.kws.KwsPlugin;
import com.bytedance.sdk.openadsdk.xu.e.bf;
import com.miui.zeus.mimo.sdk.AppContext;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.ad.mediation.sdk.abm;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tests rely on main-looper tasks running only when idle() is called, so work posted from
 * another thread stays unseen until then.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledNetworkTest {
    /**
     * Each body is served at the path of its index ("/0" gives "lex-bytes"). The same strings are
     * what the tests expect on disk and what the hashes cover.
     */
    private static final String[] FILES = {"lex-bytes", "keywords-0", "keywords-1"};

    private Application app;
    private HttpServer server;
    /**
     * The server thread adds to this while the test thread reads it, so it needs a thread-safe
     * list.
     */
    private final List<String> served = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The static field is reset so AppContext.init binds this test's application.
        ReflectionHelpers.setStaticField(AppContext.class, "appContext", null);
        AppContext.init(app);
        // No plugin is registered under this id until a test adds one. Several tests check the
        // plugin-less behaviour first.
        PluginBridges.register(10001, null);
        // The unity_version data set in one test would otherwise make the wrappers of later tests
        // hand out proxies.
        SdkManager.getInstance().setData(null);
        // A local server of the model files that stops after each test.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().getPath());
            // Only "/0" to "/2" are answered. Any other path makes parseInt or the array index
            // throw inside the handler, and no response is sent.
            byte[] body = FILES[Integer.parseInt(exchange.getRequestURI().getPath().substring(1))].getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // This runs again after each test so a registered plugin can't reach the next test.
        PluginBridges.register(10001, null);
    }

    /**
     * Gives uppercase hex, two digits per byte (0x0a becomes "0A"). It uses the same
     * default-charset getBytes as the server, so the hashes match the bytes served.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private AdMeta adMeta(String slot, String request) throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // File i is at base + i and comes with the hash of FILES[i], so every model file validates
        // once it is downloaded.
        return new AdMeta(new AdMeta.AdSlot(slot), request, new KwsModel(base + 0, md5(FILES[0]),
                base + 1, md5(FILES[1]), base + 2, md5(FILES[2])));
    }

    /** An app listener of the given type that records each callback and the thread it ran on. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<String> heard) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            boolean main = Looper.myLooper() == Looper.getMainLooper();
            // For example, onError(int, String) called on main with "x" records "onError2@main:x".
            // A call with no arguments records only the name and thread, as in
            // "onRewardVideoCached@worker".
            heard.add(method.getName() + (args == null ? "" : args.length) + (main ? "@main" : "@worker")
                    + (args != null && args[args.length - 1] instanceof String ? ":" + args[args.length - 1] : ""));
            return null;
        });
    }

    /**
     * Only int parameters get a value (0); every other parameter gets null. A method with another
     * primitive parameter would make invoke throw IllegalArgumentException.
     */
    private static void callEveryMethod(Object wrapper, Class<?> type) throws Exception {
        for (Method method : type.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == int.class ? Integer.valueOf(0) : null;
            }
            method.invoke(wrapper, args);
        }
    }

    @Test
    public void wrappersRelayEveryCallbackOnTheMainThread() throws Exception {
        Object[][] wrappers = {
                {TTAdNative.FeedAdListener.class, FeedAdListenerWrapper.class},
                {TTAdNative.DrawFeedAdListener.class, DrawFeedAdListenerWrapper.class},
                {TTAdNative.NativeAdListener.class, NativeAdListenerWrapper.class},
                {TTAdNative.NativeExpressAdListener.class, NativeExpressAdListenerWrapper.class},
                {TTAdNative.FullScreenVideoAdListener.class, FullScreenVideoAdListenerWrapper.class},
                {TTAdNative.RewardVideoAdListener.class, RewardVideoAdListenerWrapper.class},
                {TTAdNative.SplashAdListener.class, SplashAdListenerWrapper.class},
                {TTAdNative.CSJSplashAdListener.class, CSJSplashAdListenerWrapper.class}};
        for (Object[] pair : wrappers) {
            Class<?> type = (Class<?>) pair[0];
            List<String> heard = new CopyOnWriteArrayList<>();
            Object wrapper = ((Class<?>) pair[1]).getConstructor(type).newInstance(recorder(type, heard));
            callEveryMethod(wrapper, type);
            // getMethods on an interface lists only its own and inherited interface methods, so
            // this is exactly one record per callback.
            int methods = type.getMethods().length;
            // Calls made on the main thread are relayed at once.
            assertEquals(type.getName(), methods, heard.size());
            Thread worker = new Thread(() -> {
                try {
                    callEveryMethod(wrapper, type);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            worker.start();
            worker.join();
            // Calls from a worker are posted, not relayed on the spot. Nothing new is heard until
            // the looper idles.
            assertEquals(methods, heard.size());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2 * methods, heard.size());
            for (String callback : heard) {
                assertTrue(callback, callback.contains("@main"));
                if (callback.startsWith("onError")) {
                    // Every onError here got a null message, so the wrapper puts this fixed text
                    // in its place.
                    assertTrue(callback.endsWith(":未知异常"));
                }
            }
            // Without an app listener nothing is relayed.
            callEveryMethod(((Class<?>) pair[1]).getConstructor(type).newInstance(new Object[] {null}), type);
        }
    }

    @Test
    public void unityDataMakesSplashAndRewardAdsProxies() {
        TTRewardVideoAd rewardAd = new TTRewardVideoAd() {
        };
        List<Object> loaded = new ArrayList<>();
        TTAdNative.RewardVideoAdListener rewardListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                loaded.add(ad);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                loaded.add(ad);
            }
        };
        new RewardVideoAdListenerWrapper(rewardListener).onRewardVideoAdLoad(rewardAd);
        // Without data, the app gets the very same ad object.
        assertSame(rewardAd, loaded.get(0));
        SdkManager.getInstance().setData("{\"unity_version\":\"2021\"}");
        RewardVideoAdListenerWrapper unity = new RewardVideoAdListenerWrapper(rewardListener);
        unity.onRewardVideoAdLoad(rewardAd);
        // A null ad is passed on as null and is not wrapped in a proxy.
        unity.onRewardVideoCached(null);
        assertTrue(Proxy.isProxyClass(loaded.get(1).getClass()));
        assertNotSame(rewardAd, loaded.get(1));
        assertNull(loaded.get(2));
        // What the ad itself throws reaches the app through the proxy.
        unity.onRewardVideoAdLoad(new TTRewardVideoAd() {
            @Override
            public int hashCode() {
                throw new IllegalStateException("ad released");
            }
        });
        try {
            // The proxy forwards hashCode to the ad. The app sees the ad's own
            // IllegalStateException, not a reflection wrapper.
            loaded.get(3).hashCode();
            fail();
        } catch (IllegalStateException expected) {
        }

        List<Object> splashes = new ArrayList<>();
        CSJSplashAd splashAd = new CSJSplashAd() {
        };
        TTAdNative.CSJSplashAdListener splashListener = recorderFor(splashes);
        // The unity_version data from above is still set at this point, which is why the splash ad
        // arrives as a proxy.
        new CSJSplashAdListenerWrapper(splashListener).onSplashRenderSuccess(splashAd);
        assertTrue(Proxy.isProxyClass(splashes.get(0).getClass()));
        assertTrue(splashes.get(0) instanceof CSJSplashAd);
    }

    private static TTAdNative.CSJSplashAdListener recorderFor(List<Object> ads) {
        return new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                ads.add(ad);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
            }
        };
    }

    @Test
    public void adLoadCallbackDeliversSuccessOnTheMainThread() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        AdLoadCallbackWrapper wrapper = new AdLoadCallbackWrapper(recorder(AdLoadCallbacks.Callback.class, heard));
        Thread worker = new Thread(() -> {
            wrapper.onSuccess(new AdResult(), new AdInfo());
            wrapper.onError(40001, "bad slot", new AdInfo());
        });
        worker.start();
        worker.join();
        // onError is relayed on the calling worker, while onSuccess waits for the main looper. So
        // the error is recorded first ("3" for three arguments, the last not a String).
        assertEquals(Collections.singletonList("onError3@worker"), heard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onSuccess2@main", heard.get(1));
        // A null callback must not throw.
        new AdLoadCallbackWrapper(null).onSuccess(new AdResult(), new AdInfo());
    }

    @Test
    public void kwsSupportAndPermission() throws Exception {
        KwsController controller = new KwsController(adMeta("slot", "req"));
        // Without the plugin, both checks give an empty JSON object and the permission info is
        // null.
        assertEquals(0, controller.checkKwsSupport(app, new JSONObject(), adMeta("slot", "req")).length());
        assertNull(KwsManager.getAudioPermissionInfo(app));
        assertEquals(0, controller.checkPermission(app, new JSONObject("{\"type\":1}")).length());

        PluginBridges.register(10001, new KwsPlugin());
        assertEquals(1, controller.checkKwsSupport(app, new JSONObject(), adMeta("slot", "req")).getInt("result"));
        // With a null slot and no model, support is 0 even with the plugin present.
        assertEquals(0, controller.checkKwsSupport(app, new JSONObject(), new AdMeta(null, "req", null)).getInt("result"));
        assertEquals(1, KwsManager.getAudioPermissionInfo(app).getInt("record_audio"));
        assertEquals(0, controller.checkPermission(app, new JSONObject("{\"type\":1}")).getInt("result"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        WebJsBridge bridge = new WebJsBridge(webView);
        // Denied within 300 ms.
        controller.requestPermission(activity, new JSONObject("{\"type\":1}"), bridge);
        // A denial that arrives within 300 ms of the request reports result 2 and stores 100 under
        // record_audio_count.
        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"kwsRecordAudioResult\",{\"result\":2}"));
        assertEquals(100, app.getSharedPreferences("ad_network", 0).getInt("record_audio_count", 0));
        // Denied after 300 ms.
        controller.requestPermission(activity, new JSONObject("{\"type\":1}"), bridge);
        // This wait pushes the answer past 300 ms, which changes the reported result to 0.
        Thread.sleep(300);
        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("{\"result\":0}"));
        // Granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // record_audio reads 1 before the grant and 2 after it.
        assertEquals(2, KwsManager.getAudioPermissionInfo(app).getInt("record_audio"));
        assertEquals(1, controller.checkPermission(app, new JSONObject("{\"type\":1}")).getInt("result"));
        // Only type 1 is answered from the audio grant; type 2 still gives 0.
        assertEquals(0, controller.checkPermission(app, new JSONObject("{\"type\":2}")).getInt("result"));
        controller.requestPermission(activity, new JSONObject("{\"type\":1}"), bridge);
        // Once the permission is already granted, the reply comes without a fragment answer, but
        // only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("{\"result\":1}"));
    }

    private static void answerPermission(Activity activity, int result) {
        // The requester's fragment is found by its tag and given the user's answer directly.
        // Idling then lets the reply reach the web view.
        PermissionRequester.RequestFragment fragment = (PermissionRequester.RequestFragment)
                activity.getFragmentManager().findFragmentByTag(PermissionRequester.FRAGMENT_TAG);
        fragment.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void kwsModelFilesDownloadCheckAndClear() throws Exception {
        AdMeta meta = adMeta("slot-1", "req-1");
        KwsController controller = new KwsController(meta);
        WebView webView = new WebView(app);
        WebJsBridge bridge = new WebJsBridge(webView);
        controller.initKws(app, bridge, meta, "test");
        // Without the plugin, initKws downloads nothing.
        assertTrue(served.isEmpty());

        PluginBridges.register(10001, new KwsPlugin());
        assertFalse(KwsFiles.isModelValid(app, meta));
        controller.initKws(app, bridge, meta, "test");
        assertSame(controller, ReflectionHelpers.getField(bridge, "kwsController"));
        long deadline = System.currentTimeMillis() + 10000;
        // The download runs in the background, so this polls for up to 10 s. The extra sleep and
        // idle let the posted download result reach the web view.
        while (!KwsFiles.isModelValid(app, meta) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        File requestDir = new File(app.getDir("kws", 0), "slot-1/req-1");
        // Files are stored under <kws dir>/<slot>/<request> as kws_custom.lex and
        // keywords_<n>.json.
        assertEquals("lex-bytes", new String(java.nio.file.Files.readAllBytes(new File(requestDir, "kws_custom.lex").toPath())));
        // Each of the three files was fetched exactly once.
        assertEquals(3, served.size());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"kwsDownloadResult\",{\"reqId\":\"req-1\",\"result\":1}"));

        // A valid model is not downloaded again.
        controller.initKws(app, bridge, meta, "test");
        Thread.sleep(100);
        assertEquals(3, served.size());

        // A file that doesn't match its hash makes the model invalid.
        java.nio.file.Files.write(new File(requestDir, "keywords_1.json").toPath(), "changed".getBytes());
        // Validity is checked against file contents, not only against the files being present.
        assertFalse(KwsFiles.isModelValid(app, meta));
        KwsFiles.clearSlotDir(app, "slot-1");
        assertFalse(requestDir.exists());
        // clearSlotDir removes only that slot's files and keeps the kws root directory.
        assertTrue(app.getDir("kws", 0).exists());
        KwsFiles.clearKwsDir(app);
        assertFalse(new File(app.getDir("kws", 0), "slot-1").exists());
    }

    @Test
    public void kwsStartsAndCancelsThroughThePlugin() throws Exception {
        AdMeta meta = adMeta("slot-2", "req-2");
        File requestDir = new File(app.getDir("kws", 0), "slot-2/req-2");
        // The model files are written straight to disk under the names the downloader uses, so the
        // model is valid without the server.
        requestDir.mkdirs();
        String[] names = {"kws_custom.lex", "keywords_0.json", "keywords_1.json"};
        for (int i = 0; i < 3; i++) {
            java.nio.file.Files.write(new File(requestDir, names[i]).toPath(), FILES[i].getBytes());
        }
        List<String> results = new CopyOnWriteArrayList<>();
        KwsEventCallback callback = new KwsEventCallback() {
            @Override
            public void onResult(boolean success, int code) {
                results.add(success + " " + code);
            }

            @Override
            public void onResult(boolean success, String message) {
                results.add(success + " " + message);
            }
        };
        assertFalse(new KwsController(meta).startKws(app, new JSONObject(), meta));

        PluginBridges.register(10001, new KwsPlugin());
        KwsController controller = new KwsController(meta);
        controller.initAdapter(app, new WebView(app), null, callback, Collections.emptySet(), null);
        // Null parameters refuse to start.
        assertFalse(controller.startKws(app, null, meta));
        assertTrue(controller.startKws(app, new JSONObject("{\"kws_keyword\":\"open\",\"kws_timeout\":50}"), meta));
        long deadline = System.currentTimeMillis() + 5000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // A 50 ms timeout ends in the String callback, reporting "timeout".
        assertEquals("false timeout", results.get(0));

        assertTrue(controller.startKws(app, new JSONObject("{\"kws_keyword\":\"open\",\"kws_timeout\":200}"), meta));
        controller.cancelKws();
        Thread.sleep(400);
        // Cancelled before its 200 ms timeout, the run reports nothing, even after twice that
        // time.
        assertEquals(1, results.size());

        new KwsEventListener(callback).onEvent(1, result(true, 7, "heard"));
        new KwsEventListener(callback).onEvent(3, result(true, 7, "other"));
        // Event 1 is relayed through the int callback. Event 3 relays nothing.
        assertEquals("true 7", results.get(1));
        assertEquals(2, results.size());
    }

    private static Result result(boolean success, int code, String message) {
        return new Result() {
            @Override
            public boolean isSuccess() {
                return success;
            }

            @Override
            public int code() {
                return code;
            }

            @Override
            public String message() {
                return message;
            }
        };
    }

    @Test
    public void featureFlagsAndPlayTimer() throws Exception {
        // These are the observed answers for masks 1, 3 and 6.
        assertTrue(KwsFeatureFlags.isKwsEnabled(1L));
        assertFalse(KwsFeatureFlags.isAlogEnabled(1L));
        assertTrue(KwsFeatureFlags.isAlogEnabled(6L));
        assertTrue(KwsFeatureFlags.isPitayaEnabled(6L));
        assertFalse(KwsFeatureFlags.isPitayaEnabled(3L));

        com.bytedance.sdk.openadsdk.xu.e.e handler = new com.bytedance.sdk.openadsdk.xu.e.e();
        long[] position = {1000L};
        abm event = new abm(() -> position[0]);
        handler.e(event, bf.PROGRESS);
        n timer = new n(1000L, System.currentTimeMillis());
        handler.e(timer);
        assertSame(timer, handler.d());
        Thread.sleep(250);
        position[0] = 3500L;
        handler.e(event, bf.PROGRESS);
        assertEquals(3500L, (long) ReflectionHelpers.getField(timer, "position"));
        // The first PROGRESS was at 1000 ms and this one is at 3500 ms, so position reads 3500 and
        // playedDistance reads 2500 (3500 − 1000). playTime follows the wall clock instead: at
        // least the 250 ms slept.
        assertEquals(2500L, (long) ReflectionHelpers.getField(timer, "playedDistance"));
        long played = ReflectionHelpers.getField(timer, "playTime");
        assertTrue(String.valueOf(played), played >= 250L && played < 2000L);
        Thread.sleep(100);
        handler.e(new abm(null), bf.PAUSE);
        long total = ReflectionHelpers.getField(timer, "playTime");
        // A PAUSE adds the time since the last event to playTime. A position of null leaves the
        // stored position at 3500.
        assertTrue(total >= played + 100L);
        assertEquals(3500L, (long) ReflectionHelpers.getField(timer, "position"));
    }
}
