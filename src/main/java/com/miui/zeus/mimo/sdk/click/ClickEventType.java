package com.miui.zeus.mimo.sdk.click;

/**
 * What a click on an ad area does: the default action, or a download that starts by itself or not.
 */
public enum ClickEventType {
    DEFAULT(0),
    CLICK_AUTO_DOWNLOAD(1),
    CLICK_NO_AUTO_DOWNLOAD(2);

    private final int value;

    ClickEventType(int value) {
        this.value = value;
    }

    public static ClickEventType typeOf(int value) {
        for (ClickEventType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // An unknown value falls back to DEFAULT.
        return DEFAULT;
    }
}
