package com.bytedance.sdk.openadsdk.xu.e;

/**
 * The kind of a video player's event.
 */
public enum bf {
    /**
     * Passed with each event to e, whose base class ignores it.
     */
    START,
    PROGRESS,
    PAUSE,
    COMPLETE
}
