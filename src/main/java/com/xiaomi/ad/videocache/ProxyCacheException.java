package com.xiaomi.ad.videocache;

/**
 * A failure of the video proxy cache.
 */
public class ProxyCacheException extends Exception {
    public ProxyCacheException(String message) {
        super(message);
    }

    /**
     * The cause is kept so the underlying failure's stack trace stays attached.
     */
    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
