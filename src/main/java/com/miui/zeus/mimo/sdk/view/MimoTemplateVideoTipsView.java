package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The tips over a template's video, in a container at the view's center.
 */
public class MimoTemplateVideoTipsView extends RelativeLayout {
    private final LinearLayout containerView;

    public MimoTemplateVideoTipsView(Context context) {
        this(context, null);
    }

    public MimoTemplateVideoTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        containerView = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(containerView, params);
    }

    public ViewGroup getContainerView() {
        return containerView;
    }
}
