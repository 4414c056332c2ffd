package com.miui.zeus.mimo.sdk;

/**
 * Where a click on an ad view went down and up, and the view's size.
 */
public class AdEventParams {
    /**
     * Public fields, zero until the caller fills them.
     */
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int viewWidth;
    public int viewHeight;
}
