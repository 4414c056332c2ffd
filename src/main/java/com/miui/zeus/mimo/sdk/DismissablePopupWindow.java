/*
 * A PopupWindow whose dismiss() looks up the name of the method that called it. When that name
 * equals a decoded string and a DismissCallback is set, the callback runs and the real dismissal
 * is skipped. In every other case the window closes through dismissSuper(). The constructors only
 * forward to PopupWindow, so setListener must be called before dismiss for the redirect to take
 * effect.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import mimo.strings.codec.StringDecoder;

public class DismissablePopupWindow extends PopupWindow {
    private DismissCallback listener;

    public DismissablePopupWindow(Context context) {
        super(context);
    }

    public DismissablePopupWindow(View contentView) {
        super(contentView);
    }

    public DismissablePopupWindow(int width, int height) {
        super(width, height);
    }

    public DismissablePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public DismissablePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Gives the override a direct path to PopupWindow.dismiss, used whenever the callback does not
     * take over.
     */
    private void dismissSuper() {
        super.dismiss();
    }

    public DismissCallback getListener() {
        return listener;
    }

    public void setListener(DismissCallback l) {
        listener = l;
    }

    @Override
    public void dismiss() {
        // When invoked from the matching caller method, let the listener handle the dismissal instead.
        boolean callerMatches = false;
        // Index 0 of a fresh exception's trace is dismiss itself, so index 1 is its direct caller;
        // the length check guards against a short trace.
        StackTraceElement[] els = new Exception().getStackTrace();
        if (els.length >= 2) {
            String caller = els[1].getMethodName();
            callerMatches = StringDecoder.decode(new byte[]{}, "").equals(caller);
        }

        // A matching caller with no listener still closes the window.
        if (callerMatches && listener != null) {
            listener.onDismiss();
        } else {
            dismissSuper();
        }
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
