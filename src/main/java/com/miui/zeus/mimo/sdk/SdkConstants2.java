package com.miui.zeus.mimo.sdk;

public final class SdkConstants2 {
    public static final String PRIMARY_KEY = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String SECONDARY_KEY = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final boolean DEBUG_ENABLED = false;
}
