package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button that a template's hand guide points at.
 */
public class HandGuideBtn extends Button {
    public HandGuideBtn(Context context) {
        super(context);
    }

    public HandGuideBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
