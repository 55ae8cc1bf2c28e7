/*
 * Fades one view out. animate records the view's current alpha and animates alpha to zero; when
 * the set ends, it hides the view as INVISIBLE and puts the recorded alpha back. The listener
 * hears both start and end. The set is stored in mAnimationSet for cancel, pause, resume and
 * isRunning until it ends. Values from the chainable setters apply only to sets built by later
 * animate calls.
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
 * Fade the view, disappear by setVisibility(View.INVISIBLE) automatically, make sure you know what you be doing!
 */
public class AnimationFadeOut extends Animation {
    public AnimationFadeOut(View view) {
        mView = view;
        mInterpolator = new AccelerateDecelerateInterpolator();
        mDuration = 300;
        mDelay = 0;
        mListener = null;
    }

    @Override
    public void animate() {
        // Captured before animating so the end callback can restore it; e.g. alpha 0.8 falls to 0
        // over 300 ms, then the view is hidden with alpha back at 0.8. Making it visible again
        // then shows it at 0.8 rather than at 0.
        final float originalAlpha = mView.getAlpha();

        mAnimationSet = new AnimatorSet();
        ObjectAnimator set = ObjectAnimator.ofFloat(mView, View.ALPHA, 0.0f);
        mAnimationSet.play(set);
        mAnimationSet.setInterpolator(mInterpolator);
        mAnimationSet.setDuration(mDuration);

        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (getListener() != null)
                    getListener().onAnimationStart(AnimationFadeOut.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet.cancel also leads to onAnimationEnd, so a cancelled fade likewise
                // leaves the view hidden with its alpha restored.
                mView.setVisibility(View.INVISIBLE);
                mView.setAlpha(originalAlpha);

                if (getListener() != null)
                    getListener().onAnimationEnd(AnimationFadeOut.this);

                mAnimationSet = null;
            }
        });

        mAnimationSet.setStartDelay(mDelay);

        mAnimationSet.start();
    }


    // Getters and Setters

    public TimeInterpolator getInterpolator() {
        return mInterpolator;
    }

    public AnimationFadeOut setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;

        return this;
    }

    public long getDuration() {
        return mDuration;
    }

    public AnimationFadeOut setDuration(long duration) {
        mDuration = duration;

        return this;
    }

    public long getDelay() {
        return mDelay;
    }

    public AnimationFadeOut setDelay(int delay) {
        mDelay = delay;

        return this;
    }

    public AnimationListener getListener() {
        return mListener;
    }

    public AnimationFadeOut setListener(AnimationListener listener) {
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
