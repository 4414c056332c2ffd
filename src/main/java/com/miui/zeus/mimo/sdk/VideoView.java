/*
 * Stacks two full-size children in a BaseVideoView: a centre-cropped background picture, then the
 * video's texture surface. The surface is added second, so it is drawn above the picture, and the
 * getters return both children.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.video.TextureVideoView;

/**
 * The video view of the reward and template layouts: the video's surface over its background picture.
 */
public class VideoView extends BaseVideoView {
    private ImageView backgroundImageView;
    private TextureVideoView textureVideoView;

    public VideoView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        // Both views exist only after initView has run; before that, both getters return null.
        backgroundImageView = new ImageView(context);
        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureVideoView = new TextureVideoView(context);
        addView(textureVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMuteToggled(boolean muted) {
        setMute(muted);
    }

    @Override
    public ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    @Override
    public TextureVideoView getTextureVideoView() {
        return textureVideoView;
    }
}
