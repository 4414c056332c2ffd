package com.miui.zeus.mimo.sdk.ad.reward;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * The reward video templates of the new style, by the ad's template type; some blur the video's frame behind it.
 */
public enum RewardTemplateType {
    REWARD_BLUR_VIDEO("reward_blur_video", true),
    REWARD_VIDEO("reward_video", false);

    private final String templateType;
    private final boolean blurVideoFrameBitmap;

    RewardTemplateType(String templateType, boolean blurVideoFrameBitmap) {
        this.templateType = templateType;
        this.blurVideoFrameBitmap = blurVideoFrameBitmap;
    }

    public static RewardTemplateType typeOf(BaseAdInfo ad) {
        for (RewardTemplateType type : values()) {
            // A null or unknown template type gives null; a null ad throws.
            if (type.templateType.equals(ad.getTemplateType())) {
                return type;
            }
        }
        return null;
    }

    /**
     * New style means the template type is one of these reward video ones.
     */
    public static boolean isNewStyle(BaseAdInfo ad) {
        return typeOf(ad) != null;
    }

    public boolean isBlurVideoFrameBitmap() {
        return blurVideoFrameBitmap;
    }
}
