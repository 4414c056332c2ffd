/*
 * Maps an ad's template type string to a paged reward template, each bound to the end card it
 * uses. An ad counts as new style only when its string matches one of them.
 */
package com.miui.zeus.mimo.sdk.ad.reward;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * The paged reward templates, by the ad's template type, each with its end card.
 */
public enum RewardTemplatePType {
    REWARD_PAGED_BLUR("reward_paged_blur", RewardTemplateEType.END_CARD_BLUR),
    REWARD_PAGED("reward_paged", RewardTemplateEType.END_CARD);

    private final String templateType;
    private final RewardTemplateEType endCardType;

    RewardTemplatePType(String templateType, RewardTemplateEType endCardType) {
        this.templateType = templateType;
        this.endCardType = endCardType;
    }

    public static RewardTemplatePType typeOf(BaseAdInfo ad) {
        for (RewardTemplatePType type : values()) {
            if (type.templateType.equals(ad.getTemplateType())) {
                return type;
            }
        }
        return null;
    }

    public static boolean isNewStyle(BaseAdInfo ad) {
        return typeOf(ad) != null;
    }

    public RewardTemplateEType getRewardTemplateEType(BaseAdInfo ad) {
        // The end card is fixed for each template; the ad passed in does not change it.
        return endCardType;
    }
}
