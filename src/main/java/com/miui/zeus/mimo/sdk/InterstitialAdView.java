/*
 * The contract between interstitial ad logic and a template layout: getters expose the template's
 * separate views so shared code can fill and wire them, while four actions let a controller bind
 * the ad, lay out for an orientation and resource type, hear promotion clicks, and show or hide
 * the template.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialPromotionController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialResType;
import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;

/**
 * The views and actions of an interstitial ad template; a concrete template gives the views it has.
 */
public interface InterstitialAdView {
    ViewGroup getTemplateRootView();

    ViewGroup getAdContainer();

    ViewGroup getImageVideoContainer();

    ImageView getImageView();

    /**
     * The video view is a TemplateView; its background image comes separately from
     * getVideoBackgroundView.
     */
    TemplateView getVideoView();

    ImageView getVideoBackgroundView();

    ViewFlipper getAppIconView();

    ImageView getIconImageView();

    int getAppIconRoundingRadius();

    View getBrandViewContainer();

    TextView getBrandView();

    MimoTemplateAppInfoView getAppInfoView();

    MimoTemplateMarkView getMarkView();

    MimoTemplateVideoTipsView getVideoTipsView();

    InterstitialSkipCountDownView getSkipCountDownView();

    ViewGroup getBottomContentView();

    View getTopOtherView();

    HandGuideBtn getHandGuideBtn();

    void bindAdInfo(BaseAdInfo baseAdInfo);

    void applyOrientation(int orientation, InterstitialResType interstitialResType);

    void setOnPromotionViewClickListener(InterstitialPromotionController.PromotionClickListener listener);

    void setVisible(boolean visible);
}
