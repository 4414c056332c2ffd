package com.xiaomi.ad.mediation.sdk;

import android.content.SharedPreferences;

/**
 * The ad network's preferences.
 */
public class agu {
    private final SharedPreferences preferences;

    public agu(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void a(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
