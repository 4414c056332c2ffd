/*
 * Lets shared ad-presentation code reach a template's parts without knowing its layout: the
 * container, media area, video, icon flipper, brand, tips, bottom content, six-elements row,
 * volume and skip controls, and hand guide.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;

/**
 * The views that a reward or interstitial ad template exposes; a concrete template gives the ones it has.
 */
public interface AdViewContract {
    EventRecordRelativeLayout getAdContainer();

    FrameLayout getImageVideoContainer();

    VideoView getVideoView();

    ViewFlipper getAppIconView();

    /**
     * Returns a radius, not a view.
     */
    int getAppIconRoundingRadius();

    View getBrandContainerView();

    TextView getBrandView();

    MimoTemplateVideoTipsView getVideoTipsView();

    ViewGroup getBottomContentView();

    LinearLayout getSixElementsView();

    ImageView getVolumeBtnView();

    View getSkipCountDownView();

    HandGuideBtn getHandGuideView();

    /**
     * The one method that pushes state into the template; all the others read from it.
     */
    void setScreenOrientation(int orientation);
}
