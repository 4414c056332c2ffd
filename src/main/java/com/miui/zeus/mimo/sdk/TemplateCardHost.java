package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateVideoTipsView;

/**
 * The views of a template with a top card and a bottom-right card; a concrete template gives the ones it has.
 */
public interface TemplateCardHost {
    /**
     * A concrete template gives only the views it has, so a getter of a missing view can return
     * null.
     */
    EventRecordRelativeLayout getTemplateRootView();

    FrameLayout getImageVideoContainer();

    VideoView getVideoView();

    ImageView getBRCardAppIconView();

    ViewGroup getBRCardLayout();

    View getBRCardBrandContainerView();

    TextView getBRCardBrandView();

    ImageView getTCardAppIconView();

    ViewGroup getTCardLayout();

    int getBRCardAppIconRoundingRadius();

    int getBRCardLayoutRoundingRadius();

    int getTCardAppIconRoundingRadius();

    int getTCardLayoutRoundingRadius();

    MimoTemplateVideoTipsView getVideoTipsView();

    void setScreenOrientation(int orientation);
}
