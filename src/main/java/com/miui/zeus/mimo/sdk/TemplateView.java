/*
 * A BaseVideoView whose content is inflated from a layout template, exposing that template's video
 * view and picture view to the base class through getTextureVideoView and getBackgroundImageView.
 * Clicks on the video and the picture, and mute toggles, are forwarded to an optional
 * TemplateVideoListener. initView looks up every child view, so the orientation and click-area
 * calls rely on it having run. Orientation changes switch the picture between filling the width
 * and filling the height.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.common.ViewClickHelper;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

public class TemplateView extends BaseVideoView {

    private TextureVideoView videoView;
    private TemplateVideoListener listener;
    private View inflatedView;
    private ImageView pictureView;
    private View rootView;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        // findResId resolves the template layout and lookupResId resolves each child id; the video
        // and picture views are also tagged with a ClickAreaType through ViewFinder.
        int templateId = ResourceUtils.findResId(mimo_1011.s.s.s.d(new byte[]{}, ""));
        inflatedView = ViewFinder.inflate(context, templateId, this);
        rootView = ViewFinder.findView(inflatedView, ResourceUtils.lookupResId(mimo_1011.s.s.s.d(new byte[]{}, "")));
        videoView = (TextureVideoView) ViewFinder.findView(inflatedView, ResourceUtils.lookupResId(mimo_1011.s.s.s.d(new byte[]{}, "")), ClickAreaType.TYPE_VIDEO);
        pictureView = (ImageView) ViewFinder.findView(inflatedView, ResourceUtils.lookupResId(mimo_1011.s.s.s.d(new byte[]{}, "")), ClickAreaType.TYPE_PICTURE);
        ViewClickHelper.setOnClickListener(pictureView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after initView has run.
                if (listener != null) {
                    listener.onPictureClick(v);
                }
            }
        });
        ViewClickHelper.setOnClickListener(videoView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoClick(v);
                }
            }
        });
    }

    @Override
    public void onMuteToggled(boolean muted) {
        // Mute is applied to playback before the listener is told of the change.
        setMute(muted);
        if (listener != null) {
            listener.onMuteChanged(muted);
        }
    }

    @Override
    public ImageView getBackgroundImageView() {
        return pictureView;
    }

    @Override
    public TextureVideoView getTextureVideoView() {
        return videoView;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        // Assumes the picture sits in a FrameLayout; any other layout params would fail this cast.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pictureView.getLayoutParams();
        // 2 为横屏
        if (orientation == 2) {
            // In landscape the picture spans the full height and sizes its width to its content;
            // otherwise it spans the full width.
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        pictureView.setLayoutParams(params);
    }

    public void setRootBackgroundColor(int color) {
        if (rootView != null) {
            rootView.setBackgroundColor(color);
        }
    }

    public void setTemplateVideoListener(TemplateVideoListener templateVideoListener) {
        this.listener = templateVideoListener;
    }

    public void applyClickArea(ClickAreaType type) {
        // Only the video view's click area changes here; the picture view is not touched.
        ViewFinder.setClickArea(videoView, type);
    }

    public interface TemplateVideoListener {
        void onMuteChanged(boolean mute);

        void onVideoClick(View view);

        void onPictureClick(View view);
    }
}
