package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The ad mark of a template.
 */
public class MimoTemplateMarkView extends TextView {
    public MimoTemplateMarkView(Context context) {
        super(context);
    }

    public MimoTemplateMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
