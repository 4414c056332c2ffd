/*
 * Tests a long bit set against KwsFlag masks; a feature counts as enabled only when every bit of
 * its mask is also set in flags.
 */
package com.bytedance.sdk.openadsdk.core.kws;

public class KwsFeatureFlags {

    public static boolean isKwsEnabled(long flags) {
        return isFlagSet(flags, KwsFlag.USE_KWS.getValue());
    }

    public static boolean isAlogEnabled(long flags) {
        return isFlagSet(flags, KwsFlag.USE_ALOG.getValue());
    }

    public static boolean isPitayaEnabled(long flags) {
        return isFlagSet(flags, KwsFlag.USE_PITAYA.getValue());
    }

    private static boolean isFlagSet(long flags, long mask) {
        return (flags & mask) == mask;
    }
}
