package com.miui.zeus.mimo.example;

import android.app.Application;

import com.miui.zeus.mimo.sdk.MimoSdk;

/**
 * An app that embeds the SDK: it starts it when the app starts.
 */
public class ExampleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // After super.onCreate, so the SDK receives an application that is already set up.
        MimoSdk.init(this);
    }
}
