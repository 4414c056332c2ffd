/*
 * Finds the Activity behind a view, and tells whether an activity can still be used.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public final class ActivityStateUtils {
    private ActivityStateUtils() {
    }

    // The activity whose context the view was made with, through any context wrappers.
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Unwraps base contexts until it meets an Activity; a chain that ends at a non-wrapper
        // context gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isActivityUnavailable(Activity activity) {
        // Expects a non-null activity; true once it is finishing or destroyed.
        return activity.isFinishing() || activity.isDestroyed();
    }
}
