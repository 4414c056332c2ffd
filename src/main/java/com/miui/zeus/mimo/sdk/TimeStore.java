/*
 * Persists start, last and end timestamps as longs in one PreferenceStore, created lazily on first
 * access and then reused by every getter and setter.
 */
package com.miui.zeus.mimo.sdk;

import stringcrypt.runtime.core.StringDecoder;

/**
 * 时间统计
 */
public final class TimeStore {

    private static final String PREFS_NAME = StringDecoder.decode(new byte[]{}, "");
    public static final String STATE_KEY = StringDecoder.decode(new byte[]{}, "");
    private static final String START_TIME_KEY = StringDecoder.decode(new byte[]{}, "");
    private static final String LAST_TIME_KEY = StringDecoder.decode(new byte[]{}, "");
    private static final String END_TIME_KEY = StringDecoder.decode(new byte[]{}, "");
    /**
     * Null until the first get or set call creates it through getPrefs.
     */
    private static PreferenceStore prefs;

    public static void setStartTime(long startTime) {
        getPrefs().putLong(START_TIME_KEY, startTime);
    }

    public static void setEndTime(long endTime) {
        getPrefs().putLong(END_TIME_KEY, endTime);
    }

    public static void setLastTime(long lastTime) {
        getPrefs().putLong(LAST_TIME_KEY, lastTime);
    }

    private static PreferenceStore getPrefs() {
        if (prefs == null) {
            prefs = new PreferenceStore(PREFS_NAME);
        }
        return prefs;
    }

    public static long getStartTime() {
        // 0L is the fallback, so a value never stored reads as 0 and cannot be told apart from a
        // stored 0; the other two getters behave the same way.
        return getPrefs().getLong(START_TIME_KEY, 0L);
    }

    public static long getEndTime() {
        return getPrefs().getLong(END_TIME_KEY, 0L);
    }

    public static long getLastTime() {
        return getPrefs().getLong(LAST_TIME_KEY, 0L);
    }
}
