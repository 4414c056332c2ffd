package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The ad's app information in a template.
 */
public class MimoTemplateAppInfoView extends LinearLayout {
    public MimoTemplateAppInfoView(Context context) {
        super(context);
    }

    public MimoTemplateAppInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
