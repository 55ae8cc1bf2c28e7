/*
 * Slides one view vertically, building a new AnimatorSet on each animate call. setDistance,
 * setDuration and setListener set up the move and return this for chaining. animate moves
 * translationY to the current offset minus the distance. The listener hears start and end. When
 * the set ends or is cancelled, the field is cleared, so cancel, pause and resume then do nothing
 * and isRunning is false until the next animate.
 */
package com.bribenix.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Only one view
 * <br/>
 * Moves the view up by the given distance from where it is translated now.
 */
public class AnimationSlideUp extends Animation {
    /**
     * Pixels to move; a positive distance moves the view up.
     */
    int mDistance;

    public AnimationSlideUp(View view) {
        mView = view;
        mInterpolator = new AccelerateDecelerateInterpolator();
        // Defaults are 300 ms, ease in and out, and no listener.
        mDuration = 300;
        mListener = null;
    }

    @Override
    public void animate() {
        mAnimationSet = new AnimatorSet();
        // The target is computed from the offset at the moment animate runs, so moves add up. For
        // example, from translationY 20 with distance 50 the view ends at -30, which is 50 px
        // higher.
        mAnimationSet.play(ObjectAnimator.ofFloat(mView, View.TRANSLATION_Y, mView.getTranslationY() - mDistance));
        mAnimationSet.setInterpolator(mInterpolator);
        mAnimationSet.setDuration(mDuration);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null)
                    mListener.onAnimationStart(AnimationSlideUp.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null)
                    mListener.onAnimationEnd(AnimationSlideUp.this);
                mAnimationSet = null;
            }
        });
        mAnimationSet.start();
    }

    public AnimationSlideUp setDistance(int distance) {
        mDistance = distance;
        return this;
    }

    public AnimationSlideUp setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public AnimationSlideUp setListener(AnimationListener listener) {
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
