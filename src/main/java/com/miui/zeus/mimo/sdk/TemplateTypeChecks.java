/*
 * Predicates that classify an ad by template: full-screen or half interstitial video, reward
 * templates that blur a video frame, and a browser template matched by string. Each returns false
 * for a null ad. Otherwise it delegates to the template-type enums or compares the ad's template
 * type string.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateEType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplatePType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class TemplateTypeChecks {
    public static boolean isFullScreenInterstitial(BaseAdInfo ad) {
        return ad == null ? false : InterstitialTemplateType.isFullScreenInterstitialVideo(ad);
    }

    public static boolean isHalfInterstitial(BaseAdInfo ad) {
        if (ad == null) {
            return false;
        }
        return InterstitialTemplateType.isHalfInterstitialVideo(ad);
    }

    public static boolean isBlurVideoTemplate(BaseAdInfo ad) {
        if (ad == null) {
            return false;
        }
        boolean bool = false;
        // The two reward styles are tried in order. If RewardTemplateType treats the ad as new
        // style, its answer is final and RewardTemplatePType is not consulted.
        if (RewardTemplateType.isNewStyle(ad)) {
            RewardTemplateType type = RewardTemplateType.typeOf(ad);
            return (type == null || !type.isBlurVideoFrameBitmap()) ? false : true;
        }
        if (RewardTemplatePType.isNewStyle(ad)) {
            boolean bool2 = false;
            // For the P style, the blur flag comes from the E type that the P type resolves for
            // this ad. A null at either step gives false.
            RewardTemplatePType type2 = RewardTemplatePType.typeOf(ad);
            if (type2 != null) {
                RewardTemplateEType terminalTemplateType = type2.getRewardTemplateEType(ad);
                bool2 = (terminalTemplateType == null || !terminalTemplateType.isBlurVideoFrameBitmap()) ? false : true;
            }
            bool = bool2;
        }
        return bool;
    }

    public static boolean isBrowserTemplate(BaseAdInfo ad) {
        String templateStr;
        if (ad == null || (templateStr = ad.getTemplateType()) == null || templateStr.isEmpty()) {
            return false;
        }
        // Exact, case-sensitive match against one constant.
        return templateStr.equals(mimo_1011.s.s.s.d(new byte[]{}, ""));
    }
}
