/*
 * Adds one property animation to the base animator set. It swings the view with decaying amplitude
 * (10, 6, 3 each way) and ends at 0.
 */
package com.miui.zeus.mimo.sdk;

import android.animation.ObjectAnimator;
import android.view.View;

public class ShakeAnimator extends ViewAnimatorBase {
    @Override
    public void playAnimation(View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, mimo_1011.s.s.s.d(new byte[]{}, ""), 0.0f, 10.0f, -10.0f, 6.0f, -6.0f, 3.0f, -3.0f, 0.0f));
    }
}
