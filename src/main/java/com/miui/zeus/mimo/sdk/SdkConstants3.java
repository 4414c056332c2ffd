package com.miui.zeus.mimo.sdk;

import mimo_1011.strings.codec.StringDecoder;

public final class SdkConstants3 {
    public static final String CONFIG_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_NAME = StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_PATH = StringDecoder.decode(new byte[]{}, "");
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 101;
}
