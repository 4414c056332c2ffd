/*
 * Matches an ad's template type string against the two interstitial video templates. typeOf gives
 * null when neither matches, and both checks then answer false.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * The interstitial video templates, by the ad's template type.
 */
public enum InterstitialTemplateType {
    FULL_SCREEN_VIDEO("interstitial_full_screen_video"),
    HALF_VIDEO("interstitial_half_video");

    private final String templateType;

    InterstitialTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public static InterstitialTemplateType typeOf(BaseAdInfo ad) {
        for (InterstitialTemplateType type : values()) {
            // The comparison is exact and case-sensitive, and a null template type matches
            // nothing.
            if (type.templateType.equals(ad.getTemplateType())) {
                return type;
            }
        }
        return null;
    }

    public static boolean isFullScreenInterstitialVideo(BaseAdInfo ad) {
        return typeOf(ad) == FULL_SCREEN_VIDEO;
    }

    public static boolean isHalfInterstitialVideo(BaseAdInfo ad) {
        return typeOf(ad) == HALF_VIDEO;
    }
}
