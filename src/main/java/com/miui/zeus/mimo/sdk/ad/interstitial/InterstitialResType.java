package com.miui.zeus.mimo.sdk.ad.interstitial;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * The aspect of an interstitial ad's picture or video, by the ad's resource type; 16:9 unless told otherwise.
 */
public enum InterstitialResType {
    TYPE_16X9(0),
    TYPE_3X2(1),
    TYPE_9X16(2);

    private final int value;

    InterstitialResType(int value) {
        this.value = value;
    }

    public static InterstitialResType typeOf(BaseAdInfo ad) {
        for (InterstitialResType type : values()) {
            // A null ad, or a resource type matching no constant, gives TYPE_16X9.
            if (ad != null && type.value == ad.getResType()) {
                return type;
            }
        }
        return TYPE_16X9;
    }
}
