/*
 * Exercises SDK start-up under Robolectric: one init call must set the app context, create the
 * media cache, install the crash reporter, hand the application to the landing-page and market
 * helpers, and register three broadcast receivers, and a second call must change none of that.
 * setUp clears the static singletons and "registered" flags by reflection so each test starts from
 * an unstarted process state. tearDown restores the default uncaught-exception handler and the
 * debug setting that tests overwrite. Receiver registration and some logging happen on worker
 * threads, so the checks poll with a five-second deadline instead of asserting at once.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import com.miui.zeus.landingpage.sdk.LandingPageSDK;
import com.miui.zeus.mimo.sdk.server.api.AdResponse;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.MimoSdkInitHolder;
import com.market.sdk.utils.AppGlobal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Saved so tearDown can put it back, because init and the crash test replace this
        // process-wide handler.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // Statics outlive a test in the same JVM, so without these resets init would find itself
        // already done and skip the work the assertions check.
        ReflectionHelpers.setStaticField(AppContext.class, "appContext", null);
        ReflectionHelpers.setStaticField(MimoSdk.class, "initialized", false);
        ReflectionHelpers.setStaticField(MediaCache.class, "instance", null);
        // Each registrar guards itself with its own static flag; left true, a later test would
        // count fewer than three receivers.
        for (Class<?> registrar : new Class<?>[] {ReceiverRegistrar.class, AppReceiverRegistrar.class, DebugModeRegistrar.class}) {
            ReflectionHelpers.setStaticField(registrar, "registered", false);
        }
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        MimoSdkInitHolder.setDebugOnSetting(false);
    }

    /**
     * Polls until at least three receivers appear or five seconds pass, then returns the current
     * count.
     */
    private int receiverCount() throws InterruptedException {
        // The receivers are registered on a worker thread.
        long deadline = System.currentTimeMillis() + 5000;
        List<ShadowApplication.Wrapper> receivers = shadowOf(app).getRegisteredReceivers();
        while (receivers.size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            receivers = shadowOf(app).getRegisteredReceivers();
        }
        // The extra pause gives a duplicate registration time to show up, so a fourth receiver
        // after the second init is counted rather than missed.
        Thread.sleep(50);
        return shadowOf(app).getRegisteredReceivers().size();
    }

    @Test
    public void initStartsEveryPartOnce() throws Exception {
        MimoSdk.init(app);
        assertSame(app, AppContext.getAppContext());
        assertNotNull(MediaCache.getInstance());
        assertSame(CrashReporter.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertSame(app, ReflectionHelpers.getStaticField(LandingPageSDK.class, "context"));
        assertSame(app, ReflectionHelpers.getStaticField(AppGlobal.class, "context"));
        assertEquals(3, receiverCount());
        // The debug flag's stored value and the one it is compared with are hidden strings, and equal.
        assertTrue(MimoSdkInitHolder.isDebugOn());

        // Kept so the second init can be shown to reuse the cache instead of replacing it.
        MediaCache cache = MediaCache.getInstance();
        MimoSdk.init(app);
        assertSame(cache, MediaCache.getInstance());
        assertEquals(3, receiverCount());
    }

    @Test
    public void receiversSwitchDebugAndDumpDiagnosis() throws Exception {
        MimoSdk.init(app);
        assertEquals(3, receiverCount());
        assertTrue(MimoSdkInitHolder.isDebugOn());
        // The debug and diagnosis actions are hidden strings: a broadcast of the empty action reaches the
        // receivers, and the debug receiver reads it as "off".
        app.sendBroadcast(new Intent(""));
        // Registered receivers are dispatched on the main looper, so it must be idled before the
        // flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MimoSdkInitHolder.isDebugOn());

        // Turns the setting back on, because the broadcast above switched it off.
        MimoSdkInitHolder.setDebugOnSetting(true);
        ShadowLog.clear();
        // Only ActionReceiver instances get this direct call, so other registered receivers never
        // see the second intent.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof ReceiverRegistrar.ActionReceiver) {
                wrapper.getBroadcastReceiver().onReceive(app, new Intent(""));
            }
        }
        // The dump is logged off the calling thread, so the logs are polled for an error entry
        // starting with a space and a newline.
        long deadline = System.currentTimeMillis() + 5000;
        boolean dumped = false;
        while (!dumped && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                dumped |= item.type == Log.ERROR && item.msg.startsWith(" \n");
            }
        }
        assertTrue(dumped);
    }

    @Test
    public void installedPackageOfACachedAdQueuesItsPopup() throws Exception {
        // Only the app context is set up; the SDK is not initialised, so no registered receiver
        // takes part.
        AppContext.init(app);
        BaseAdInfo ad = AdResponse.parse("{\"code\":0,\"adInfos\":[{\"id\":5,\"packageName\":\"com.example.installed\","
                + "\"popupActivate\":true}]}").getAdInfos().get(0);
        PopupManager.getInstance().cacheAdInfo(ad);
        ActivateChecker checker = new ActivateChecker();
        // A removal of the cached package must not queue a popup.
        checker.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.installed")));
        Map<Long, ?> pending = ReflectionHelpers.getField(PopupManager.getInstance(), "pendingPopups");
        assertFalse(pending.containsKey(5L));
        checker.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.installed")));
        assertTrue(pending.containsKey(5L));
        // Queuing takes the ad out of the cache, so a lookup by its package name finds nothing.
        assertEquals(null, PopupManager.getInstance().removeAdInfo("com.example.installed"));
    }

    @Test
    public void crashesFromTheSdkAreLoggedAndPassedOn() throws Exception {
        Throwable[] passedOn = new Throwable[1];
        // Installed before the reporter is built; the one-element array lets the lambda record the
        // error it receives.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn[0] = error);
        // Clearing the singleton makes getInstance build a new reporter, which the test then
        // expects to pass errors on to the lambda above.
        ReflectionHelpers.setStaticField(CrashReporter.class, "INSTANCE", null);
        CrashReporter reporter = CrashReporter.getInstance();
        new CrashReporterInitializer().initialize(app);
        assertSame(reporter, Thread.getDefaultUncaughtExceptionHandler());
        AppContext.init(app);
        ShadowLog.clear();

        RuntimeException fromApp = new RuntimeException("app failure");
        // The only stack frame is in a class outside the SDK package.
        fromApp.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.example.App", "run", "App.java", 1)});
        reporter.uncaughtException(Thread.currentThread(), fromApp);
        assertSame(fromApp, passedOn[0]);

        RuntimeException fromSdk = new RuntimeException("sdk failure");
        // The top frame lies in an SDK class, which marks this crash as the SDK's own.
        fromSdk.setStackTrace(new StackTraceElement[] {new StackTraceElement(MediaCache.class.getName(), "preload", "MediaCache.java", 1)});
        reporter.uncaughtException(Thread.currentThread(), fromSdk);
        assertSame(fromSdk, passedOn[0]);
        long deadline = System.currentTimeMillis() + 5000;
        int tracked = 0;
        // The OneTrack "track" line is written asynchronously, so matching lines are recounted
        // until one appears or five seconds pass.
        while (tracked < 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            tracked = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneTrack")) {
                tracked += item.msg.startsWith("track ") ? 1 : 0;
            }
        }
        // Only the SDK's crash is logged.
        assertEquals(1, tracked);
    }
}
