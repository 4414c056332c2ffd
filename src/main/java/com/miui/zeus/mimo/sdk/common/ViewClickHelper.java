/*
 * Sets a click listener on a view only when the view exists, so an absent view is skipped.
 */
package com.miui.zeus.mimo.sdk.common;

import android.view.View;

public final class ViewClickHelper {
    private ViewClickHelper() {
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
