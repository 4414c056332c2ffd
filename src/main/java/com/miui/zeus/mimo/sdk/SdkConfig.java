/*
 * Holds SDK constants: a debug flag that is off, and a host and path prefix that are decoded when
 * the class loads.
 */
package com.miui.zeus.mimo.sdk;

import mimo_1011.strings.decoder.StringDecoder;

public final class SdkConfig {

    public static final boolean DEBUG = false;

    public static final String HOST = StringDecoder.decode(new byte[] {},
        "");

    public static final String PATH_PREFIX =
        StringDecoder.decode(new byte[] {},
            "");
}
