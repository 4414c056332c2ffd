/*
 * Interstitial template variant that sizes the media container and its background to the same
 * aspect-ratio box and animates two gold images up and down. bindAdInfo does the sizing, starts a
 * promotion controller, then starts a looping ValueAnimator after cancelling any earlier one;
 * onDetachedFromWindow cancels it. applyOrientation only records the orientation and both width
 * hooks return 0, so rotation resizes nothing here. Most view hooks return null, and the animation
 * runs only when both gold views exist and the amplitude is positive.
 */
package com.miui.zeus.mimo.sdk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialPromotionController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialResType;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;

public abstract class InterstitialGoldLayout extends InterstitialBaseLayout {
    /**
     * Holds at most one animator: bindAdInfo cancels the old one before replacing it, and
     * detaching cancels and clears it.
     */
    private ValueAnimator goldAnimator;

    @Override
    public MimoTemplateMarkView getMarkView() {
        return null;
    }

    @Override
    public InterstitialSkipCountDownView getSkipCountDownView() {
        return null;
    }

    @Override
    public View getTopOtherView() {
        return null;
    }

    @Override
    public void applyOrientation(int orientation, InterstitialResType interstitialResType) {
        this.screenOrientation = orientation;
    }

    @Override
    public int getAdContainerWidth(InterstitialResType interstitialResType) {
        return 0;
    }

    @Override
    public MimoTemplateAppInfoView getAppInfoView() {
        return null;
    }

    @Override
    public ViewFlipper getAppIconView() {
        return null;
    }

    public ViewGroup getContentLayout() {
        return null;
    }

    /**
     * The gold image hooks return null by default, which skips the animation in bindAdInfo.
     */
    public ImageView getGoldLeftView() {
        return null;
    }

    public ImageView getGoldRightView() {
        return null;
    }

    @Override
    public int getLandscapeWidth(InterstitialResType interstitialResType) {
        return 0;
    }

    @Override
    public ViewGroup getBottomContentView() {
        return null;
    }

    /**
     * When true the right image moves opposite to the left one; returning false moves both
     * together.
     */
    public boolean isReverseGold() {
        return true;
    }

    public InterstitialGoldLayout(Context context) {
        super(context);
    }

    public InterstitialGoldLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public InterstitialGoldLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Animation amplitude, 30 dp in pixels; a value of zero or less disables the animation.
     */
    public int getGoldViewTranslationValue() {
        return AndroidUtils.dp2px(getContext(), 30.0f);
    }

    @Override
    public void bindAdInfo(BaseAdInfo baseAdInfo) {
        int height;
        int width;
        InterstitialResType resType = InterstitialResType.typeOf(baseAdInfo);
        ViewGroup imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer != null) {
            int measuredWidth = imageVideoContainer.getMeasuredWidth();
            // Only 3:2 is special here; every other type, 9:16 included, gets 16:9, so a width of
            // 720 gives 480 or 405.
            int scaledHeight = resType == InterstitialResType.TYPE_3X2 ? (measuredWidth * 2) / 3 : (measuredWidth * 9) / 16;
            ViewGroup.LayoutParams layoutParams = imageVideoContainer.getLayoutParams();
            layoutParams.width = measuredWidth;
            layoutParams.height = scaledHeight;
            imageVideoContainer.setLayoutParams(layoutParams);
            width = measuredWidth;
            height = scaledHeight;
        } else {
            width = 0;
            height = 0;
        }
        // The background takes the container's new size exactly; without a container it is left as
        // it is.
        if (imageVideoContainer != null) {
            ImageView videoBackgroundView = getVideoBackgroundView();
            if (videoBackgroundView != null) {
                ViewGroup.LayoutParams backgroundParams = videoBackgroundView.getLayoutParams();
                backgroundParams.width = width;
                backgroundParams.height = height;
                videoBackgroundView.setLayoutParams(backgroundParams);
            }
        }
        // A new controller is started on each bind with the listener current at that time.
        InterstitialPromotionController interstitialPromotionController = new InterstitialPromotionController(getContext(), this, baseAdInfo);
        interstitialPromotionController.setPromotionClickListener(this.promotionClickListener);
        interstitialPromotionController.start();
        final ImageView goldLeftView = getGoldLeftView();
        final ImageView goldRightView = getGoldRightView();
        if (goldLeftView != null && goldRightView != null) {
            final int goldViewTranslationValue = getGoldViewTranslationValue();
            if (goldViewTranslationValue > 0) {
                // Cancelling first keeps repeated binds from stacking several animators on the
                // same views.
                ValueAnimator valueAnimator = this.goldAnimator;
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                // Endless up-and-down movement of the gold images
                ValueAnimator animator = ValueAnimator.ofInt(0, goldViewTranslationValue);
                this.goldAnimator = animator;
                // One second per leg; with REVERSE and INFINITE repeat, each up-and-back cycle
                // takes two seconds and runs until cancelled.
                animator.setDuration(1000);
                this.goldAnimator.setRepeatCount(ValueAnimator.INFINITE);
                this.goldAnimator.setRepeatMode(ValueAnimator.REVERSE);
                this.goldAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int intValue = (Integer) valueAnimator.getAnimatedValue();
                        ImageView leftView = goldLeftView;
                        if (leftView != null) {
                            leftView.setTranslationY((float) intValue);
                        }
                        ImageView rightView = goldRightView;
                        if (rightView != null) {
                            // With reverse on, the right offset is amplitude minus value:
                            // amplitude 90 and value 30 put left at 30 and right at 60, so the two
                            // cross at the midpoint.
                            rightView.setTranslationY(InterstitialGoldLayout.this.isReverseGold() ? (float) (goldViewTranslationValue - intValue) : (float) intValue);
                        }
                    }
                });
                this.goldAnimator.start();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the endless animator so it no longer moves the views after the layout leaves the
        // window; a later bindAdInfo creates a fresh one.
        super.onDetachedFromWindow();
        ValueAnimator valueAnimator = this.goldAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.goldAnimator = null;
        }
    }

    @Override
    public TemplateView getVideoView() {
        ViewGroup imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return null;
        }
        if (this.videoView == null) {
            TemplateView templateView = new TemplateView(getContext());
            this.videoView = templateView;
            templateView.setScreenOrientation(getScreenOrientation());
            // Besides the base behaviour, the video root background is set to color 0, which is
            // fully transparent.
            this.videoView.setRootBackgroundColor(0);
            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(this.videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return this.videoView;
    }

    @Override
    public ImageView getImageView() {
        ViewGroup imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return null;
        }
        if (this.imageView == null) {
            ImageView newImageView = new ImageView(getContext());
            this.imageView = newImageView;
            newImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageView pictureView = this.imageView;
            pictureView.setTag(ResourceUtils.lookupResId(mimo_1011.s.s.s.d(new byte[]{}, "")), ClickAreaType.TYPE_PICTURE.getTag());
            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(this.imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return this.imageView;
    }
}
