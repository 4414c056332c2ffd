/*
 * Measures how much of a view is actually on screen, using its global visible rect and any later
 * siblings of it or its ancestors that are drawn over it. isVisibleRatio and isObscured give
 * yes/no answers against a threshold. getVisibleRatio returns a fraction, which can be capped by
 * the first covering sibling found.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class ViewVisibility {
    public static boolean isVisibleRatio(View view, float minRatio) {
        return isVisibleRatio(view, null, minRatio);
    }

    /**
     * Compares visible area to full area; for example, a 100 × 200 view showing 100 × 100 has a
     * ratio of 0.5. A rect passed in by the caller is overwritten with the visible bounds, which
     * isObscured relies on.
     */
    public static boolean isVisibleRatio(View view, Rect rect, float minRatio) {
        if (view == null || !view.isShown()) {
            return false;
        }
        if (rect == null) {
            rect = new Rect();
        }
        if (view.getGlobalVisibleRect(rect)) {
            return (((float) rect.height()) / ((float) view.getHeight())) * (((float) rect.width()) / ((float) view.getWidth())) >= minRatio;
        }
        return false;
    }

    public static boolean isObscured(View view) {
        return isObscured(view, null);
    }

    public static boolean isObscured(View view, Class<?> cls) {
        return isObscured(view, cls, 0.0f);
    }

    /**
     * f is the fraction of the view that may be covered. The view must first show at least 1 − f
     * of itself. Then no visible sibling with a higher child index, at any level, may cover more
     * than f of its visible rect. The climb stops with false after checking the children of the
     * first ancestor that is an instance of cls. A view missing from its parent counts as
     * obscured.
     */
    public static boolean isObscured(View view, Class<?> cls, float f) {
        Rect rect = new Rect();
        if (!isVisibleRatio(view, rect, 1.0f - f)) {
            return true;
        }
        Rect rect2 = new Rect();
        while (view != null && (view.getParent() instanceof ViewGroup)) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            int indexOfChild = viewGroup.indexOfChild(view);
            if (indexOfChild < 0) {
                return true;
            }
            for (int i = indexOfChild + 1; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt.getVisibility() == View.VISIBLE && childAt.getGlobalVisibleRect(rect2) && overlapExceeds(rect, rect2, f)) {
                    return true;
                }
            }
            if (cls != null && cls.isInstance(viewGroup)) {
                return false;
            }
            view = viewGroup;
        }
        return false;
    }

    private static boolean overlapExceeds(Rect rect, Rect rect2, float f) {
        // Rect.intersects is strict, so rects that only share an edge never count; with f = 0, any
        // real overlap does.
        if (rect == null || rect2 == null || !Rect.intersects(rect, rect2)) {
            return false;
        }
        float area = rect.width() * rect.height();
        return ((float) (Math.min(rect.right, rect2.right) - Math.max(rect.left, rect2.left))) * ((float) (Math.min(rect.bottom, rect2.bottom) - Math.max(rect.top, rect2.top))) / area > f;
    }

    public static float getVisibleRatio(View view, boolean checkCovering) {
        if (view == null || !view.isShown()) {
            return 0.0f;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return 0.0f;
        }
        // With checkCovering, a view that is 80% visible and 30% covered gives min(0.8, 0.7) =
        // 0.7.
        float ratio = ((rect.height() * rect.width()) * 1.0f) / (view.getHeight() * view.getWidth());
        if (!checkCovering) {
            return ratio;
        }
        return Math.min(ratio, 1.0f - getCoveringRatio(view, rect));
    }

    private static float getCoveringRatio(View view, Rect rect) {
        Rect rect2 = new Rect();
        int i = 0;
        // Only the nearest five ancestors are searched for covering siblings.
        while (view.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            int indexOfChild = viewGroup.indexOfChild(view);
            if (indexOfChild < 0) {
                return 0.0f;
            }
            for (int i2 = indexOfChild + 1; i2 < viewGroup.getChildCount(); i2++) {
                View childAt = viewGroup.getChildAt(i2);
                if (childAt.getVisibility() == View.VISIBLE) {
                    boolean globalVisibleRect = childAt.getGlobalVisibleRect(rect2);
                    // The first overlapping sibling decides the result; overlaps from other
                    // siblings are not summed or compared.
                    float overlapRatio = getOverlapRatio(rect, rect2);
                    if (globalVisibleRect && overlapRatio > 0.0f) {
                        return overlapRatio;
                    }
                }
            }
            view = viewGroup;
            i++;
            if (i >= 5) {
                return 0.0f;
            }
        }
        return 0.0f;
    }

    private static float getOverlapRatio(Rect rect, Rect rect2) {
        if (rect == null || rect2 == null || !Rect.intersects(rect, rect2)) {
            return 0.0f;
        }
        float overlap = ((float) (Math.min(rect.right, rect2.right) - Math.max(rect.left, rect2.left))) * ((float) (Math.min(rect.bottom, rect2.bottom) - Math.max(rect.top, rect2.top)));
        float area = rect.width() * rect.height();
        // The ratio is clamped to 0..1 and measured against the view's visible rect, not its full
        // size.
        return Math.min(Math.max(overlap / area, 0.0f), 1.0f);
    }
}
