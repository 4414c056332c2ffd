/*
 * Runs a view animation through one shared AnimatorSet. start first lets the subclass fill the set
 * through playAnimation. It then puts the stored repeat settings on each child ValueAnimator and
 * the stored duration on the whole set, and starts it. The setters take effect only on the next
 * start.
 */
package com.miui.zeus.mimo.sdk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * An animation of a view: subclasses add their animators to the set, which runs with the
 * duration, repeat count and repeat mode given here.
 */
public abstract class ViewAnimatorBase {
    private static final long DEFAULT_DURATION = 1000L;

    private final AnimatorSet animatorSet = new AnimatorSet();
    private long duration = DEFAULT_DURATION;
    private int repeatCount;
    private int repeatMode = ValueAnimator.RESTART;

    public abstract void playAnimation(View view);

    public void start(View view) {
        playAnimation(view);
        // The repeat settings go on the children because an AnimatorSet has no repeat count of its
        // own. Children that are not ValueAnimators get no repeat.
        for (Animator animator : animatorSet.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
                ((ValueAnimator) animator).setRepeatMode(repeatMode);
            }
        }
        // The set's duration replaces each child's own duration, so the default of 1000 ms applies
        // to every child.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }
}
