/*
 * Stores one on/off flag in a named PreferenceStore. On means the key holds the expected string,
 * and off means the key is removed. Either method creates the store on first use.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

public final class PreferenceFlags {
    private static final String key = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String expectedValue = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String defaultValue = mimo_1011.s.s.s.d(new byte[]{}, "");
    private static final String storeName = mimo_1011.s.s.s.d(new byte[]{}, "");

    private static PreferenceStore store;

    private PreferenceFlags() {
    }

    public static boolean isEnabled() {
        if (store == null) {
            store = new PreferenceStore(storeName);
        }
        // A missing key reads as the default. The result is compared using TextUtils.equals, which
        // also treats two nulls as equal.
        String value = store.getString(key, defaultValue);
        if (TextUtils.equals(value, expectedValue)) {
            return true;
        }
        return false;
    }

    public static void setEnabled(boolean enabled) {
        if (store == null) {
            store = new PreferenceStore(storeName);
        }
        if (enabled) {
            store.putString(key, expectedValue);
        } else {
            store.remove(key);
        }
    }
}
