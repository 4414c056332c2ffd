package com.miui.zeus.mimo.sdk.track;

/**
 * The ad events that are reported, each under its name.
 */
public enum AdEvent {
    VIEW("VIEW"),
    CLICK("CLICK"),
    VIDEO_START("VIDEO_START"),
    VIDEO_PAUSE("VIDEO_PAUSE"),
    VIDEO_FINISH("VIDEO_FINISH");

    private final String name;

    AdEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
