/*
 * Gives a view an outline with rounded corners of a fixed radius that spans the view.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A rounded-rect outline of the view's size.
 */
public class RoundOutlineProvider extends ViewOutlineProvider {
    private final int radius;

    public RoundOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The size is read on each call, so the outline follows the view's current width and
        // height.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
