/*
 * Keeps one lifecycle listener per application and, on each resume, hands the resumed activity to
 * the shared ActivityTracker, so code that needs the activity in front, such as a popup, reads it
 * there. Only onActivityResumed does any work; the other callbacks are empty.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps {@link ActivityTracker} on the activity in front.
 */
public final class ApplicationMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * The application last registered; register returns early for it, so calling register again
     * with the same application never adds a second listener.
     */
    private static Application registered;

    private ApplicationMonitor() {
    }

    public static synchronized void register(Application application) {
        if (application == null || application == registered) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new ApplicationMonitor());
        registered = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityTracker.getInstance().setActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
