package com.miui.zeus.mimo.sdk;

import stringcrypt.runtime.core.StringDecoder;

/**
 * 缓存配置
 */
public class CacheConfig {

    public static final long MAX_CACHE_SIZE = 500 * 1024 * 1024;
    public static final String CACHE_DIR = StringDecoder.decode(new byte[]{}, "");
    public static final String CACHE_SUFFIX = StringDecoder.decode(new byte[]{}, "");
}
