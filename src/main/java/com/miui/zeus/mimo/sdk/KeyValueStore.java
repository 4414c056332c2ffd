/*
 * Read-only lookup contract that returns strings, booleans with a fallback, paths and tokens by
 * key.
 */
package com.miui.zeus.mimo.sdk;

public interface KeyValueStore {
    String getString(String key);

    boolean getBoolean(String key, boolean defaultValue);

    String getPath(String key);

    String getToken(String key);
}
