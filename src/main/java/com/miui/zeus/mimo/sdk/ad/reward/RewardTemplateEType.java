package com.miui.zeus.mimo.sdk.ad.reward;

/**
 * The end cards of the paged reward templates; some blur the video's last frame behind them.
 */
public enum RewardTemplateEType {
    /**
     * Only END_CARD_BLUR blurs the last frame.
     */
    END_CARD_BLUR(true),
    END_CARD(false);

    private final boolean blurVideoFrameBitmap;

    RewardTemplateEType(boolean blurVideoFrameBitmap) {
        this.blurVideoFrameBitmap = blurVideoFrameBitmap;
    }

    public boolean isBlurVideoFrameBitmap() {
        return blurVideoFrameBitmap;
    }
}
