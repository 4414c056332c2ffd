package com.miui.zeus.mimo.sdk;

/**
 * The edges of a view's rectangle.
 */
public class Bounds {
    /**
     * Plain fields: nothing keeps left at most right or top at most bottom.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;
}
