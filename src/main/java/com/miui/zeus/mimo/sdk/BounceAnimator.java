/*
 * Loops an animation of two view properties, each going from 0 to 1, shaped by a hand-built bounce
 * curve that rises to about 1.1 and settles back to 1.0.
 */
package com.miui.zeus.mimo.sdk;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

import mimo_1011.util.text.StringDecoder;

public class BounceAnimator extends ViewAnimatorBase {
    private boolean reverse;

    /**
     * Each cycle lasts 1250 ms and restarts from the beginning with no repeat limit, so the
     * animation runs until its set is cancelled.
     */
    public BounceAnimator(boolean reverse) {
        this.reverse = reverse;
        setDuration(1250L);
        setRepeatCount(ValueAnimator.INFINITE);
        setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void playAnimation(View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, StringDecoder.decode(new byte[]{}, ""), 0.0f, 1.0f), ObjectAnimator.ofFloat(view, StringDecoder.decode(new byte[]{}, ""), 0.0f, 1.0f));
        getAnimatorSet().setInterpolator(new TimeInterpolator() {
            // Piecewise bounce curve; in reverse mode the first segment starts from 0 instead of 1.
            @Override
            public float getInterpolation(float f) {
                double d = f;
                if (d < 0.24d) {
                    if (!reverse) {
                        return 1.0f;
                    }
                    return 0.0f;
                } else if (0.24d <= d && d < 0.48d) {
                    // In forward mode the curve rises here from 1.0 to about 1.1 (0.24 × 0.42 ≈
                    // 0.10). In reverse mode it climbs from 0 to about 1.1 (0.24 × 4.583 ≈ 1.10),
                    // so both modes meet the next segment's starting value of 1.1.
                    float interpolation = ((f - 0.24f) * 0.42f) + 1.0f;
                    if (reverse) {
                        interpolation = (f - 0.24f) * 4.583f;
                    }
                    return interpolation;
                } else {
                    // The later segments alternate: down to 0.93 at f = 0.664, up to 1.04 at 0.8,
                    // down to 0.955 at 0.88, then up to 1.0 at f = 1.0.
                    if (d >= 0.48d && f < 0.664f) {
                        return ((0.48f - f) * 0.924f) + 1.1f;
                    }
                    if (f >= 0.664f && f < 0.8f) {
                        return (0.81f * (f - 0.664f)) + 0.93f;
                    }
                    if (f >= 0.8f && f < 0.88f) {
                        return ((f - 0.8f) * (-1.06f)) + 1.04f;
                    }
                    if (f >= 0.85f && f <= 1.0f) {
                        return 0.955f + (0.3f * (f - 0.85f));
                    }
                    return f;
                }
            }
        });
    }
}
