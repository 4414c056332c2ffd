/*
 * Base view for interstitial ad templates: it sizes the image or video container to the ad's
 * aspect ratio, lazily creates the picture or video child, rounds corners and adapts widths to
 * screen orientation. Many view hooks return null here, and each caller skips its work when a hook
 * yields nothing. After inflation, onFinishInflate runs initViews and then the rounding.
 * bindAdInfo reads the container's measured width, so its sizes are non-zero only after a measure
 * pass; it then starts an InterstitialPromotionController with the listener set at that moment.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialPromotionController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialResType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;

public abstract class InterstitialBaseLayout extends RelativeLayout implements InterstitialAdView {
    /**
     * Created on the first getImageView call and reused afterwards.
     */
    public ImageView imageView;
    /**
     * Handed to each promotion controller at bind time, so changing it later does not reach a
     * controller already started.
     */
    public InterstitialPromotionController.PromotionClickListener promotionClickListener;
    /**
     * Last value given to applyOrientation; 0 until then, and 2 means landscape.
     */
    public int screenOrientation;
    /**
     * Created on the first getVideoView call with the orientation current at that time.
     */
    public TemplateView videoView;

    /**
     * Portrait width in pixels for the ad container, chosen by resource type; applyOrientation
     * uses it for every orientation other than 2.
     */
    public abstract int getAdContainerWidth(InterstitialResType interstitialResType);

    /**
     * Landscape counterpart, used by applyOrientation when the orientation is 2.
     */
    public abstract int getLandscapeWidth(InterstitialResType interstitialResType);

    /**
     * Called from onFinishInflate after the children are inflated and before any rounding.
     */
    public abstract void initViews();

    @Override
    public void bindAdInfo(BaseAdInfo baseAdInfo) {
        ViewGroup imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer != null) {
            InterstitialResType resType = InterstitialResType.typeOf(baseAdInfo);
            ViewGroup.LayoutParams layoutParams = imageVideoContainer.getLayoutParams();
            // Match-width, wrap-height params stand in when the container has none; both sizes are
            // overwritten below.
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int measuredWidth = imageVideoContainer.getMeasuredWidth();
            // Integer division sets the height: measured width 900 gives 600 for 3:2, 1600 for
            // 9:16 and 506 for the 16:9 default (8100 / 16 = 506.25).
            if (resType == InterstitialResType.TYPE_3X2) {
                layoutParams.width = measuredWidth;
                layoutParams.height = (measuredWidth * 2) / 3;
            } else if (resType == InterstitialResType.TYPE_9X16) {
                layoutParams.width = measuredWidth;
                layoutParams.height = (measuredWidth * 16) / 9;
            } else {
                layoutParams.width = measuredWidth;
                layoutParams.height = (measuredWidth * 9) / 16;
            }
            imageVideoContainer.setLayoutParams(layoutParams);
        }
        // A new controller is created and started on every bind.
        InterstitialPromotionController interstitialPromotionController = new InterstitialPromotionController(getContext(), this, baseAdInfo);
        interstitialPromotionController.setPromotionClickListener(this.promotionClickListener);
        interstitialPromotionController.start();
    }

    @Override
    public ImageView getImageView() {
        // Returns null without a container.
        ViewGroup imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return null;
        }
        if (this.imageView == null) {
            ImageView newImageView = new ImageView(getContext());
            this.imageView = newImageView;
            newImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageView pictureView = this.imageView;
            // The picture is tagged with the picture click-area tag under a resource-id key, and
            // the container is emptied first, so adding either the picture or the video view
            // removes the other.
            pictureView.setTag(ResourceUtils.lookupResId(mimo_1011.s.s.s.d(new byte[]{}, "")), ClickAreaType.TYPE_PICTURE.getTag());
            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(this.imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return this.imageView;
    }

    @Override
    public TemplateView getVideoView() {
        // Same lazy pattern as getImageView; orientation is read only at creation, so a later
        // applyOrientation does not update an existing video view.
        ViewGroup imageVideoContainer = getImageVideoContainer();
        if (imageVideoContainer == null) {
            return null;
        }
        if (this.videoView == null) {
            TemplateView templateView = new TemplateView(getContext());
            this.videoView = templateView;
            templateView.setScreenOrientation(getScreenOrientation());
            imageVideoContainer.removeAllViews();
            imageVideoContainer.addView(this.videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return this.videoView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // Outline providers and clipToOutline exist from API 21, so rounding is skipped on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            roundAdContainer();
            roundAppIcons();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (width > 0 && height > 0 && getBrandViewContainer() != null) {
            TextView brandView = getBrandView();
            if (brandView != null) {
                Object tag = brandView.getTag();
                // Only a String tag is used as the brand text; any other tag leaves the brand view
                // unchanged.
                if (tag instanceof String) {
                    // Shrink the brand view to its text width when the text is narrower than the measured view
                    float measureTextWidth = measureTextWidth(brandView, (String) tag);
                    // The cast requires the brand view to sit in a LinearLayout. Weight 0 stops
                    // the weight from stretching it again: text measuring 120.4 px in a 300 px
                    // view gets width 120, applied on the layout pass that setLayoutParams
                    // requests.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) brandView.getLayoutParams();
                    if (measureTextWidth < ((float) brandView.getMeasuredWidth())) {
                        layoutParams.width = (int) measureTextWidth;
                        layoutParams.weight = 0.0f;
                    }
                    brandView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public void setOnPromotionViewClickListener(InterstitialPromotionController.PromotionClickListener listener) {
        this.promotionClickListener = listener;
    }

    @Override
    public void setVisible(boolean visible) {
        // 4 is INVISIBLE, so a hidden layout keeps its space; 0 is VISIBLE.
        setVisibility(visible ? 0 : 4);
    }

    /**
     * Clips the icon flipper and the icon image, whichever exist, to rounded outlines of
     * getAppIconRoundingRadius pixels.
     */
    public void roundAppIcons() {
        ViewFlipper appIconView = getAppIconView();
        if (appIconView != null) {
            appIconView.setOutlineProvider(new RoundOutlineProvider(getAppIconRoundingRadius()));
            appIconView.setClipToOutline(true);
        }
        ImageView iconImageView = getIconImageView();
        if (iconImageView != null) {
            iconImageView.setOutlineProvider(new RoundOutlineProvider(getAppIconRoundingRadius()));
            iconImageView.setClipToOutline(true);
        }
    }

    public void roundAdContainer() {
        ViewGroup adContainer = getAdContainer();
        if (adContainer != null) {
            // Radius is 6.54 dp in pixels; clipping to the outline also trims children drawn past
            // the rounded corners.
            adContainer.setOutlineProvider(new RoundOutlineProvider(AndroidUtils.dp2px(getContext(), 6.54f)));
            adContainer.setClipToOutline(true);
        }
    }

    @Override
    public int getAppIconRoundingRadius() {
        // 13.1 dp converted to pixels; subclasses can override it to change the icon rounding.
        return AndroidUtils.dp2px(getContext(), 13.1f);
    }

    public int getScreenOrientation() {
        return this.screenOrientation;
    }

    public InterstitialBaseLayout(Context context) {
        super(context);
    }

    public InterstitialBaseLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public InterstitialBaseLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Measures with the view's own paint, so its text size and typeface apply; a null view or
     * paint gives 0.
     */
    public float measureTextWidth(TextView textView, String text) {
        if (textView == null) {
            return 0.0f;
        }
        TextPaint paint = textView.getPaint();
        if (paint == null) {
            return 0.0f;
        }
        return paint.measureText(text);
    }

    @Override
    public HandGuideBtn getHandGuideBtn() {
        return null;
    }

    @Override
    public ImageView getIconImageView() {
        return null;
    }

    @Override
    public ViewGroup getTemplateRootView() {
        // The layout itself serves as the template root.
        return this;
    }

    @Override
    public View getTopOtherView() {
        return null;
    }

    @Override
    public MimoTemplateVideoTipsView getVideoTipsView() {
        return null;
    }

    @Override
    public void applyOrientation(int orientation, InterstitialResType interstitialResType) {
        // Stored before the early return, so getVideoView uses it even when there is no ad
        // container.
        this.screenOrientation = orientation;
        ViewGroup adContainer = getAdContainer();
        if (adContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 2 is Configuration.ORIENTATION_LANDSCAPE; every other value takes the portrait width.
        if (this.screenOrientation == 2) {
            layoutParams.width = getLandscapeWidth(interstitialResType);
        } else {
            layoutParams.width = getAdContainerWidth(interstitialResType);
        }
        adContainer.setLayoutParams(layoutParams);
        ImageView videoBackgroundView = getVideoBackgroundView();
        if (videoBackgroundView != null) {
            ViewGroup.LayoutParams backgroundParams = videoBackgroundView.getLayoutParams();
            // In landscape the background fills the height and wraps its width; in portrait it is
            // the reverse.
            if (orientation == 2) {
                backgroundParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                backgroundParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                backgroundParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                backgroundParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            videoBackgroundView.setLayoutParams(backgroundParams);
        }
        MimoTemplateVideoTipsView videoTipsView = getVideoTipsView();
        if (videoTipsView != null) {
            ViewGroup containerView = videoTipsView.getContainerView();
            if (containerView != null) {
                ViewGroup.LayoutParams tipsParams = containerView.getLayoutParams();
                // Landscape only narrows the tips container to 960/2340 of the screen width (2340
                // px gives 960, 1080 px gives 443) and keeps any rules an earlier portrait call
                // set.
                if (orientation == 2) {
                    ((RelativeLayout.LayoutParams) tipsParams).width = (AndroidUtils.getScreenWidth(getContext()) * 960) / 2340;
                } else {
                    // Portrait drops CENTER_IN_PARENT (13) and pins the tips to the bottom (12)
                    // and horizontal center (14) with 21.8 dp side and 60 dp bottom margins; both
                    // branches cast, so the tips container must sit in a RelativeLayout.
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) tipsParams;
                    relativeParams.removeRule(13);
                    relativeParams.addRule(12);
                    relativeParams.addRule(14);
                    relativeParams.rightMargin = AndroidUtils.dp2px(getContext(), 21.8f);
                    relativeParams.leftMargin = AndroidUtils.dp2px(getContext(), 21.8f);
                    relativeParams.bottomMargin = AndroidUtils.dp2px(getContext(), 60.0f);
                }
                containerView.setLayoutParams(tipsParams);
            }
        }
    }
}
