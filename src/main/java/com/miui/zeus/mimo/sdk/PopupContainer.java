/*
 * Builds a full-screen PopupWindow and uses this FrameLayout as its content. The constructor reads
 * the display, status bar and navigation bar heights and creates a DismissablePopupWindow from
 * them. setContentView then places the caller's view inside this container as its single child.
 * Show, size, touch and dismiss calls are passed on to that window, most inside try blocks that
 * log a failure instead of throwing it. dismiss and cancel go through ThreadUtils.runOnMainThread,
 * so any thread can call them and the window is still touched on the main thread. When this view
 * attaches to or detaches from its window, an optional PopupWindowListener is told.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

import mimo_1011.strings.codec.StringDecoder;

import java.lang.reflect.Method;

public class PopupContainer extends FrameLayout implements DialogInterface {
    private static final String TAG = PopupContainer.class.getSimpleName();
    public Context context;
    private PopupWindowListener windowListener;
    /**
     * The caller's view, held as the only child after setContentView and null until then.
     */
    public View contentView;
    /**
     * Created in the constructor; the methods that use it without a null check depend on that.
     */
    public DismissablePopupWindow popupWindow;
    /**
     * These three metrics are read once, at construction, and their sum becomes the window height.
     * Later changes to the bars or screen size are not picked up unless setHeight is called.
     */
    private int displayHeight;
    private int navBarHeight;
    private int statusBarHeight;

    public interface PopupWindowListener {

        void onAttached(PopupContainer container);

        void onDetached(PopupContainer container);
    }

    public PopupContainer(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * The metrics must be read before createPopupWindow runs, because it adds them together to get
     * the window height.
     */
    private void initialize(Context context) {
        this.context = context;

        displayHeight = AndroidUtils.getDisplayHeight(context);
        navBarHeight = AndroidUtils.getNavigationBarHeight(context);
        statusBarHeight = AndroidUtils.getStatusBarHeight(context);

        popupWindow = createPopupWindow(this.context);
    }

    /**
     * Passes null to the window's listener slot, which removes whatever registerDismissLogger
     * installed.
     */
    public void clearDismissListener() {
        if (popupWindow != null) {
            popupWindow.setListener(null);
        }
    }

    /**
     * The runnable runs on the main thread, so the runOnMainThread inside dismiss executes inline
     * there. The window is therefore dismissed before removeAllViews detaches the content. Any
     * exception is dropped silently.
     */
    @Override
    public void cancel() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dismiss();
                    removeAllViews();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Called off the main thread, this only posts the work, so the window may still be showing
     * when the method returns. Failures are logged, not thrown.
     */
    @Override
    public void dismiss() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
                }
            }
        });
    }

    /**
     * Returns false instead of throwing when the window call fails.
     */
    public boolean isShowing() {
        try {
            return popupWindow.isShowing();
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        }
        return false;
    }

    /**
     * An exception from the listener is logged, so it cannot break the view's attach handling. The
     * listener receives this container.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (windowListener != null) {
                windowListener.onAttached(this);
            }
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (windowListener != null) {
                windowListener.onDetached(this);
            }
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        }
    }

    /**
     * Focus changes go to the child content view, not to this container or the window. Before
     * setContentView the call has no effect.
     */
    @Override
    public void setFocusable(boolean focusable) {
        if (contentView != null) {
            contentView.setFocusable(focusable);
        }
    }

    /**
     * Replaces the status plus display plus navigation height chosen at construction.
     */
    public void setHeight(int height) {
        try {
            popupWindow.setHeight(height);
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        }
    }

    public void setOnWindowListener(PopupWindowListener listener) {
        windowListener = listener;
    }

    /**
     * Sets whether a touch outside the window closes it. Unlike the other setters, this call is
     * not wrapped in a try block.
     */
    public void setOutsideDismiss(boolean outsideDimiss) {
        popupWindow.setOutsideTouchable(outsideDimiss);
    }

    public void setWidth(int width) {
        try {
            popupWindow.setWidth(width);
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        }
    }

    public void registerDismissLogger() {
        if (popupWindow != null) {
            popupWindow.setListener(new DismissablePopupWindow.DismissCallback() {
                @Override
                public void onDismiss() {
                    Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""));
                }
            });
        }
    }

    /**
     * Any earlier child is removed first, so the container holds at most one view. The method
     * returns this, so a show call can be chained onto it.
     */
    public final PopupContainer setContentView(View contentView) {
        removeAllViews();
        this.contentView = contentView;
        addView(contentView);
        return this;
    }

    /**
     * The window shows this container, not contentView directly. A failure is logged at debug
     * level and the method returns normally.
     */
    public final void showAsDropDown(View anchor, int xoff, int yoff) {
        try {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        } catch (Exception e) {
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        }
    }

    public final void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            popupWindow.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        }
    }

    /**
     * Example: a display of 2160 px, a 80 px status bar and a 130 px navigation bar give a window
     * height of 2370 px. Because clipping is turned off below, the window may extend past the
     * screen bounds.
     */
    private DismissablePopupWindow createPopupWindow(Context context) {
        DismissablePopupWindow popupWindow;
        int height = statusBarHeight + displayHeight + navBarHeight;

        // Called from the constructor, contentView is still null, so the Context constructor is
        // used. The -1 passed in the other branch is the MATCH_PARENT width.
        if (contentView != null) {
            popupWindow = new DismissablePopupWindow(contentView, -1, height);
        } else {
            popupWindow = new DismissablePopupWindow(context);
        }

        popupWindow.setHeight(height);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The window's content is this container itself; the caller's view sits inside it as a
        // child.
        popupWindow.setContentView(this);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        Rect rect = new Rect();
        Drawable drawable = popupWindow.getBackground();
        drawable.getPadding(rect);
        // The window's default background is replaced with a transparent one, so only the child
        // view's own drawing shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWindowLayoutType(popupWindow, 1999);

        return popupWindow;
    }

    // The window type is set through reflection on PopupWindow
    private void setWindowLayoutType(PopupWindow window, int layoutType) {
        // If the reflective lookup or the invoke fails, the window keeps its default type and the
        // error is only logged.
        try {
            Class<?> clazz = Class.forName(PopupWindow.class.getName());
            Method method = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, ""), int.class);
            method.invoke(window, layoutType);
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        }
    }
}
