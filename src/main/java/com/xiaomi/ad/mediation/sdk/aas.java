package com.xiaomi.ad.mediation.sdk;

/**
 * A video player: {@code a} is its current position in milliseconds.
 */
public interface aas {
    long a();
}
