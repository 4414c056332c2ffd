package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The download button of an ad.
 */
public class DownloadBtnView extends Button {
    public DownloadBtnView(Context context) {
        super(context);
    }

    public DownloadBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
