/*
 * Helpers that find or inflate views and can tag them with a ClickAreaType, read those tags back,
 * store a boolean flag tag, and test whether a view is mostly on screen. Tags are kept under
 * resource ids that ResourceUtils.lookupResId resolves from decoded names. Values are stored as
 * strings, so the readers require a String before parsing.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;

import mimo_1011.util.text.StringDecoder;

public class ViewFinder {
    public static <T extends View> T findView(Activity activity, int i) {
        return (T) activity.findViewById(i);
    }

    /**
     * A missing view, a missing tag or a non-String tag all read as false; Boolean.parseBoolean is
     * true only for "true" in any letter case and does not throw.
     */
    public static <T extends View> boolean getBooleanTag(T t) {
        if (t == null) {
            return false;
        }
        Object tag = t.getTag(ResourceUtils.lookupResId(StringDecoder.decode(new byte[]{}, "")));
        if (!(tag instanceof String)) {
            return false;
        }
        try {
            return Boolean.parseBoolean((String) tag);
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Before KitKat, having a window token stands in for being attached to a window.
     */
    private static boolean isAttached(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        }
        return view.getWindowToken() != null;
    }

    /**
     * The tag is set only when the view was found and a type was given; a null type leaves any
     * earlier tag in place.
     */
    public static <T extends View> T findView(Activity activity, int i, ClickAreaType clickAreaType) {
        T t = (T) findView(activity, i);
        if (t != null && clickAreaType != null) {
            setClickArea(t, clickAreaType);
        }
        return t;
    }

    public static <T extends View> T findView(View view, int i) {
        return (T) view.findViewById(i);
    }

    public static <T extends View> T findView(View view, int i, ClickAreaType clickAreaType) {
        T t = (T) findView(view, i);
        if (t != null && clickAreaType != null) {
            setClickArea(t, clickAreaType);
        }
        return t;
    }

    public static <T extends View> void setClickArea(T t, ClickAreaType clickAreaType) {
        if (t == null || clickAreaType == null) {
            return;
        }
        t.setTag(ResourceUtils.lookupResId(StringDecoder.decode(new byte[]{}, "")), clickAreaType.getTag());
    }

    /**
     * Returns null for a null view or for a tag that is not a String; otherwise
     * ClickAreaType.typeOf maps the stored string back.
     */
    public static <T extends View> ClickAreaType getClickArea(T t) {
        if (t == null) {
            return null;
        }
        Object tag = t.getTag(ResourceUtils.lookupResId(StringDecoder.decode(new byte[]{}, "")));
        if (!(tag instanceof String)) {
            return null;
        }
        return ClickAreaType.typeOf((String) tag);
    }

    /**
     * Stores "true" or "false" so getBooleanTag can parse it; the view must not be null.
     */
    public static <T extends View> void setBooleanTag(T t, boolean z) {
        t.setTag(ResourceUtils.lookupResId(StringDecoder.decode(new byte[]{}, "")), String.valueOf(z));
    }

    /**
     * Only the visible height counts. A view measured 200 px tall whose on-screen rect is 120 px
     * tall passes for d = 0.5, since 120 ≥ 100, however much of its width is clipped. Views in a
     * hidden window, detached views and unmeasured views fail.
     */
    public static boolean isMostlyVisible(View view, double d) {
        if (view == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (view.getWindowVisibility() != View.VISIBLE || !view.isAttachedToWindow()) {
                return false;
            }
        } else if (view.getWindowVisibility() != View.VISIBLE || !isAttached(view)) {
            return false;
        }
        Rect rect = new Rect();
        if (view.getGlobalVisibleRect(rect)) {
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            return measuredHeight > 0 && measuredWidth > 0 && ((double) (rect.bottom - rect.top)) >= ((double) measuredHeight) * d;
        }
        return false;
    }

    public static View inflate(ViewGroup viewGroup, int i) {
        return inflate(viewGroup, i, false, null);
    }

    public static View inflate(ViewGroup viewGroup, int i, ClickAreaType clickAreaType) {
        return inflate(viewGroup, i, false, clickAreaType);
    }

    public static View inflate(ViewGroup viewGroup, int i, boolean z) {
        return inflate(viewGroup, i, z, null);
    }

    /**
     * With attach set to true, LayoutInflater returns the parent rather than the new view, so the
     * click-area tag lands on the parent.
     */
    public static View inflate(ViewGroup viewGroup, int i, boolean z, ClickAreaType clickAreaType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup, z);
        if (inflate != null && clickAreaType != null) {
            setClickArea(inflate, clickAreaType);
        }
        return inflate;
    }

    public static View inflate(Context context, int i) {
        return inflate(context, i, null, null);
    }

    public static View inflate(Context context, int i, ClickAreaType clickAreaType) {
        return inflate(context, i, null, clickAreaType);
    }

    public static View inflate(Context context, int i, ViewGroup viewGroup) {
        return inflate(context, i, viewGroup, null);
    }

    public static View inflate(Context context, int i, ViewGroup viewGroup, ClickAreaType clickAreaType) {
        // The two-argument inflate attaches to viewGroup whenever it is non-null and then returns
        // viewGroup, so the tag goes on viewGroup; with null, the new view is returned unattached.
        View inflate = LayoutInflater.from(context).inflate(i, viewGroup);
        if (inflate != null && clickAreaType != null) {
            setClickArea(inflate, clickAreaType);
        }
        return inflate;
    }
}
