/*
 * Robolectric tests drive the SDK's UI and system helpers against the test application and a
 * freshly built activity. The tests run in the following areas: toasts and tip bubbles, floating
 * and timed windows, popups, animators, drawing and video-frame helpers, location, and service
 * binding. Where a helper stops on a hidden string, the test pins the visible result, such as an
 * exception, nothing attached or a null result. It then injects the activity's WindowManager by
 * reflection so the rest of the path can run. Binding runs on worker threads while the test thread
 * idles the main looper, because the test expects bind on the main thread to throw, and
 * Robolectric delivers connection callbacks through that looper.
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

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Robolectric's runner supplies the shadowed framework, including a paused main looper that the
 * timed and binding tests advance by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {
    /**
     * Passed to AppContext.init and used as the context of every ServiceBinderFuture that
     * newFuture builds.
     */
    private Application app;
    /**
     * A created, started, resumed and visible activity, so its window, decor view and window
     * manager exist for the popup tests.
     */
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears AppContext's static field so each test's init starts from null rather than from
        // an earlier test's application in the same JVM. The name must match the private field, or
        // ReflectionHelpers throws.
        ReflectionHelpers.setStaticField(AppContext.class, "appContext", null);
        AppContext.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void toastStopsAtItsHiddenColourAndCancelDropsIt() {
        // showToast is expected to throw on its hidden colour string, but only after it has stored
        // the toast it built in the static field that cancelToast then clears.
        try {
            ToastHelper.showToast("hello");
            fail("the text colour is a hidden string");
        } catch (RuntimeException expected) {
        }
        android.widget.Toast toast = ReflectionHelpers.getStaticField(ToastHelper.class, "toast");
        assertNotNull(toast);
        ToastHelper.cancelToast();
        assertNull(ReflectionHelpers.getStaticField(ToastHelper.class, "toast"));
        // The toast reference taken before cancelling lets the shadow's cancelled flag be checked
        // after the field is nulled.
        assertTrue(shadowOf(toast).isCancelled());
    }

    @Test
    public void tipBubbleAndFloatingWindow() {
        List<String> heard = new ArrayList<>();
        try {
            // The tip bubble is expected to fail on the same hidden colour as the toast, so only
            // the throw is checked.
            new TipPresenter().show(activity, "tip", 10, null);
            fail("the text colour is a hidden string");
        } catch (RuntimeException expected) {
        }

        // Records callbacks in order, so indices 0, 1 and 2 of heard match the three show and hide
        // steps below.
        FloatingViewWindow.VisibilityListener listener = new FloatingViewWindow.VisibilityListener() {
            @Override
            public void onShow() {
                heard.add("show");
            }

            @Override
            public void onHide() {
                heard.add("hide");
            }
        };
        View bubble = new View(activity);
        // The 120 width and 10 y are read back from the layout params after a successful show; the
        // 40 height is not checked.
        FloatingViewWindow window = new FloatingViewWindow.FloatingViewBuilder().setView(bubble)
                .setSize(120, 40).setY(10).setListener(listener).build();
        // The window service's name is a hidden string: without a window manager nothing is added.
        window.show();
        assertNull(bubble.getParent());
        // With no window manager, show reports onHide rather than onShow, so the first tag is
        // hide.
        assertEquals("hide", heard.get(0));

        // After this injection, show adds the view for real. The field name must match the private
        // field.
        ReflectionHelpers.setField(window, "windowManager", activity.getWindowManager());
        window.show();
        assertNotNull(bubble.getParent());
        assertEquals("show", heard.get(1));
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // These are the WindowManager.LayoutParams that show built from the builder's size and y.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.getLayoutParams();
        assertEquals(120, params.width);
        assertEquals(10, params.y);
        // The window is expected to remove the view, set it GONE and report onHide as the third
        // tag.
        window.hide();
        assertNull(bubble.getParent());
        assertEquals("hide", heard.get(2));
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void timedPopupAddsAndRemovesAfterItsDelay() {
        View content = new View(activity);
        // The content is expected to stay attached for 2000 ms after show before it removes
        // itself.
        TimedPopup popup = TimedPopup.create(content, 2000L);
        popup.show();
        // No window manager is set yet, so this first show attaches nothing.
        assertNull(content.getParent());

        ReflectionHelpers.setField(popup, "windowManager", activity.getWindowManager());
        popup.show();
        assertNotNull(content.getParent());
        // Idling the paused main looper for 1999 ms leaves the view attached. The next 2 ms take
        // the total to 2001 ms, past the 2000 ms delay, and run the posted removal.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1999));
        assertNotNull(content.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2));
        assertNull(content.getParent());

        // Once the activity is finishing, show is expected to attach nothing, even with the window
        // manager still injected.
        activity.finish();
        popup.show();
        assertNull(content.getParent());
    }

    @Test
    public void popupContainerShowsAndDismisses() {
        PopupContainer container = new PopupContainer(activity);
        View content = new View(activity);
        // setContentView returns the container for chaining and makes the view its first child.
        assertSame(container, container.setContentView(content));
        assertSame(content, container.getChildAt(0));
        boolean[] heard = new boolean[1];
        // The listener goes on the inner popup window, reached through its field; heard records
        // whether it ran.
        container.popupWindow.setListener(() -> heard[0] = true);

        // This anchors the popup to the decor view, which exists because setUp made the activity
        // visible.
        container.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assertTrue(container.isShowing());
        container.dismiss();
        assertFalse(container.isShowing());
        // The listener only takes over for the caller that a hidden string names.
        assertFalse(heard[0]);

        container.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // cancel is expected both to close the popup and to remove the content view, leaving no
        // children.
        container.cancel();
        assertFalse(container.isShowing());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void animatorsRunTheirSetsOnAView() {
        View view = new View(activity);
        // The boolean picks the interpolator: false gives a curve starting at 1.0, and true gives
        // one starting at 0.0.
        BounceAnimator bounce = new BounceAnimator(false);
        bounce.start(view);
        assertTrue(bounce.getAnimatorSet().isStarted());
        // The set's duration is 1250 ms, and the curve below maps its elapsed fraction.
        assertEquals(1250L, bounce.getAnimatorSet().getDuration());
        for (Animator child : bounce.getAnimatorSet().getChildAnimations()) {
            // Robolectric runs an endless animator once; it keeps the count that was asked for.
            assertEquals(ValueAnimator.INFINITE, shadowOf((ValueAnimator) child).getActualRepeatCount());
            assertEquals(ValueAnimator.RESTART, ((ValueAnimator) child).getRepeatMode());
        }
        TimeInterpolator curve = bounce.getAnimatorSet().getInterpolator();
        // These are worked points on the forward curve, within 1e-4. It is 1.0 at 0.1 and rises to
        // about 1.0252 at 0.3 and 1.08152 at 0.5. It then dips to about 0.95916 at 0.7 and 0.987
        // at 0.85, and comes back to 1.0 at 1.0.
        assertEquals(1.0f, curve.getInterpolation(0.1f), 1e-4f);
        assertEquals(1.0252f, curve.getInterpolation(0.3f), 1e-4f);
        // The rise meets the fall at its peak.
        assertEquals(curve.getInterpolation(0.48f), curve.getInterpolation(0.4799f), 0.01f);
        assertEquals(1.08152f, curve.getInterpolation(0.5f), 1e-4f);
        assertEquals(0.95916f, curve.getInterpolation(0.7f), 1e-4f);
        assertEquals(0.987f, curve.getInterpolation(0.85f), 1e-4f);
        assertEquals(1.0f, curve.getInterpolation(1.0f), 1e-4f);

        BounceAnimator reverse = new BounceAnimator(true);
        reverse.start(view);
        curve = reverse.getAnimatorSet().getInterpolator();
        // The reverse curve is 0.0 at 0.1 and about 0.27498 at 0.3, then meets the forward curve's
        // 1.08152 at 0.5.
        assertEquals(0.0f, curve.getInterpolation(0.1f), 1e-4f);
        assertEquals(0.27498f, curve.getInterpolation(0.3f), 1e-4f);
        assertEquals(1.08152f, curve.getInterpolation(0.5f), 1e-4f);

        ShakeAnimator shake = new ShakeAnimator();
        shake.start(view);
        // The shake is a single child animator inside its set.
        assertEquals(1, shake.getAnimatorSet().getChildAnimations().size());
        assertTrue(shake.getAnimatorSet().isStarted());
    }

    @Test
    public void drawingHelpers() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(10f);
        TextPaint expected = new TextPaint(paint);
        // This mirrors the span's scaling: with density 1, CenteredTextSpan(20) measures at size
        // 20 instead of the paint's 10, while the no-argument span keeps 10.
        expected.setTextSize(20 * paint.density);
        // getSize gives the measured width cut to int; the font metrics argument is null because
        // only the width is checked.
        assertEquals((int) expected.measureText("wide text"), new CenteredTextSpan(20).getSize(paint, "wide text", 0, 9, null));
        assertEquals((int) paint.measureText("wide text"), new CenteredTextSpan().getSize(paint, "wide text", 0, 9, null));

        AspectRatioImageView image = new AspectRatioImageView(activity);
        image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // A 200x100 bitmap under an exact width of 300 and an unspecified height measures 300x150,
        // since 300 * 100 / 200 = 150 keeps the 2:1 ratio.
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, image.getMeasuredWidth());
        assertEquals(150, image.getMeasuredHeight());

        // The result is expected to be exactly 50x40, not the source's 2:1 ratio fitted into that
        // box.
        Bitmap scaled = ImageUtils.scaleBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 50, 40);
        assertEquals(50, scaled.getWidth());
        assertEquals(40, scaled.getHeight());
        assertFalse(ImageUtils.isSupportedImageType(""));

        Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap last = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame("/video.mp4", 0L, first);
        // Frames are stored at 0 us and at 2,000,000 us. Key 9 is MediaMetadataRetriever's
        // duration key, given as 2000 ms, so the 3-wide frame is the one at the duration converted
        // to microseconds.
        ShadowMediaMetadataRetriever.addFrame("/video.mp4", 2000000L, last);
        ShadowMediaMetadataRetriever.addMetadata("/video.mp4", 9, "2000");
        assertEquals(2, FrameExtractor.create().setSourceType(FrameExtractor.SOURCE_PATH).setSource("/video.mp4").getFrame(FrameExtractor.FRAME_FIRST).getWidth());
        assertEquals(3, FrameExtractor.create().setSourceType(FrameExtractor.SOURCE_PATH).setSource("/video.mp4").getFrame(FrameExtractor.FRAME_AT_DURATION).getWidth());
        FrameExtractor once = FrameExtractor.create().setSourceType(FrameExtractor.SOURCE_PATH).setSource("/video.mp4");
        once.getFrame(FrameExtractor.FRAME_FIRST);
        // The retriever is released after one frame, and after a source that can't be opened.
        assertNull(once.getFrame(FrameExtractor.FRAME_FIRST));
        // A registered IllegalArgumentException makes setDataSource throw for this path, which is
        // the source that can't be opened.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/missing.mp4"), new IllegalArgumentException());
        FrameExtractor missing = FrameExtractor.create().setSourceType(FrameExtractor.SOURCE_PATH).setSource("/missing.mp4");
        assertNull(missing.getFrame(FrameExtractor.FRAME_FIRST));
        // After that failure the retriever field is already null, not only the returned frame.
        assertNull(ReflectionHelpers.getField(missing, "retriever"));
    }

    @Test
    public void locationWithoutALocationService() {
        // The location service's and providers' names are hidden strings: no manager, no fix.
        AtomicReference<Object> result = new AtomicReference<>("unset");
        LocationHelper.getInstance().requestLocation(result::set);
        assertNull(result.get());
        assertNull(LocationHelper.getInstance().getLastKnownLocation());
    }

    @Test
    public void serviceBinding() throws Exception {
        List<String> heard = new ArrayList<>();
        // Appends one tag per callback, so the order of failures across the binding attempts can
        // be checked.
        ServiceBinderFuture.BindCallback callback = new ServiceBinderFuture.BindCallback() {
            @Override
            public void onBindException(Throwable e) {
                heard.add("bindException");
            }

            @Override
            public void onTimeout() {
                heard.add("timeout");
            }

            @Override
            public void onResultException(Throwable e) {
                heard.add("resultException");
            }

            @Override
            public void onBindFailed() {
                heard.add("bindFailed");
            }
        };
        Intent intent = new Intent("com.example.BIND").setPackage("com.example");
        // Here bind is called on the test's main thread and is expected to throw before any
        // binding.
        try {
            newFuture(callback).bind(intent);
            fail("bind must not run on the main thread");
        } catch (RuntimeException expected) {
        }

        // An unbindable action makes bindService return false; the test expects onBindFailed and a
        // null result.
        shadowOf(app).declareActionUnbindable("com.example.BIND");
        assertNull(bindOnWorker(newFuture(callback), intent));
        assertEquals("bindFailed", heard.get(0));

        Intent bindable = new Intent("com.example.OTHER").setPackage("com.example");
        // From here on, bindService connects to component S with a plain Binder, delivered on the
        // main looper that bindOnWorker idles.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.example", "S"), new Binder());
        // The stub's class and method names are hidden strings: the binder can't be made an interface. The caller
        // gets null at once and the service is unbound.
        ServiceBinderFuture<String, IInterface> future = newFuture(callback);
        assertNull(bindOnWorker(future, bindable));
        assertEquals(Arrays.asList("bindFailed", "bindException"), heard);
        // The unbind may land after bind has returned, so this polls for up to 5 s instead of
        // checking once.
        long deadline = System.currentTimeMillis() + 5000;
        while (!shadowOf(app).getUnboundServiceConnections().contains(future) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(future));

        // A service that doesn't connect in time is unbound.
        ServiceBinderFuture<String, IInterface> slow = newFuture(callback);
        AtomicReference<Object> result = new AtomicReference<>("unset");
        // This worker never idles the main looper, so the connection callback can't arrive. The
        // 100 ms timeout expires first, and onTimeout adds the third tag.
        Thread worker = new Thread(() -> result.set(slow.bind(bindable, 100L)));
        worker.start();
        // join(5000) bounds the wait; a hang would leave "unset" in result and fail the null
        // check.
        worker.join(5000);
        assertNull(result.get());
        assertEquals("timeout", heard.get(2));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(slow));
    }

    /**
     * createResult would give "result", but every bind in these tests ends in failure or timeout,
     * so it is never reached.
     */
    private ServiceBinderFuture<String, IInterface> newFuture(ServiceBinderFuture.BindCallback callback) {
        ServiceBinderFuture<String, IInterface> future = new ServiceBinderFuture<String, IInterface>(app, IInterface.class) {
            @Override
            public String createResult(IInterface service) {
                return "result";
            }
        };
        future.setCallback(callback);
        return future;
    }

    /**
     * Runs bind with a 500 ms timeout on a worker. The test thread meanwhile idles the main looper
     * in 20 ms join slices, so connection callbacks posted there are delivered and bind can
     * return.
     */
    private Object bindOnWorker(ServiceBinderFuture<String, IInterface> future, Intent intent) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>("unset");
        Thread worker = new Thread(() -> result.set(future.bind(intent, 500L)));
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(20);
        }
        return result.get();
    }
}
