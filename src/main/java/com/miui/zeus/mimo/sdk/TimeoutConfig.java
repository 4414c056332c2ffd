/*
 * Three fixed timeout values, connect 4000, read 5000 and write 6000, plus a log TAG.
 */
package com.miui.zeus.mimo.sdk;

import stringcrypt.runtime.core.StringDecoder;

/**
  * 超时配置
 */
public class TimeoutConfig {
    public static final String TAG = StringDecoder.decode(new byte[]{}, "");

    public static final int CONNECT_TIMEOUT = 4000;
    public static final int READ_TIMEOUT = 5000;
    public static final int WRITE_TIMEOUT = 6000;
}
