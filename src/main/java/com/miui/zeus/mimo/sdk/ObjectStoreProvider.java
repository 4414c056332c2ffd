/*
 * Builds a new SqlPageStore on each call; callers wanting one shared store must keep their own.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public final class ObjectStoreProvider {
    private ObjectStoreProvider() {
    }

    public static ObjectStore create(Context context) {
        return new SqlPageStore(context);
    }
}
