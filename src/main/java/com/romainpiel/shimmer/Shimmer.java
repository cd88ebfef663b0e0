/*
 * Sweeps a highlight across a shimmer view by animating its "gradientX" property from 0 to the
 * view's width, or the reverse when direction is 1. By default each sweep takes 1000 ms and
 * repeats indefinitely. If the view is not set up yet, the start waits for its setup callback.
 * When the animation ends, the shimmering flag is cleared and the animator is set to null, so
 * start can run again.
 */
package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Shimmer {

    private ObjectAnimator animator;
    private AnimatorListener animationListener;

    private int repeatCount = ValueAnimator.INFINITE;
    private long duration = 1000;
    private long startDelay = 0;
    // 0 sweeps left to right, 1 right to left
    private int direction = 0;

    public <V extends View & ShimmerViewBase> void start(final V view) {
        // A call made while an animation is running is ignored.
        if (isAnimating()) {
            return;
        }

        final Runnable startAnimation = new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {

                view.setShimmering(true);



                float from = 0;
                // Width is read inside the runnable, so the value comes from when the view is set
                // up. For a width of 300, the sweep runs from 0 to 300 over 1000 ms.
                float to = view.getWidth();

                if (direction == 1) {
                    from = view.getWidth();
                    to = 0;
                }

                // ObjectAnimator calls the view's setGradientX setter for each frame, so V must
                // provide that method.
                animator = ObjectAnimator.ofFloat(view, "gradientX", from, to);
                animator.setRepeatCount(repeatCount);
                animator.setDuration(duration);
                animator.setStartDelay(startDelay);
                animator.addListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // With the default infinite repeat, this runs only when the animation is
                        // cancelled or ended from outside.
                        view.setShimmering(false);
                        view.postInvalidate();
                        animator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                // An optional caller listener is added after the internal one.
                if (animationListener != null) {
                    animator.addListener(animationListener);
                }

                animator.start();
            }
        };

        // If the view is not set up, the sweep is deferred to the view's setup callback instead of
        // starting with an unmeasured width.
        if (!view.isSetUp()) {
            view.setAnimationSetupCallback(new ShimmerViewHelper.AnimationSetupCallback() {
                @Override
                public void onSetup(View v) {
                    startAnimation.run();
                }
            });
        } else {
            startAnimation.run();
        }
    }

    public boolean isAnimating() {
        return (animator != null) && animator.isRunning();
    }

}
