/*
 * Bundles the cache directory with the objects used for key generation, cache limiting, object
 * storage and request headers, each in a final field set once by the constructor, next to shared
 * cache constants.
 */
package com.miui.zeus.mimo.sdk;

import java.io.File;

import stringcrypt.runtime.core.StringDecoder;

/**
 * 缓存配置
 */
public class CacheConfig {

    /**
     * 500 MiB: 500 * 1024 * 1024 = 524,288,000 bytes, a product that still fits in int before it
     * is widened to long.
     */
    public static final long MAX_CACHE_SIZE = 500 * 1024 * 1024;
    public static final String CACHE_DIR = StringDecoder.decode(new byte[]{}, "");
    public static final String CACHE_SUFFIX = StringDecoder.decode(new byte[]{}, "");

    public final File cacheDirectory;
    public final UrlTransformer keyGenerator;
    public final FileCacheListener cacheLimiter;
    public final ObjectStore objectStore;
    public final HeaderProvider headerProvider;

    public CacheConfig(File cacheDirectory, UrlTransformer keyGenerator, FileCacheListener cacheLimiter,
                       ObjectStore objectStore, HeaderProvider headerProvider) {
        this.cacheDirectory = cacheDirectory;
        this.keyGenerator = keyGenerator;
        this.cacheLimiter = cacheLimiter;
        this.objectStore = objectStore;
        this.headerProvider = headerProvider;
    }
}
