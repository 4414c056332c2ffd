package com.bytedance.sdk.openadsdk.core.kws;

/**
 * The voice-keyword features, each a bit of the ad's flags.
 */
public enum KwsFlag {
    /**
     * Distinct bits, so flags combine: USE_KWS with USE_PITAYA gives 5.
     */
    USE_KWS(1L),
    USE_ALOG(1L << 1),
    USE_PITAYA(1L << 2);

    private final long value;

    KwsFlag(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
