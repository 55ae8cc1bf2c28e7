/*
 * Grows one view in from nothing. animate sets both scales to zero, then plays X and Y scale
 * animators together up to 1, and makes the view visible when the set starts. Interpolator,
 * duration and delay come from fields inherited from Animation and are read only when animate
 * builds the set, so the chainable setters must run first. Unlike the fade animations, the
 * finished set stays in mAnimationSet, so isRunning relies on the set's own state.
 */
package com.bribenix.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Only one view
 * <br/>
 * ScaleX and ScaleY scale from 0 to 1 as default.
 */
public class AnimationScaleIn extends Animation {

    public AnimationScaleIn(View view) {
        mView = view;
        mInterpolator = new AccelerateDecelerateInterpolator();
        mDuration = 300;
        mDelay = 0;
        mListener = null;
    }

    @Override
    public void animate() {
        // Both scales start at zero, so the grow always begins from a point at the pivot
        // regardless of any earlier scale; e.g. with 300 ms the view reaches full size 1.0 300 ms
        // after the delay.
        mView.setScaleX(0);
        mView.setScaleY(0);

        mAnimationSet = new AnimatorSet();
        ObjectAnimator set1 = ObjectAnimator.ofFloat(mView, View.SCALE_X, 1.0f);
        ObjectAnimator set2 = ObjectAnimator.ofFloat(mView, View.SCALE_Y, 1.0f);
        // Playing both axes together keeps them in step, so the view keeps its aspect ratio while
        // it grows.
        mAnimationSet.playTogether(set1, set2);
        mAnimationSet.setInterpolator(mInterpolator);
        mAnimationSet.setDuration(mDuration);

        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set only once the set reports its start, and the listener is told
                // just after.
                mView.setVisibility(View.VISIBLE);

                if (getListener() != null)
                    getListener().onAnimationStart(AnimationScaleIn.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getListener() != null)
                    getListener().onAnimationEnd(AnimationScaleIn.this);
            }
        });

        mAnimationSet.setStartDelay(mDelay);

        mAnimationSet.start();
    }


    // Getters and Setters

    public TimeInterpolator getInterpolator() {
        return mInterpolator;
    }

    public AnimationScaleIn setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;

        return this;
    }

    public long getDuration() {
        return mDuration;
    }

    public AnimationScaleIn setDuration(long duration) {
        mDuration = duration;

        return this;
    }

    public long getDelay() {
        return mDelay;
    }

    public AnimationScaleIn setDelay(int delay) {
        mDelay = delay;

        return this;
    }

    public AnimationListener getListener() {
        return mListener;
    }

    public AnimationScaleIn setListener(AnimationListener listener) {
        mListener = listener;

        return this;
    }

    @Override
    public void cancel() {
        if (mAnimationSet != null)
            mAnimationSet.cancel();
    }

    @Override
    public void pause() {
        if (mAnimationSet != null)
            mAnimationSet.pause();
    }

    @Override
    public void resume() {
        if (mAnimationSet != null)
            mAnimationSet.resume();
    }

    @Override
    public boolean isRunning() {
        return mAnimationSet != null && mAnimationSet.isRunning();
    }
}
