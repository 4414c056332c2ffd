/*
 * Decides whether a view tree draws nothing visible: isGroupTransparent requires the group itself
 * and, recursively, every non-null child to pass isViewTransparent.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewVisibilityUtils {
    public static boolean isGroupTransparent(ViewGroup viewGroup) {
        if (!isViewTransparent(viewGroup)) {
            return false;
        }
        int childCount = viewGroup.getChildCount();
        // A transparent group with no children returns true; null children are skipped, and the
        // first visible descendant ends the walk with false.
        if (childCount <= 0) {
            return true;
        }
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt != null) {
                if (childAt instanceof ViewGroup) {
                    if (!isGroupTransparent((ViewGroup) childAt)) {
                        return false;
                    }
                } else if (!isViewTransparent(childAt)) {
                    return false;
                }
            }
        }
        return true;
    }

    // A view counts as transparent when it is not visible or only draws fully transparent black.
    public static boolean isViewTransparent(View view) {
        Drawable drawable;
        if (view.getVisibility() != View.VISIBLE) {
            return true;
        }
        if (view instanceof TextView) {
            TextPaint paint = ((TextView) view).getPaint();
            if (paint != null) {
                int color = paint.getColor();
                int alpha = Color.alpha(color);
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                // Any non-zero channel counts as visible, so zero-alpha white text (0x00FFFFFF) is
                // still treated as drawn; the background is checked next.
                if (alpha > 0 || red > 0 || green > 0 || blue > 0) {
                    return false;
                }
            }
            drawable = view.getBackground();
        } else if (view instanceof ImageView) {
            // An ImageView is judged by its image, falling back to the background only when it has
            // none.
            drawable = ((ImageView) view).getDrawable();
            if (drawable == null) {
                drawable = view.getBackground();
            }
        } else {
            drawable = view.getBackground();
        }
        if (drawable == null) {
            return true;
        }
        // Drawables other than ColorDrawable are not inspected and count as visible.
        if (!(drawable instanceof ColorDrawable)) {
            return false;
        }
        ColorDrawable colorDrawable = (ColorDrawable) drawable;
        int drawableColor = colorDrawable.getColor();
        int drawableAlpha = colorDrawable.getAlpha();
        int drawableRed = Color.red(drawableColor);
        int drawableGreen = Color.green(drawableColor);
        int drawableBlue = Color.blue(drawableColor);
        // The drawable's own alpha must be 0 along with all color channels: Color.TRANSPARENT
        // passes, while zero-alpha white fails.
        return drawableAlpha == 0 && drawableRed == 0 && drawableGreen == 0 && drawableBlue == 0;
    }
}
