/*
 * Maps the ad's popup style number to a popup type and falls back to POPUP_A for an unknown
 * number. For example, style 1 gives POPUP_B and style 7 gives POPUP_A. Every type creates a new
 * PopupCallback.
 */
package com.miui.zeus.mimo.sdk.activate;

import com.miui.zeus.mimo.sdk.PopupCallback;

/**
 * The styles of the activation popup, by the ad's popup style.
 */
public enum ActivatePopupStyleType {
    POPUP_A(0),
    POPUP_B(1);

    private final int style;

    ActivatePopupStyleType(int style) {
        this.style = style;
    }

    public static ActivatePopupStyleType typeOf(int style) {
        for (ActivatePopupStyleType type : values()) {
            if (type.style == style) {
                return type;
            }
        }
        return POPUP_A;
    }

    public PopupCallback create() {
        return new PopupCallback();
    }
}
