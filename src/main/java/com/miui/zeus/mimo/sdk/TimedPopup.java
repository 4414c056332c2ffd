/*
 * Shows a view as a floating window at the bottom centre of its activity, and can remove it after
 * a delay. show() finds the activity from the view and fetches and caches its WindowManager. It
 * adds the view once, tracked by added, and posts dismiss() on the main looper when delayMillis is
 * positive. dismiss() removes the view only if it was added. Both methods log an error and return
 * if the view, the activity or the window manager is missing. The view must be set through
 * create() or setView() before show() is called.
 */
package com.miui.zeus.mimo.sdk;

import static mimo.strings.codec.StringDecoder.decode;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

public class TimedPopup {
    private static final String LOG_TAG = decode(new byte[]{}, "");

    /**
     * Built once; show() overwrites width, height and y on this same instance before adding the
     * view.
     */
    private final WindowManager.LayoutParams layoutParams = createLayoutParams();
    private WindowManager windowManager;
    private View view;
    private long delayMillis;
    /**
     * The default lifts the popup 30 dp; it is applied as layoutParams.y, which the BOTTOM gravity
     * measures from the bottom edge.
     */
    private int yOffset = AndroidUtils.dp2px(AppContext.getAppContext(), 30.0F);
    /**
     * Prevents adding the same view twice or removing a view that was never added.
     */
    private boolean added;

    public void setView(View view) {
        this.view = view;
    }

    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL | FLAG_LAYOUT_INSET_DECOR | FLAG_ALT_FOCUSABLE_IM
        params.flags = 0x30028;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // TRANSLUCENT lets the transparent parts of the view show what lies beneath.
        params.format = PixelFormat.TRANSLUCENT;
        // bottom, horizontally centered
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public void show() {
        if (view == null) {
            Logger.error(LOG_TAG, decode(new byte[]{}, ""));
            return;
        }
        Activity activity = ActivityStateUtils.getActivity(view);
        if (activity == null || ActivityStateUtils.isActivityUnavailable(activity)) {
            Logger.error(LOG_TAG, decode(new byte[]{}, ""));
            return;
        }
        final WindowManager windowManager = getWindowManager(activity);
        if (windowManager == null) {
            Logger.error(LOG_TAG, decode(new byte[]{}, ""));
            return;
        }
        if (!added) {
            try {
                ViewGroup.LayoutParams oldParams = view.getLayoutParams();
                if (oldParams != null) {
                    // The view's own layout sizes, for example a fixed 200 px width, replace the
                    // WRAP_CONTENT defaults.
                    layoutParams.width = oldParams.width;
                    layoutParams.height = oldParams.height;
                }
                this.layoutParams.y = yOffset;
                windowManager.addView(view, layoutParams);
                added = true;
            } catch (Exception e) {
                Logger.error(LOG_TAG, decode(new byte[]{}, ""), e);
            }
        }
        // Each call to show posts its own dismiss, even when the view was already added; posting
        // to the main looper keeps the window change on the UI thread.
        if (delayMillis > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, delayMillis);
        }
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public void setDelay(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /**
     * Sets the fields directly; yOffset keeps its 30 dp default.
     */
    public static TimedPopup create(View view, long delayMillis) {
        TimedPopup popup = new TimedPopup();
        popup.view = view;
        popup.delayMillis = delayMillis;
        return popup;
    }

    public void dismiss() {
        if (view == null) {
            Logger.error(LOG_TAG, decode(new byte[]{}, ""));
            return;
        }
        Activity activity = ActivityStateUtils.getActivity(view);
        if (activity == null || ActivityStateUtils.isActivityUnavailable(activity)) {
            Logger.error(LOG_TAG, decode(new byte[]{}, ""));
            return;
        }
        final WindowManager windowManager = getWindowManager(activity);
        if (windowManager == null) {
            Logger.error(LOG_TAG, decode(new byte[]{}, ""));
            return;
        }
        if (added) {
            try {
                windowManager.removeView(view);
                // added is cleared only when removal succeeds, so a failed removal leaves it true.
                added = false;
            } catch (Exception e) {
                Logger.error(LOG_TAG, decode(new byte[]{}, ""), e);
            }
        }
    }

    private WindowManager getWindowManager(Activity activity) {
        // Cached after the first lookup, so later calls reuse that first window manager even when
        // given a different activity.
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(decode(new byte[]{}, ""));
        }
        return windowManager;
    }

}
