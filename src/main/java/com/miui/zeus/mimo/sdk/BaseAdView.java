/*
 * Supplies the shared behaviour of inflated ad views, reaching their child views through getters
 * such as getAppIconView, getBrandView and getVideoTipsView. After inflation, onFinishInflate
 * calls setupViews and then, on Lollipop or later, rounds the app icon's outline. The video view
 * is created lazily on first request and placed into the image/video container. Each measure pass
 * can shrink the brand label to its text width, and setScreenOrientation stores the orientation
 * and resizes the video tips container to suit it.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;

public abstract class BaseAdView extends EventRecordRelativeLayout implements AdViewContract {

    /**
     * Null until the first getVideoView call, which creates it; later calls reuse the same
     * instance.
     */
    private VideoView videoView;

    /**
     * Last value given to setScreenOrientation; it is public, so it can also be written directly,
     * which skips the layout change that method makes.
     */
    public int orientation;

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public EventRecordRelativeLayout getAdContainer() {
        // The view itself is the container, since it extends EventRecordRelativeLayout.
        return this;
    }

    public BaseAdView(Context context) {
        super(context);
    }

    /**
     * Runs from onFinishInflate, when the inflated children exist, and before applyOutlineClip.
     */
    public abstract void setupViews();

    /**
     * Clips the app icon flipper to a rounded outline with radius getAppIconRoundingRadius; it
     * does nothing when there is no icon view.
     */
    public void applyOutlineClip() {
        ViewFlipper appIconView = getAppIconView();
        if (appIconView != null) {
            appIconView.setOutlineProvider(new RoundOutlineProvider(getAppIconRoundingRadius()));
            appIconView.setClipToOutline(true);
        }
    }

    @Override
    public int getAppIconRoundingRadius() {
        // 13.1 dp converted to pixels for the current density, e.g. about 39 px at density 3.
        return AndroidUtils.dp2px(getContext(), 13.1f);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
        // View outlines and setClipToOutline exist only from Lollipop on, so older devices skip
        // the rounding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyOutlineClip();
        }
    }

    @Override
    public VideoView getVideoView() {
        // The first call builds the view and, if a container exists, fills it with the video; if
        // there is no container, the view is created but not attached, and later calls never retry
        // attaching it.
        if (videoView == null) {
            videoView = new VideoView(getContext());
            FrameLayout imageVideoContainer = getImageVideoContainer();
            if (imageVideoContainer != null) {
                // Removes every existing child so that the video is the container's only child.
                imageVideoContainer.removeAllViews();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                imageVideoContainer.addView(videoView, params);
            }
        }
        return videoView;
    }

    /**
     * Width of content drawn with the view's paint; returns 0 when the view or its paint is null.
     */
    private float measureTextWidth(TextView view, String content) {
        if (view == null) {
            return 0f;
        }
        TextPaint paint = view.getPaint();
        if (paint == null) {
            return 0f;
        }
        return paint.measureText(content);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children first, so the brand view's measured width is
        // available below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Skips the adjustment when either spec size is zero.
        if (widthSize > 0 && heightSize > 0) {
            if (getBrandContainerView() != null) {
                TextView brandView = getBrandView();
                if (brandView != null) {
                    // The full brand text is read from the view's tag, not from its displayed
                    // text; nothing changes unless the tag is a String.
                    Object brandText = brandView.getTag();
                    if (brandText instanceof String) {
                        float measureWidth = measureTextWidth(brandView, (String) brandText);
                        // The cast requires the brand view to sit inside a LinearLayout.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) brandView.getLayoutParams();
                        // When the text is narrower than the space the layout gave it, the width
                        // is fixed to the text and the weight is dropped so the label stops
                        // stretching; e.g. a 120 px text in a 300 px slot becomes 120 px wide.
                        // Wider text leaves the params unchanged.
                        if (measureWidth < brandView.getMeasuredWidth()) {
                            lp.width = (int) measureWidth;
                            lp.weight = 0f;
                        }
                        brandView.setLayoutParams(lp);
                    }
                }
            }
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
        MimoTemplateVideoTipsView videoTipsView = getVideoTipsView();
        if (videoTipsView != null) {
            ViewGroup containerView = videoTipsView.getContainerView();
            if (containerView != null) {
                // The cast requires the container's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                // For orientation 2 only the width changes, scaled from the screen height by
                // 960/2340 with integer division; a 2340 px tall screen gives 960 px, and a 1080
                // px one gives 443 px.
                if (orientation == 2) {
                    lp.width = (AndroidUtils.getScreenHeight(getContext()) * 960) / 2340;
                } else {
                    // Other orientations reposition the container by removing one rule and adding
                    // two, then set its width to the screen width minus 21.8 dp on each side with
                    // a 60 dp bottom margin; e.g. 1080 px wide at density 3 gives 1080 - 130 = 950
                    // px.
                    lp.removeRule(13);
                    lp.addRule(12);
                    lp.addRule(14);
                    lp.width = AndroidUtils.getScreenWidth(getContext()) - (AndroidUtils.dp2px(getContext(), 21.8f) * 2);
                    lp.bottomMargin = AndroidUtils.dp2px(getContext(), 60.0f);
                }
                containerView.setLayoutParams(lp);
            }
        }
    }
}
