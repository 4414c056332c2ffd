/*
 * A plain TextView for the interstitial skip count-down, with constructors for code and for XML
 * inflation. It adds no behaviour of its own.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The skip count-down of an interstitial ad.
 */
public class InterstitialSkipCountDownView extends TextView {
    public InterstitialSkipCountDownView(Context context) {
        super(context);
    }

    public InterstitialSkipCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
