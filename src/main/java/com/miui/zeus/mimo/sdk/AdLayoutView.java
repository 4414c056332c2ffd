/*
 * Abstract ad view that lays out its bottom content panel, the row holding the six-elements view,
 * and the volume and skip-countdown controls for portrait or landscape. setScreenOrientation first
 * calls the superclass version. It then resizes each piece that a subclass supplies through its
 * getters, and skips any getter that returns null.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;

import java.util.Arrays;
import java.util.List;

public abstract class AdLayoutView extends BaseAdView {
    public AdLayoutView(Context context) {
        super(context);
    }

    /**
     * Returns null, so views in this family show no hand-guide button unless a subclass overrides
     * this.
     */
    @Override
    public HandGuideBtn getHandGuideView() {
        return null;
    }

    public AdLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        super.setScreenOrientation(orientation);
        ViewGroup bottomContentView = getBottomContentView();
        if (bottomContentView != null) {
            // The cast requires the bottom panel to sit in a RelativeLayout. When it has no params
            // yet, full-width, wrap-content params are created so the width below can still be
            // set.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomContentView.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            Drawable drawable;
            // Any orientation value other than SCREEN_ORIENTATION_PORTRAIT, such as sensor or
            // unspecified, takes the landscape branch.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // Portrait width is the screen width minus a 14.5dp gutter on each side. For
                // example, if dp2px gives 44 for 14.5dp, a 1080px screen yields 1080 - 88 = 992px.
                params.width = AndroidUtils.getScreenWidth(getContext()) - AndroidUtils.dp2px(getContext(), 14.5f) * 2;
                int resId = ResourceUtils.resolveResId(mimo_1011.s.s.s.d(new byte[]{}, ""));
                drawable = getResources().getDrawable(resId);
            } else {
                // Landscape uses a fixed 436.4dp width whatever the screen size, with its own
                // background drawable.
                params.width = AndroidUtils.dp2px(getContext(), 436.4f);
                int resId = ResourceUtils.resolveResId(mimo_1011.s.s.s.d(new byte[]{}, ""));
                drawable = getResources().getDrawable(resId);
            }
            // Params are written back explicitly because a newly created params object is not
            // attached to the view otherwise.
            bottomContentView.setLayoutParams(params);
            bottomContentView.setBackground(drawable);
        }
        LinearLayout sixElementsView = getSixElementsView();
        if (sixElementsView != null) {
            // Gravity and margins go on the six-elements view's parent. The casts require that
            // parent to be a LinearLayout whose params are RelativeLayout.LayoutParams.
            LinearLayout parent = (LinearLayout) sixElementsView.getParent();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // Portrait left-aligns the row inside 14.5dp margins, the same gutter as the
                // bottom panel. Landscape centres it with 21.8dp margins.
                parent.setGravity(Gravity.LEFT);
                params.leftMargin = AndroidUtils.dp2px(getContext(), 14.5f);
                params.rightMargin = AndroidUtils.dp2px(getContext(), 14.5f);
            } else {
                parent.setGravity(Gravity.CENTER_HORIZONTAL);
                params.leftMargin = AndroidUtils.dp2px(getContext(), 21.8f);
                params.rightMargin = AndroidUtils.dp2px(getContext(), 21.8f);
            }
            parent.setLayoutParams(params);
        }
        ImageView volumeBtnView = getVolumeBtnView();
        // Arrays.asList accepts null entries, so either control may be absent; the loop skips the
        // nulls.
        List<View> views = Arrays.asList(volumeBtnView, getSkipCountDownView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view == null) {
                continue;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Both controls get the same top margin: 29.8dp in portrait and 21.8dp otherwise.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                params.topMargin = AndroidUtils.dp2px(getContext(), 29.8f);
            } else {
                params.topMargin = AndroidUtils.dp2px(getContext(), 21.8f);
            }
            view.setLayoutParams(params);
        }
    }
}
