package com.miui.zeus.mimo.sdk;

public class ActionDispatcher {
    private ActionDispatcher() {
    }

    public static ActivityLauncher createAnimation() {
        return new IntentLauncher();
    }
}
