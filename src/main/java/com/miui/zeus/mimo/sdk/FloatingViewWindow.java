/*
 * Shows a view in its own non-focusable window anchored at the bottom centre of the current
 * activity, using a WindowManager fetched lazily through ActivityTracker. Instances come only from
 * FloatingViewBuilder, which copies the view, size, y offset and listener onto private setters.
 * show and hide toggle the view's visibility, add or remove the view at most once (tracked by
 * attached), and report the resulting state to the VisibilityListener.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import mimo_1011.strings.codec.StringDecoder;

public class FloatingViewWindow {
    /**
     * Becomes true only after addView succeeds and stays true until removeView succeeds; it stops
     * the view from being added twice.
     */
    private boolean attached;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Cached after the first successful lookup. It stays null while no activity is tracked, so
     * later calls try again.
     */
    private WindowManager windowManager;
    private View view;
    private VisibilityListener listener;

    private FloatingViewWindow() {
        layoutParams = createLayoutParams();
    }

    private WindowManager getWindowManager() {
        if (windowManager != null) {
            return windowManager;
        }
        Activity activity = ActivityTracker.getInstance().getActivity();
        if (activity != null) {
            windowManager = (WindowManager) activity
                                  .getSystemService(StringDecoder.decode(new byte[]{}, ""));
        }
        return windowManager;
    }

    private void notifyShown() {
        if (listener != null) listener.onShow();
    }

    private void notifyHidden() {
        if (listener != null) listener.onHide();
    }

    /**
     * FLAG_NOT_FOCUSABLE together with FLAG_NOT_TOUCH_MODAL lets key input, and touches outside
     * the view, reach the windows below. WRAP_CONTENT applies only until build calls setSize.
     */
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layout = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, PixelFormat.TRANSLUCENT);
        layout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layout.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return layout;
    }

    /**
     * With no view or no WindowManager, the listener hears onHide because nothing can be shown. A
     * view that is already attached is only made visible again, with no callback.
     */
    public void show() {
        if (view == null) {
            notifyHidden();
            return;
        }
        WindowManager wm = getWindowManager();
        if (wm == null) {
            notifyHidden();
            return;
        }
        if (view != null) view.setVisibility(View.VISIBLE);
        if (attached) return;
        try {
            wm.addView(view, layoutParams);
            attached = true;

        } catch (Exception ignored) {
            if(!attached) {
                notifyHidden();
                return;
            }
        } catch (Throwable e) {
            if(attached) {
                notifyShown();
            } else {
                notifyHidden();
            }
            throw e;
        }
        notifyShown();
    }

    /**
     * build always calls this, so a builder whose setSize was never used passes 0 and 0, which
     * replace WRAP_CONTENT.
     */
    private void setSize(int width, int height) {
        layoutParams.width = width;
        layoutParams.height = height;
    }

    private void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    private void setView(View view) {
        this.view = view;
    }

    private void setY(int y) {
        this.layoutParams.y = y;
    }

    /**
     * Mirrors show. With no view or no WindowManager it reports onShow. The view is set to GONE
     * first and removed only if attached; success reports onHide, and a swallowed exception
     * reports onShow because the view stays attached.
     */
    public void hide() {
        if (view == null) {
            notifyShown();
            return;
        }
        WindowManager wm = getWindowManager();
        if (wm == null) {
            notifyShown();
            return;
        }
        if (view != null) view.setVisibility(View.GONE);
        if (!attached) return;
        try {
            wm.removeView(view);
            attached = false;

        } catch (Exception ignored) {
            if(attached) {
                notifyShown();
                return;
            }
        } catch (Throwable e) {
            if(!attached) {
                notifyHidden();
            } else {
                notifyShown();
            }
            throw e;
        }
        notifyHidden();
    }

    /**
     * build passes every field to the window, including zeros for an unset size or y. The view may
     * be left null, in which case show and hide only notify the listener.
     */
    public static class FloatingViewBuilder {
        private View view;
        private int width;
        private int height;
        private int y;
        private VisibilityListener listener;

        public FloatingViewBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public FloatingViewBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public FloatingViewBuilder setListener(VisibilityListener listener) {
            this.listener = listener;
            return this;
        }

        public FloatingViewBuilder setY(int y) {
            this.y = y;
            return this;
        }

        /**
         * Each call creates a new window with its own layout params, so one builder can produce
         * several windows.
         */
        public FloatingViewWindow build() {
            FloatingViewWindow window = new FloatingViewWindow();
            window.setView(this.view);
            window.setSize(this.width, this.height);
            window.setY(y);
            window.setListener(this.listener);
            return window;
        }
    }

    public interface VisibilityListener {
        void onShow();

        void onHide();
    }
}
