package com.miui.zeus.mimo.sdk.click;

/**
 * The area of an ad view that a click hit, tagged on the view.
 */
public enum ClickAreaType {
    TYPE_PICTURE("picture"),
    TYPE_VIDEO("video");

    private final String tag;

    ClickAreaType(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public static ClickAreaType typeOf(String tag) {
        for (ClickAreaType type : values()) {
            // A null or unknown tag gives null, not a default.
            if (type.tag.equals(tag)) {
                return type;
            }
        }
        return null;
    }
}
