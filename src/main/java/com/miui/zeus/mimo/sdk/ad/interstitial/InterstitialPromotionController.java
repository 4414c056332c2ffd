/*
 * Puts one shared click listener on the interstitial view's app information and its hand-guide
 * button. Each click is reported, with the clicked view and the ad, to the listener that was set.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.content.Context;
import android.view.View;

import com.miui.zeus.mimo.sdk.InterstitialAdView;
import com.miui.zeus.mimo.sdk.common.ViewClickHelper;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * Makes the promotion views of an interstitial template, its app information and its hand-guide button, tell a
 * click to the listener.
 */
public class InterstitialPromotionController {
    private final InterstitialAdView adView;
    private final BaseAdInfo adInfo;
    /**
     * Null until setPromotionClickListener is called, and clicks made before that are dropped. The
     * field is read at click time, so a listener set after start still gets later clicks.
     */
    private PromotionClickListener listener;

    public InterstitialPromotionController(Context context, InterstitialAdView adView, BaseAdInfo adInfo) {
        this.adView = adView;
        this.adInfo = adInfo;
    }

    public void setPromotionClickListener(PromotionClickListener listener) {
        this.listener = listener;
    }

    public void start() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPromotionClick(view, adInfo);
                }
            }
        };
        // Either view may be absent; the helper skips a null view.
        ViewClickHelper.setOnClickListener(adView.getAppInfoView(), clickListener);
        ViewClickHelper.setOnClickListener(adView.getHandGuideBtn(), clickListener);
    }

    public interface PromotionClickListener {
        void onPromotionClick(View view, BaseAdInfo adInfo);
    }
}
