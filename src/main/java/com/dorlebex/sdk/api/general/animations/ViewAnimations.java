/*
 * Scale animations for the views: a short press, and growing in from nothing. The given listener
 * receives the animator's callbacks.
 */
package com.dorlebex.sdk.api.general.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimations {

    public static void animateClick(View view, Animator.AnimatorListener listener) {
        // A press scales both axes from full size down to 90% and back within 150 ms.
        animateScale(view, 150, listener, 1f, 0.9f, 1f);
    }

    public static void animateAppear(View view, Animator.AnimatorListener listener) {
        // Growing in starts at scale 0, so the view is not visible on the first frame and reaches
        // full size after 250 ms.
        animateScale(view, 250, listener, 0f, 1f);
    }

    /**
     * The scales are the keyframes that both axes run through evenly over the duration; the
     * listener is attached to the set, so its onAnimationEnd fires once, after both axes finish.
     */
    private static void animateScale(View view, long duration, Animator.AnimatorListener listener, float... scales) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, scales),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scales));
        animatorSet.setDuration(duration);
        animatorSet.addListener(listener);
        animatorSet.start();
    }
}
