/*
 * Fades one view in by building an AnimatorSet from fields inherited from Animation. animate
 * resets the view's alpha to zero, makes it visible and plays a set that raises alpha to the
 * target, using the set interpolator, duration and delay. The chainable setters must be called
 * before animate, because the set reads them only when it is built. The running set is kept in
 * mAnimationSet so cancel, pause, resume and isRunning can reach it, and it is cleared when the
 * fade ends.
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
 * Fade the view, target alpha 1 as default.
 */
public class AnimationFadeIn extends Animation {
    /**
     * Alpha reached at the end of the fade; view alpha runs from 0 to 1, so the default of 1 ends
     * fully opaque.
     */
    float mTargetAlpha = 1.0f;


    public AnimationFadeIn(View view) {
        mView = view;
        mInterpolator = new AccelerateDecelerateInterpolator();
        mDuration = 300;
        mDelay = 0;
        mListener = null;
    }

    @Override
    public void animate() {
        // Starting from zero makes every fade begin fully transparent, whatever alpha the view had
        // before; e.g. a target of 0.5 with 300 ms goes from 0 to 0.5 over 300 ms after the delay.
        mView.setAlpha(0.0f);
        mView.setVisibility(View.VISIBLE);
        mAnimationSet = new AnimatorSet();
        ObjectAnimator set = ObjectAnimator.ofFloat(mView, View.ALPHA, mTargetAlpha);
        mAnimationSet.play(set);
        mAnimationSet.setInterpolator(mInterpolator);
        mAnimationSet.setDuration(mDuration);

        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getListener() != null)
                    getListener().onAnimationEnd(AnimationFadeIn.this);

                // Clearing the set makes isRunning return false and turns later cancel, pause and
                // resume calls into no-ops.
                mAnimationSet = null;
            }
        });

        mAnimationSet.setStartDelay(mDelay);

        mAnimationSet.start();
    }


    // Getters and Setters

    public float getTargetAlpha() {
        return mTargetAlpha;
    }

    public AnimationFadeIn setTargetAlpha(float targetAlpha) {
        mTargetAlpha = targetAlpha;

        return this;
    }

    public TimeInterpolator getInterpolator() {
        return mInterpolator;
    }

    public AnimationFadeIn setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;

        return this;
    }

    public long getDuration() {
        return mDuration;
    }

    public AnimationFadeIn setDuration(long duration) {
        mDuration = duration;

        return this;
    }

    public long getDelay() {
        return mDelay;
    }

    public AnimationFadeIn setDelay(int delay) {
        mDelay = delay;

        return this;
    }

    public AnimationListener getListener() {
        return mListener;
    }

    public AnimationFadeIn setListener(AnimationListener listener) {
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
