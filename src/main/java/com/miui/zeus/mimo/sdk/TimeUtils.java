/*
 * Millisecond constants for time spans; a minute is 60,000 ms.
 */
package com.miui.zeus.mimo.sdk;

public final class TimeUtils {
    public static final int ONE_SECOND_MS = 1000;
    public static final int ONE_MINUTE_MS = 60 * ONE_SECOND_MS;

    private TimeUtils() {
    }
}
