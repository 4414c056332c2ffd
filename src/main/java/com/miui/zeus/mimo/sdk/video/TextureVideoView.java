package com.miui.zeus.mimo.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The surface that a template's video plays on.
 */
public class TextureVideoView extends TextureView {
    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
