/*
 * Contract for setup code that is handed the running Application.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;

public interface AppInitializer {
    void initialize(Application application);
}
