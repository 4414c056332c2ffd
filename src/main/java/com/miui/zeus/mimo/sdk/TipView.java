package com.miui.zeus.mimo.sdk;

import android.content.Context;

/**
 * A tip bubble shown over the current activity.
 */
public interface TipView {
    /**
     * The listener hears when the bubble shows and when it is dismissed.
     */
    void show(Context context, String text, int y, TipListener tipListener);

    void dismiss();

    interface TipListener {
        void onShow();

        void onDismiss();
    }
}
