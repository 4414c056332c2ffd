/*
 * Every constructor chains to the three-argument one, which calls the subclass's initView before
 * the subclass's own field initializers run, so initView must not rely on fields the subclass
 * declares. Orientation and mute are only stored here.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.video.TextureVideoView;

/**
 * The base of the video views: a subclass builds its views in {@link #initView}, and hears orientation and mute.
 */
public abstract class BaseVideoView extends FrameLayout {
    private int orientation;
    private boolean mute;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public abstract void initView(Context context);

    public abstract void onMuteToggled(boolean muted);

    public abstract ImageView getBackgroundImageView();

    public abstract TextureVideoView getTextureVideoView();

    /**
     * This goes through onOrientationChanged, so a subclass overriding that method also sees
     * orientations set here; an override that skips super leaves the stored orientation as it was.
     */
    public void setScreenOrientation(int orientation) {
        onOrientationChanged(orientation);
    }

    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
