/*
 * Abstract base for templated ad layouts. Subclasses set up their child views in initViews and
 * expose them through the TemplateCardHost getters, while this class applies shared behaviour
 * after inflation, during measure and on orientation change. onFinishInflate calls initViews
 * before rounding the BR and T card icons and layouts with 13.1dp outlines on Lollipop and later,
 * and each rounding step skips a card whose getter returns null. The video view is created lazily
 * and placed into the image/video container. onMeasure shrinks the brand label to its text width,
 * and setScreenOrientation repositions the video tips container.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;

public abstract class BaseTemplateLayout extends EventRecordRelativeLayout implements TemplateCardHost {
    private VideoView videoView;
    public int orientation;

    public BaseTemplateLayout(Context context) {
        super(context);
    }

    public BaseTemplateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTemplateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void initViews();

    /**
     * Returns 0 when the paint is missing, which onMeasure then treats as narrower than the
     * measured width, so the label's width is set to 0.
     */
    private float measureTextWidth(TextView textView, String str) {
        if (textView == null) {
            return 0;
        }
        TextPaint paint = textView.getPaint();
        if (paint == null) {
            return 0;
        }
        return paint.measureText(str);
    }

    /**
     * Outline clipping needs API 21, which is why onFinishInflate only calls these four methods on
     * Lollipop and later; each one does nothing when its view is absent.
     */
    public void roundBRCardAppIcon() {
        ImageView imageView = getBRCardAppIconView();
        if (imageView == null) {
            return;
        }
        imageView.setOutlineProvider(new RoundOutlineProvider(getBRCardAppIconRoundingRadius()));
        imageView.setClipToOutline(true);
    }

    public void roundBRCardLayout() {
        ViewGroup view = getBRCardLayout();
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new RoundOutlineProvider(getBRCardLayoutRoundingRadius()));
        view.setClipToOutline(true);
    }

    public void roundTCardAppIcon() {
        ImageView imageView = getTCardAppIconView();
        if (imageView == null) {
            return;
        }
        imageView.setOutlineProvider(new RoundOutlineProvider(getTCardAppIconRoundingRadius()));
        imageView.setClipToOutline(true);
    }

    public void roundTCardLayout() {
        ViewGroup view = getTCardLayout();
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new RoundOutlineProvider(getTCardLayoutRoundingRadius()));
        view.setClipToOutline(true);
    }

    /**
     * All four radii are the same 13.1dp, so a subclass overrides one of them to change the
     * corners of a single card.
     */
    @Override
    public int getBRCardAppIconRoundingRadius() {
        return AndroidUtils.dp2px(getContext(), 13.1f);
    }

    @Override
    public int getBRCardLayoutRoundingRadius() {
        return AndroidUtils.dp2px(getContext(), 13.1f);
    }

    @Override
    public int getTCardAppIconRoundingRadius() {
        return AndroidUtils.dp2px(getContext(), 13.1f);
    }

    @Override
    public int getTCardLayoutRoundingRadius() {
        return AndroidUtils.dp2px(getContext(), 13.1f);
    }

    /**
     * Created once on the first call and cached. The container's existing children are removed so
     * the video fills it alone, and without a container the view is still returned but never
     * attached.
     */
    @Override
    public VideoView getVideoView() {
        if (videoView != null) {
            return videoView;
        }
        videoView = new VideoView(getContext());
        FrameLayout frameLayout = getImageVideoContainer();
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            frameLayout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return videoView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            roundBRCardAppIcon();
            roundBRCardLayout();
            roundTCardAppIcon();
            roundTCardLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure pass runs first so that brView's measured width is known for the
        // comparison below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (width <= 0 || height <= 0) {
            return;
        }
        if (getBRCardBrandContainerView() == null) {
            return;
        }
        TextView brView = getBRCardBrandView();
        if (brView == null) {
            return;
        }
        // The full brand text is read from the view's tag; without a String tag nothing is
        // adjusted.
        Object tag = brView.getTag();
        if (!(tag instanceof String)) {
            return;
        }
        String tagStr = (String) tag;
        float textWidth = measureTextWidth(brView, tagStr);
        // Assumes the brand view sits in a LinearLayout; any other layout params type throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) brView.getLayoutParams();
        // When the text is narrower than its slot, for example 120px of text in a 300px weighted
        // slot, width becomes 120 and weight 0 so the label stops stretching; otherwise the
        // existing params are set back unchanged.
        if (textWidth < brView.getMeasuredWidth()) {
            lp.width = (int) textWidth;
            lp.weight = 0;
        }
        brView.setLayoutParams(lp);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        // The orientation is stored even when there is no tips view to reposition.
        this.orientation = orientation;
        MimoTemplateVideoTipsView mimoTemplateVideoTipsView = getVideoTipsView();
        if (mimoTemplateVideoTipsView == null) {
            return;
        }
        ViewGroup videoTipsContainer = mimoTemplateVideoTipsView.getContainerView();
        if (videoTipsContainer == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoTipsContainer.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Integer math multiplies before dividing: a 2340px-wide screen gives 960px, and a
            // 1080px screen gives 1036800 / 2340 = 443px.
            int videoContainerWidth = AndroidUtils.getScreenWidth(getContext()) * 960 / 2340;
            lp.width = videoContainerWidth;
        } else {
            // In portrait the container moves from the centre to the bottom, centred horizontally,
            // with 21.8dp side margins and 60dp above the bottom edge.
            lp.removeRule(CENTER_IN_PARENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            lp.leftMargin = AndroidUtils.dp2px(getContext(), 21.8f);
            lp.rightMargin = AndroidUtils.dp2px(getContext(), 21.8f);
            lp.bottomMargin = AndroidUtils.dp2px(getContext(), 60.0f);
        }
        videoTipsContainer.setLayoutParams(lp);
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public EventRecordRelativeLayout getTemplateRootView() {
        return this;
    }

}
