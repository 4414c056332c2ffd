/*
 * Checks the SDK's foundation helpers under Robolectric, one area per test: logging, the app
 * context and main-thread posting, preference-backed values, hashing and random numbers, string
 * parsing, files and streams, view exposure, and intent launching. Each test starts from a fresh
 * Application bound through AppContext after its static field is cleared, and from an empty log
 * buffer. Log counts and started activities therefore come only from the running test. Android
 * state such as installed packages, resolvable intents and the main looper is set up or advanced
 * through Robolectric shadows.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static holder makes init bind to this test's Application, so assertSame
        // against app holds.
        ReflectionHelpers.setStaticField(AppContext.class, "appContext", null);
        AppContext.init(app);
        // Emptying the log buffer lets logs(tag) count only what this test wrote.
        ShadowLog.clear();
    }

    private List<ShadowLog.LogItem> logs(String tag) {
        return ShadowLog.getLogsForTag(tag);
    }

    @Test
    public void loggerWritesAtItsLevelSplitsAndMasksAddresses() {
        // With logging off, debug output is dropped but warn is still written: one entry, at WARN
        // level.
        Logger.setLogEnabled(false);
        Logger.debug("T", "hidden");
        Logger.warn("T", "shown");
        assertEquals(1, logs("T").size());
        assertEquals(Log.WARN, logs("T").get(0).type);

        Logger.setLogEnabled(true);
        // Format arguments are applied, so "a %s" with "b" logs "a b"; it is at index 1 because
        // the warn entry sits at 0.
        Logger.debug("T", "a %s", "b");
        assertEquals("a b", logs("T").get(1).msg);
        StringBuilder longMessage = new StringBuilder();
        for (int i = 0; i < 7000; i++) {
            longMessage.append('x');
        }
        // 7000 characters are split into 3000-character pieces: 3000, 3000, then the remaining
        // 1000.
        Logger.info("L", longMessage.toString());
        assertEquals(3, logs("L").size());
        assertEquals(3000, logs("L").get(0).msg.length());
        assertEquals(1000, logs("L").get(2).msg.length());

        // The entry is the message, a newline, then the exception text with its class name; the
        // address inside the exception message does not appear in what is logged.
        Logger.error("E", "failed", new IOException("connect to 10.1.2.3 refused"));
        String logged = logs("E").get(0).msg;
        assertTrue(logged.startsWith("failed\n"));
        assertTrue(logged.contains("IOException"));
        assertFalse(logged.contains("10.1.2.3"));
        // Logging is turned off again because the setting is static and would carry into the next
        // test.
        Logger.setLogEnabled(false);
    }

    @Test
    public void appContextThreadsAndActivityTracking() throws Exception {
        assertSame(app, AppContext.getAppContext());
        assertNotNull(AppContext.getUniqueId());
        // The background handler runs on its own looper, not the main one.
        assertFalse(AppContext.getBackgroundHandler().getLooper() == Looper.getMainLooper());

        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // The worker posts to the main thread; Robolectric's main looper runs nothing until idled,
        // so null before idle() shows the task was posted rather than run on the worker.
        Thread worker = new Thread(() -> ThreadUtils.runOnMainThread(() -> ranOn.set(Thread.currentThread())));
        worker.start();
        worker.join();
        assertNull(ranOn.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());

        // After setup() brings the activity up, the tracker reports it as the current activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityTracker.getInstance().getActivity());
    }

    @Test
    public void preferenceBackedStateReadsBack() {
        // The keys are hidden strings, so each time is checked right after it is stored.
        TimeStore.setStartTime(11L);
        assertEquals(11L, TimeStore.getStartTime());
        TimeStore.setLastTime(22L);
        assertEquals(22L, TimeStore.getLastTime());
        TimeStore.setEndTime(33L);
        assertEquals(33L, TimeStore.getEndTime());
        PreferenceFlags.setEnabled(true);
        assertTrue(PreferenceFlags.isEnabled());
    }

    @Test
    public void hashingAndRandomNumbers() {
        // murmurHash32 takes the bytes, how many of them to hash and a seed; two short strings are
        // checked with seed 0 and a 43-byte sentence with a nonzero seed.
        assertEquals(613153351, HashUtils.murmurHash32(bytes("hello"), 5, 0));
        assertEquals(980144659, HashUtils.murmurHash32(bytes("test"), 4, 0));
        byte[] fox = bytes("The quick brown fox jumps over the lazy dog");
        assertEquals(799549133, HashUtils.murmurHash32(fox, fox.length, 0x9747b28c));

        // Out-of-range values are pulled to the nearer bound: 9 in [1, 5] gives 5, -3 gives 1, 3
        // stays 3.
        assertEquals(5, RandomUtils.clampInt(9, 1, 5));
        assertEquals(1L, RandomUtils.clampLong(-3L, 1L, 5L));
        assertEquals(3L, RandomUtils.clampLong(3L, 1L, 5L));
        // Equal bounds return that bound, and randomLong(0) returns 0.
        assertEquals(7L, RandomUtils.randomLongInRange(7L, 7L));
        assertEquals(0L, RandomUtils.randomLong(0L));
        for (int i = 0; i < 20; i++) {
            // With the bounds passed high first, (10, 3), each of 20 draws still lies in [3, 10).
            long value = RandomUtils.randomLongInRange(10L, 3L);
            assertTrue(value >= 3L && value < 10L);
        }
        // Calls within one millisecond still differ.
        java.util.Set<Long> values = new java.util.HashSet<>();
        for (int i = 0; i < 10; i++) {
            values.add(RandomUtils.randomLong(Long.MAX_VALUE));
        }
        assertEquals(10, values.size());
    }

    @Test
    public void parsingAndMessages() {
        // Null equals null; null against text is false; a one-letter difference and a length
        // difference are both false.
        assertTrue(ParseUtils.equalsIgnoreCase("Hello", "hELLO"));
        assertTrue(ParseUtils.equalsIgnoreCase(null, null));
        assertFalse(ParseUtils.equalsIgnoreCase(null, "a"));
        assertFalse(ParseUtils.equalsIgnoreCase("abc", "abd"));
        assertFalse(ParseUtils.equalsIgnoreCase("ab", "abc"));
        // Each pair of characters differs only in bit 0x20, the ASCII case bit, so a fold that
        // ignored that bit for non-letters would wrongly call these equal.
        assertFalse(ParseUtils.equalsIgnoreCase("!@0", "A`P"));
        assertEquals(42, ParseUtils.toInt("42", 0));
        // Text that is not a number returns the given default, here 5.
        assertEquals(5, ParseUtils.toInt("4x2", 5));
        assertEquals(12L, ParseUtils.toLong("12", 0L));
        assertEquals(-1L, ParseUtils.toLong(null, -1L));
        // Empty text returns the default true, while "yes" gives false, so non-empty text is not
        // read as true.
        assertTrue(ParseUtils.toBoolean("", true));
        assertFalse(ParseUtils.toBoolean("yes", true));

        // The code and the message both appear, and a null message still gives the code.
        String message = ErrorMessages.buildErrorMessage(12345, "boom", 0);
        assertTrue(message.contains("12345") && message.contains("boom"));
        assertTrue(ErrorMessages.buildErrorMessage(777, null, 1).contains("777"));
    }

    @Test
    public void filesAndStreams() throws Exception {
        File dir = new File(app.getCacheDir(), "a/b");
        // Both levels of "a/b" are made in one call.
        FileUtils.ensureDirectory(dir);
        assertTrue(dir.isDirectory());
        File older = new File(dir, "older");
        File newer = new File(dir, "newer");
        assertTrue(FileUtils.writeString("hi", newer));
        assertTrue(FileUtils.writeBytes(bytes("x"), older));
        // Last-modified times of 1000 and 5000 put older first in the sorted list, although it was
        // written second.
        older.setLastModified(1000L);
        newer.setLastModified(5000L);
        assertEquals(older, FileUtils.listSortedFiles(dir).get(0));
        // ensureDirectory on an existing regular file throws IOException; fail() fires if it does
        // not.
        try {
            FileUtils.ensureDirectory(older);
            fail();
        } catch (IOException expected) {
        }

        // readString ends each line with a newline, so "hi" reads back as "hi\n".
        assertEquals("hi\n", FileUtils.readString(newer));
        // A character split between two reads is decoded whole.
        String wide = "a" + new String(new char[600]).replace('\0', '\u00e9');
        assertTrue(FileUtils.writeString(wide, older));
        assertEquals(wide + "\n", FileUtils.readString(older));
        // copyFile takes a source path, a target directory and a file name; it makes "copy" and
        // writes "c" inside it.
        assertTrue(FileUtils.copyFile(newer.getPath(), dir.getPath() + "/copy", "c"));
        assertEquals("hi\n", FileUtils.readString(new File(dir, "copy/c")));
        File moved = new File(dir, "moved");
        // Moving removes the source, which fileExists then reports as absent.
        assertTrue(FileUtils.moveFile(newer.getPath(), moved.getPath()));
        assertFalse(FileUtils.fileExists(newer.getPath()));
        assertTrue(FileUtils.isExistingFile(moved));
        assertEquals("moved", FileUtils.getFileName(moved.getPath()));
        // clearDirectory empties dir but keeps it; deletePath on "a" then removes the whole tree,
        // dir included.
        FileUtils.clearDirectory(dir);
        assertEquals(0, dir.list().length);
        FileUtils.deletePath(new File(app.getCacheDir(), "a").getPath());
        assertFalse(dir.exists());

        assertArrayEquals(bytes("stream"), StreamUtils.readBytes(new ByteArrayInputStream(bytes("stream"))));
    }

    @Test
    public void emptyAndMissingFiles() {
        File missing = new File(app.getCacheDir(), "missing");
        // A missing file reads as an empty string rather than null or an exception.
        assertEquals("", FileUtils.readString(missing));
        // A missing source, an empty source path and null content each make the call return false.
        assertFalse(FileUtils.copyFile(missing.getPath(), app.getCacheDir().getPath(), "c"));
        assertFalse(FileUtils.moveFile("", missing.getPath()));
        assertFalse(FileUtils.writeString(null, missing));
        assertFalse(FileUtils.fileExists(null));
        // An empty stream gives a zero-length array, and a missing directory gives an empty list.
        assertEquals(0, StreamUtils.readBytes(new ByteArrayInputStream(new byte[0])).length);
        assertTrue(FileUtils.listSortedFiles(missing).isEmpty());
    }

    @Test
    public void exposureChecksOnLaidOutViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        // A 100 × 100 view at the top left of the root; idling the main looper lays it out before
        // measuring.
        root.addView(target, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        // Fully on screen: passes a 0.9 ratio, is not obscured, and measures a ratio of 1.0.
        assertTrue(ViewVisibility.isVisibleRatio(target, 0.9f));
        assertFalse(ViewVisibility.isObscured(target));
        assertEquals(1.0f, ViewVisibility.getVisibleRatio(target, true), 0.01f);

        View cover = new View(activity);
        // The 100 × 50 cover is added after target, so it draws above it and hides the top half:
        // target counts as obscured with ratio 0.5.
        root.addView(cover, new FrameLayout.LayoutParams(100, 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ViewVisibility.isObscured(target));
        // With a 0.6 limit passed in, half coverage no longer counts as obscured.
        assertFalse(ViewVisibility.isObscured(target, null, 0.6f));
        assertEquals(0.5f, ViewVisibility.getVisibleRatio(target, true), 0.01f);
        // A GONE view fails even a 0.1 ratio.
        target.setVisibility(View.GONE);
        assertFalse(ViewVisibility.isVisibleRatio(target, 0.1f));

        FrameLayout group = new FrameLayout(activity);
        View clear = new View(activity);
        // The group is never attached; a transparent background alone leaves it transparent, and
        // an ImageView with a red drawable makes it not transparent.
        clear.setBackground(new ColorDrawable(Color.TRANSPARENT));
        group.addView(clear);
        assertTrue(ViewVisibilityUtils.isGroupTransparent(group));
        ImageView image = new ImageView(activity);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        group.addView(image);
        assertFalse(ViewVisibilityUtils.isGroupTransparent(group));
    }

    @Test
    public void intentsAndPackages() {
        IntentLauncher launcher = new IntentLauncher();
        // The started intent carries the URL as its data and FLAG_ACTIVITY_NEW_TASK, which
        // starting an activity from an Application context requires.
        assertTrue(launcher.openUrl(app, "http://example.com/page"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("http://example.com/page", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.target";
        // The package is installed and its launcher intent made resolvable, so openPackage finds a
        // main activity to start.
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, resolveInfo(info.packageName, null));
        assertTrue(launcher.openPackage(app, null, info.packageName));
        assertEquals(info.packageName, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertNotNull(PackageUtils.getPackageInfo(app, info.packageName, 0));

        // Two http handlers are registered, for hosts a and b; the URI's host is b, and
        // setTargetPackage pins the intent to "com.example.b".
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://b.example.com/x"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, resolveInfo("com.example.a", "a.example.com"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, resolveInfo("com.example.b", "b.example.com"));
        IntentCompat.setTargetPackage(view, app);
        assertEquals("com.example.b", view.getPackage());
    }

    @Test
    public void intentsFailWithoutTarget() {
        IntentLauncher launcher = new IntentLauncher();
        // An empty URL, an unknown package and a null first argument each return false, and an
        // unknown package's info is null.
        assertFalse(launcher.openUrl(app, ""));
        assertFalse(launcher.openPackage(app, null, "com.example.missing"));
        assertFalse(launcher.launchIntent(null, new Intent()));
        assertNull(PackageUtils.getPackageInfo(app, "com.example.missing", 0));
        // An intent with no data has no scheme, so no package is set.
        Intent noScheme = new Intent(Intent.ACTION_VIEW);
        IntentCompat.setTargetPackage(noScheme, app);
        assertNull(noScheme.getPackage());
    }

    /**
     * Each activity is named after its package plus ".Main". With a null host the filter has no
     * data, as used for the launcher intent; otherwise it accepts http for that host on any port.
     */
    private static ResolveInfo resolveInfo(String packageName, String host) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        resolveInfo.activityInfo.applicationInfo.packageName = packageName;
        resolveInfo.filter = new IntentFilter();
        if (host != null) {
            resolveInfo.filter.addDataScheme("http");
            resolveInfo.filter.addDataAuthority(host, null);
        }
        return resolveInfo;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
